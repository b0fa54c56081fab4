/*
 * Wraps the base recognizer with an on-screen overlay made of a RecognizeView, an optional
 * GuideView page overlay and optional sound jingles. Base-class callbacks drive RecognizeView
 * state changes and jingles. These are the procState overrides, recordFinished and
 * notifyRecognizeState. Touch and back-key events on the overlays start worker threads that
 * serialize on mViewLock and call start, stop, cancel or restart. init must succeed before the
 * setters, which return -32768 while mListener is null; destroy clears mListener first. While
 * mIsGuide is set, cancel, error and timeout states become RECOGNIZE_GUIDE and the view is left
 * CLEAR instead of HIDE.
 */
package jp.co.weltalin.android.yjvoice.screen;

import android.content.Context;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import jp.co.weltalin.android.yjvoice.YJVORecognizeListener;
import jp.co.weltalin.android.yjvoice.YJVORecognizeResult;
import jp.co.weltalin.android.yjvoice.YJVORecognizer;
import jp.co.weltalin.android.yjvoice.YJVO_SAMPLERATE;
import jp.co.weltalin.android.yjvoice.YJVO_STATE;

public class YJVOVRecognizer extends YJVORecognizer implements RecognizeView.OnKeyListener, RecognizeView.OnTouchListener, GuideView.OnKeyListener, GuideView.OnTouchListener {
	private static final String TAG = "YJVOICE:YJVOVRecognizer";
	/**
	 * Serializes the worker threads started by touch and key handlers, so one button action
	 * finishes its cancel or restart sequence before the next begins; it is a separate monitor
	 * from the one taken by the synchronized methods.
	 */
	private final Object mViewLock = new Object();
	private RecognizeView mRecog = null;
	private SoundEffectPlayer mSound = null;
	private GuideView mGuide = null;
	private WindowManager mWindowManager = null;
	/**
	 * Rotation recorded when either view attaches; onMeasureEx treats any difference from it as a
	 * rotation and cancels recognition.
	 */
	private int mRotation = -1;
	/**
	 * Used outside phrase mode so that only the first voice confirmation of a recognition sets the
	 * PHRASE state; procStateRecognizeStart resets it.
	 */
	private boolean mPhraseStart = false;
	private boolean mJingleEnable = false;
	/**
	 * Time of the last jingle played; playJingle drops requests that arrive within 150 ms of it.
	 */
	private long mJingleTime = 0;
	private boolean mIsGuide = false;    /*-- ガイド表示中の場合 true --*/
	/**
	 * Time of the last user action; guide-button and guide-frame touches within 250 ms of it are
	 * ignored.
	 */
	private long mActionTime = 0;
	/**
	 * Default guide images, applied when the guide is created; setGuideImages replaces them only
	 * after they pass validation.
	 */
	private String mPageBack = "guide_bg";
	private List<String> mPageList = Collections.singletonList("guide_image");
	
	/**
	 * When this instance becomes unreachable, this object's finalizer calls destroy on the outer
	 * recognizer, so the views and sound player are released even without an explicit destroy.
	 */
	private final Object finalizerGuardian = new Object() {
        @Override
        protected void finalize() throws Throwable {
            try {
                YJVOVRecognizer.this.destroy();
            } finally {
                super.finalize();
            }
        }
    };
    
	/*-- ガイドの生成 --*/
	private int createGuideView(Context context) {
		try {
			mGuide = new GuideView();
			int ret = mGuide.init(context);
			if (ret != 0) {
				return ret;
			} else {
				mGuide.setWindowListener(new GuideView.OnWindowListener() {
					@Override
					public void onAttachedToWindow() {
						onAttachedToWindowEx(mGuide.getView());
					}

					@Override
					public void onDetachedFromWindow() {
						onDetachedFromWindowEx(mGuide.getView());
					}

					@Override
					public void onLayout(boolean changed, int l, int t, int r, int b) {
						onLayoutEx(mGuide.getView(), changed, l, t, r, b);
					}

					@Override
					public void onMeasure(int ws, int hs) {
						onMeasureEx(mGuide.getView(), ws, hs);
					}

					@Override
					public void onWindowFocusChanged(boolean hasWindowFocus) {
						onWindowFocusChangedEx(mGuide.getView(), hasWindowFocus);
					}
				});
				
	            mGuide.setTouchListener(this);
	            mGuide.setKeyListener(this);
	            
	            mGuide.setPageImages(mPageBack, mPageList);
			} 
		} catch (Exception e) {
			return -10;
		}

		return 0;
	}

	/*-- サウンド再生の生成 --*/
	private int createSoundPlayer(Context context) {
		try {
			mSound = new SoundEffectPlayer();
			int ret = mSound.init(context);
			if (ret != 0)
				return ret;
			else {
				mSound.setVolume(1.0f, 1.0f);
				mSound.load("start", R.raw.jingle_start);
				mSound.load("success", R.raw.jingle_success);
				mSound.load("cancel", R.raw.jingle_cancel);
				mSound.load("error", R.raw.jingle_error);
				return 0;
			}
		} catch (Exception e) {
			return -10;
		}
	}
	
	/*-- ガイドの破棄 --*/
	private void destroyGuideView() {
		mGuide.release();
		mGuide = null;
	}
	
	/*-- サウンド再生の破棄 --*/
	private void destroySoundPlayer() {
		mSound.release();
		mSound = null;
	}
	
	/*-- 回転情報 --*/
	private int getRotation() {
		Display display = mWindowManager.getDefaultDisplay();
		if (display.getRotation() == Surface.ROTATION_270)
			return Surface.ROTATION_270;
		if (display.getRotation() == Surface.ROTATION_180)
			return Surface.ROTATION_180;
		if (display.getRotation() == Surface.ROTATION_90)
			return Surface.ROTATION_90;
		return Surface.ROTATION_0;
	}
	
	/*-- WindowManagerに追加したとき --*/
	private void onAttachedToWindowEx(View v) {
        mRotation = getRotation();
    }
    
    /*-- WindowManagerから取り除かれたとき --*/
    private void onDetachedFromWindowEx(View v) {
    	if (v.getId() == R.id.yjvov_recog) {  
    		if (mGuide != null && mGuide.isShown()) {
    			mIsGuide = false;  
        		if (mGuide != null)
                    mGuide.hide();
    		}
    	}
    }
    
	/*-- サウンドを再生します --*/
	private void playJingle(String key) {
		if (mJingleEnable) {
			long act = System.currentTimeMillis();
			if ((act - mJingleTime) > 150) {
				mJingleTime = act;
				if (mSound != null) {
					mSound.play(key);
				}
			}
		}
	}
	
	/*-- 録音の開始（内部用）--*/
	private synchronized int recognizeStartInternal() {
		if (mListener == null) {
			return -32768;
		}

		int ret = super.recognizeStart();
		if (ret == 0) {
			mIsGuide = false;
			if (mGuide != null) {
                mGuide.fadeOut();
            }
			if (mRecog != null) {
				mRecog.setTranscribeEnabled(super.getResultPartial());
				mRecog.setState(RecognizeView.STATE.INIT);
			}
		} else if (ret != -201) {
            playJingle("error");
        }
		
		return ret;
	}
	
	/*-- 録音の停止（内部用）--*/
	private synchronized int recognizeStopInternal() {
		if (mListener == null) {
			return -32768;
		}
		int ret = super.recognizeStop();
		if (ret != 0) {
			if (ret != -202) {
                playJingle("error");
            }
			if (mRecog != null) {
                mRecog.setState(RecognizeView.STATE.HIDE);
            }
		} else {
			if (mRecog != null) {
                mRecog.setState(RecognizeView.STATE.RECOG);
            }
		}
		return ret;
	}
	
	/*-- 認識がキャンセルされるのを待つ --*/
	private int waitRecognizeCancel() {
		if (isRecognizing()) {
			int retry = 1000;
			while (isRecognizing()) {
				try {
					Thread.sleep(10);
					if (--retry <= 0) {
						return -32768;
					}
				} catch (InterruptedException e) {
					return -32768;
				}
			}
		}
		return 0;
	}
	
	/*-- オブジェクトの破棄 --*/
	@Override
	synchronized public final void destroy() {
		mListener = null;
		mContext = null;

		waitRecognizeFinished();

		if (mRecog != null) {
            mRecog.release();
            mRecog = null;
        }
	
		/*-- サウンド再生の破棄 --*/
		if (mSound != null) {
            destroySoundPlayer();
        }
    
		/*-- ガイド画面の破棄 --*/
		if (mGuide != null) {
            destroyGuideView();
        }
	    
		super.destroy();
	}

	/*-- 強制終了 --*/
	@Override
	synchronized protected int forceTermination() {
		mIsGuide = false;
		int ret = super.forceTermination();
		
		if (mGuide != null) {
            mGuide.hide();
		}
		if (mRecog != null) {
            mRecog.setState(RecognizeView.STATE.HIDE2);
		}
		return ret;

	}
	
	/*-- オブジェクトの生成 --*/
	@Override
	synchronized public final int init(YJVO_SAMPLERATE samplerate, int frame_length, 
			YJVORecognizeListener listener, Context context) {
		try {
			if (mListener != null) {
				return -32768;
			}
			
			int ret = super.init(samplerate, frame_length, listener,context);
			if (ret != 0) {
				return ret;
			}
			
			mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			
			mRecog = new RecognizeView();
            if (mRecog.attach(context) != 0) { 
                this.destroy();
                return -32768;
            } else {
            	mRecog.setWindowListener(new RecognizeView.OnWindowListener() {
					@Override
					public void onAttachedToWindow() {
						onAttachedToWindowEx(mRecog.getView());
					}

					@Override
					public void onDetachedFromWindow() {
						onDetachedFromWindowEx(mRecog.getView());
					}

					@Override
					public void onLayout(boolean changed, int l, int t, int r, int b) {
						onLayoutEx(mRecog.getView(), changed, l, t, r, b);
					}

					@Override
					public void onMeasure(int ws, int hs) {
						onMeasureEx(mRecog.getView(), ws, hs);
					}

					@Override
					public void onWindowFocusChanged(boolean hasWindowFocus) {
						onWindowFocusChangedEx(mRecog.getView(), hasWindowFocus);
					}
				});
                
                mRecog.setTouchListener(this);
                mRecog.setKeyListener(this);
            }
			return 0;
    	} catch(Exception e) {
	   		this.destroy();
    		return -32768;
		}
	}
	
	/*--- 音声認識結果をアクティビティに通知 ---*/
	@Override
	synchronized protected void notifyRecognizeResult(int status, YJVORecognizeResult result) {
		super.notifyRecognizeResult(status, result);
	}
	
	/*--- 音声認識状態をアクティビティに通知 ---*/
	@Override
	synchronized protected void notifyRecognizeState(YJVO_STATE state) {
		if (mListener == null) {
			return;
		}
		
		if (mIsStarted) {
			if (mIsGuide) {
				switch (state) {
				case RECOGNIZE_CANCEL/*-- 音声認識キャンセル --*/:
				case RECOGNIZE_ERROR /*-- 音声認識エラー --*/:
				case RECOGNIZE_TIMEOUT /*-- 音声認識タイムアウト --*/:
					state = YJVO_STATE.RECOGNIZE_GUIDE/*-- 音声認識ガイド --*/;
					break;
				default:
					break;
				}
			}
	
			switch(state) {  
			case RECOGNIZE_START/*-- 音声認識開始 --*/:
				playJingle("start");
				break;
			case RECOGNIZE_FINISH/*-- 音声認識終了 --*/:
				playJingle("success");
				mIsStarted = false;
				break;
			case VOICE_TOO_LONG/*-- 音声が長すぎます --*/:
				playJingle("error");
				break;
			case RECOGNIZE_ERROR/*-- 音声認識エラー --*/:
				playJingle("error");
				break;
			case RECOGNIZE_TIMEOUT/*-- 音声認識タイムアウト --*/:
				playJingle("error");
				break;
			case RECOGNIZE_CANCEL/*-- 音声認識キャンセル --*/:
				playJingle("cancel");
				mIsStarted = false;
				break;
			case RECOGNIZE_GUIDE/*-- 音声認識ガイド --*/:
				playJingle("cancel");
				break;
			case PHRASE_START /*-- フレーズ始点 --*/:
			case PHRASE_FINISH /*-- フレーズ終点 --*/:
				break;
			default:
				return;
			}
			
			postRecognizeState(state);
		}
	}
	
	/*--- イベント処理１ ---*/
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) { 
		if (v.getId() == R.id.yjvov_cancel_button) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					mActionTime = System.currentTimeMillis();
					// If the cancel fails, RECOGNIZE_CANCEL is still sent so the listener learns
					// the overlay closed.
					new Thread(new Runnable(){
						@Override
						public void run() {
							synchronized (mViewLock) {
								mIsGuide = false;
								if (mGuide != null && mGuide.isShown())
									mGuide.hide();
								int ret = recognizeCancel();
								if (ret != 0) {
									if (ret != -202) {
										String errmsg = "recognizeCancel(): error: " + ret;
									}
									notifyRecognizeState(YJVO_STATE.RECOGNIZE_CANCEL);
								}
							}
						}
					}).start();
				}
				return true;
			}
		} else if (v.getId() == R.id.yjvov_guide_close) {
			if (keyCode == KeyEvent.KEYCODE_BACK){
				if (event.getAction() == KeyEvent.ACTION_UP) {
					mActionTime = System.currentTimeMillis();
					// Waits for the guide to finish hiding before restarting, so the new
					// recognition starts with the guide gone.
					new Thread(new Runnable(){
						@Override
						public void run() {
							synchronized (mViewLock) {
								mIsGuide = false;
								if (mGuide != null) {
									mGuide.fadeOut();
					                mGuide.awaitHidden();
								}
								int ret = recognizeRestart();
								if (ret != 0 && ret != -201) {
									String errmsg = "recognizeRestart(): error: " + ret;
								}
							}
						}
					}).start();
				}
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * No layout handling; it exists so both views' window listeners have a target.
	 */
	public void onLayoutEx(View v, boolean changed, int l, int t, int r, int b) {
    }
    
    /**
     * The measure pass doubles as a rotation check. On a change, the view is set to HIDE2, the
     * guide closed and recognition cancelled. If the cancel fails, RECOGNIZE_CANCEL is sent
     * anyway. Updating the baseline makes later measure passes at the same rotation do nothing.
     */
    public void onMeasureEx(View v, int ws, int hs) {
    	int rotation = getRotation();
    	if (mRotation !=  rotation) {
    		
    		if (mRecog != null) {
                mRecog.setState(RecognizeView.STATE.HIDE2);
    		}
    		mIsGuide = false;  
    		if (mGuide != null)
                mGuide.hide();
    		    
    		if (recognizeCancelInternal() != 0)
    			notifyRecognizeState(YJVO_STATE.RECOGNIZE_CANCEL);
    		mRotation = rotation;
    	}
    } 
    
    /**
     * No focus handling; it exists so both views' window listeners have a target.
     */
    public void onWindowFocusChangedEx(View v, boolean hasWindowFocus) {
    }

    /*--- イベント処理２ ---*/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.yjvov_frame) {
			return true;
			
		} else if (v.getId() == R.id.yjvov_mic_button) {
			if (mRecog != null) {
				// In PHRASE or RESULT a tap ends recording and waits for the result. In either
				// error state it hides the view, waits for it to hide, then restarts recognition.
				switch (mRecog.getState()) {
				case PHRASE:	/*-- フレーズ状態 --*/
				case RESULT:	/*-- 結果表示状態 --*/
					if (event.getAction() == MotionEvent.ACTION_UP) {
						mActionTime = System.currentTimeMillis();
						new Thread(new Runnable(){
							@Override
							public void run() {
								synchronized (mViewLock) {
									int ret = recognizeStopInternal();
									if (ret != 0) {
										if (ret != -202) {
											String errmsg = "recognizeStopInternal(): error: " + ret;
										}
										notifyRecognizeState(YJVO_STATE.RECOGNIZE_CANCEL);
									} 
								}
							}
						}).start();
					}
					break;
				case START_ERROR:	/*-- 録音開始エラー --*/
				case ERROR:	/*-- エラー表示状態 --*/
					if (event.getAction() == MotionEvent.ACTION_UP) {
						mActionTime = System.currentTimeMillis();
						new Thread(new Runnable(){
							@Override
							public void run() {
								synchronized (mViewLock) {
									if (mRecog != null) {
										mRecog.setState(RecognizeView.STATE.HIDE);
										mRecog.waitForHide();
									}
									int ret = recognizeRestart();
									if (ret != 0 && ret != -201) {
										String errmsg = "recognizeRestart(): error1: " + ret;
									}
								}
							}
						}).start();
					} 
					break;
				default:
					break;
				}	
				return true;
			}	
		} else if (v.getId() == R.id.yjvov_cancel_button) {
			if (mRecog != null) {
				switch (mRecog.getState()) {
				// INIT breaks when the view is not shown; otherwise it falls through and is
				// cancelled like the active states.
				case INIT:		/*-- 録音開始中 --*/
				    if (mRecog != null && !mRecog.isShown()) {
				        break;
                    }
				case RESULT:		/*-- 結果表示状態 --*/		
				case PHRASE: 	/*-- フレーズ状態 --*/
				case RECOG:		/*-- 認識中 --*/		
					if (event.getAction() == MotionEvent.ACTION_UP) {
						mActionTime = System.currentTimeMillis();
						new Thread(new Runnable(){
							@Override
							public void run() {
								synchronized (mViewLock) {
									int ret = recognizeCancel();
									if (ret != 0) {
										if (ret != -202) {
											String errmsg = "recognizeCancel(): error1: " + ret;
										}
										notifyRecognizeState(YJVO_STATE.RECOGNIZE_CANCEL);
									} 
								}
							}
						}).start();
					}
					break;
				// In error states recognition is not running, so the view is only hidden and
				// RECOGNIZE_CANCEL reported directly.
				case START_ERROR:	/*-- 録音エラー --*/
				case ERROR:	/*-- エラー表示状態 --*/
					if (event.getAction() == MotionEvent.ACTION_UP) {
						mActionTime = System.currentTimeMillis();
						new Thread(new Runnable(){
							@Override
							public void run() {
								synchronized (mViewLock) {
									if (mRecog != null) {
										mRecog.setState(RecognizeView.STATE.HIDE);
									}
									notifyRecognizeState(YJVO_STATE.RECOGNIZE_CANCEL);
								}
							}
						}).start();
					} 
					break;
				default:
					break;
				}	
				return true;
			}
		} else if (v.getId() == R.id.yjvov_guide_button) {
			if (mRecog != null) {
				switch (mRecog.getState()) {
				case INIT:		/*-- 録音開始中 --*/
				    if (mRecog != null && !mRecog.isShown()) {
				        break;
                    }
				case PHRASE:		/*-- フレーズ状態 --*/
				case RESULT:		/*-- 結果表示状態 --*/
					// Example: if another action set mActionTime at 1000 ms, a tap at 1200 ms is
					// ignored and one at 1300 ms is accepted. Every handler updates mActionTime,
					// so this guards against any recent action.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						long act = System.currentTimeMillis();
						/*-- 250ms 以内の連続操作は無視 --*/
						if ((act - mActionTime) > 250) {
							mActionTime = act;
							new Thread(new Runnable(){
								@Override
								public void run() {
									synchronized (mViewLock) {
										if (!mIsGuide) {
											// Guide mode is set before cancelling so the resulting
											// callbacks leave the view CLEAR and remap the cancel
											// to RECOGNIZE_GUIDE. If the cancel is refused,
											// RECOGNIZE_GUIDE is sent directly; if accepted, the
											// thread waits for recognition to stop. A timeout
											// abandons the guide and hides the view.
											mIsGuide = true;
											int ret = recognizeCancelInternal();
											if (ret != 0) {
												if (ret != -202) {
													String errmsg = "recognizeCancelInternal(): error2: " + ret;
												}
												notifyRecognizeState(YJVO_STATE.RECOGNIZE_GUIDE);
											} else {
												ret = waitRecognizeCancel();
												if (ret != 0) {
													mIsGuide = false;
													if (mRecog != null) {
														mRecog.setState(RecognizeView.STATE.HIDE);
													}
													return;
												}
											}
											
											// Clears the view, then shows the guide from page 0
											// and waits until it is shown.
											if (mRecog != null) {
												mRecog.setState(RecognizeView.STATE.CLEAR);
											}
											if (mGuide != null) {
												mGuide.show(0);
												mGuide.awaitShown();
											}
										}
									}
								}
							}).start();
						}	
					}
					break;
				case START_ERROR:		/*-- 録音開始エラー --*/
				case ERROR:		/*-- エラー表示状態 --*/
				default:
					break;
				}
				return true;
			}	
		} else if (v.getId() == R.id.yjvov_guide_frame || v.getId() == R.id.yjvov_guide_close) {
			// Acts only while in guide mode, with the same 250 ms guard. The guide is faded out
			// and waited on before recognition restarts.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				long act = System.currentTimeMillis();
				if ((act - mActionTime) > 250) {
					mActionTime = act;
					new Thread(new Runnable(){
						@Override
						public void run() {
							synchronized (mViewLock) {
								if (mIsGuide) {
									mIsGuide = false;
									if (mGuide != null) {
										mGuide.fadeOut();
						                mGuide.awaitHidden();
									}
									int ret = recognizeRestart();
									if (ret != 0 && ret != -201) {
										String errmsg = "recognizeRestart(): error2: " + ret;
									}
								}
							}
						}
					}).start();
				}
			}
			return true;
		}
		
		return true;
	}
	
	/* --- 音声状態の通知 ---*/
    @Override
    protected void onVolumeChanged(short level) {
    	// Drives the view's level animation from the reported voice level.
    	if (mListener == null) {
			return;
		}
		if (mRecog != null)
        	mRecog.setAnimationLevel(level);
    }
    
    /*--- 音声認識結果をアクティビティに通知 ---*/
    @Override
    synchronized protected void postRecognizeResult(int status, YJVORecognizeResult result) {
    	super.postRecognizeResult(status, result);
    }
    
    /*--- 音声認識状態をアクティビティに通知 ---*/
    @Override
    synchronized protected void postRecognizeState(YJVO_STATE state) {
    	super.postRecognizeState(state);
    } 
    
    /*--- 認識完了 ---*/
    @Override
    protected int procStateMonitorFinish(int status) {
    	// Leaves the view CLEAR when the guide replaced it, otherwise hides it; returns 0 whatever
    	// the base returns, as do the other procState overrides.
    	super.procStateMonitorFinish(status);
    	if (mRecog != null) {
    		if (mIsGuide)
    			mRecog.setState(RecognizeView.STATE.CLEAR);
    		else
    			mRecog.setState(RecognizeView.STATE.HIDE);
    	}
    	return 0;
    }
    
    /*--- フレーズ解析完了 ---*/
    @Override
    protected int procStatePhraseFinish(int status) {
    	super.procStatePhraseFinish(status);
		// In phrase mode each finished phrase returns the view to RECOG for the next one.
		if (isPhraseMode()) {
			if (mRecog != null)
				mRecog.setState(RecognizeView.STATE.RECOG);
    	}
		return 0;
	}
    
    /*--- 認識キャンセル ---*/
    @Override
    protected int procStateRecognizeCancel(int status) {
    	super.procStateRecognizeCancel(status);
    	if (mRecog != null) {
    		if (mIsGuide)
    			mRecog.setState(RecognizeView.STATE.CLEAR);
    		else
    			mRecog.setState(RecognizeView.STATE.HIDE);
    	}
    	return 0;
	}
    
    /*--- 音声認識エラー ---*/
    @Override
	protected int procStateRecognizeError(int status) {
    	super.procStateRecognizeError(status);
    	if (mRecog != null)
    		mRecog.setState(RecognizeView.STATE.ERROR);
		return 0;
	}
    
    /*--- 音声認識結果 ---*/
    @Override
    protected int procStateRecognizeResult(YJVORecognizeResult result) {
    	super.procStateRecognizeResult(result);
    	// Joins the mTranscribe entries in order into one string, which is shown with the RESULT
    	// state.
    	StringBuilder transcribe = new StringBuilder();
        for (int i = 0; i < mTranscribe.size(); ++i) {
            transcribe.append(mTranscribe.get(i));
        }
    	if (mRecog != null)
    		mRecog.postState(RecognizeView.STATE.RESULT, transcribe.toString());
    	return 0;
    }
    
    /*--- 音声認識開始 ---*/
    @Override
    protected int procStateRecognizeStart(int status) {
    	super.procStateRecognizeStart(status);
    	mPhraseStart = false;
		return 0;
    }
    
    /*--- 音声認識開始エラー ---*/
    @Override
	protected int procStateRecognizeStarterror(int status) {
    	super.procStateRecognizeStarterror(status);
    	try {
			// The START_ERROR state is shown only after a 500 ms pause; an interrupt prints the
			// stack trace and proceeds.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	if (mRecog != null)
    		mRecog.setState(RecognizeView.STATE.START_ERROR);
		return 0;
	}
    
    /*--- 音声認識終了 ---*/
    @Override
    protected int procStateRecognizeStop(int status) {
    	super.procStateRecognizeStop(status);
    	if (mRecog != null)
    		mRecog.setState(RecognizeView.STATE.HIDE);
    	return 0;
    }
    
    /*--- 認識タイムアウト ---*/
    @Override
    protected int procStateRecognizeTimeout() {
    	super.procStateRecognizeTimeout();
		if (mRecog != null) {
			mRecog.setState(RecognizeView.STATE.ERROR);
    	}
    	return 0;
	}
    
    /*--- 音声フレームの確定 ---*/
    @Override
    protected int procStateVoiceConfirm(int status) {
    	super.procStateVoiceConfirm(status);
    	// In phrase mode every confirmation sets PHRASE; otherwise only the first one per
    	// recognition does.
    	if (isPhraseMode()) {
			if (mRecog != null) {
				mRecog.setState(RecognizeView.STATE.PHRASE);
    		}
    	} else {
    		if (!mPhraseStart) {
    			if (mRecog != null)
    				mRecog.setState(RecognizeView.STATE.PHRASE);
    			mPhraseStart = true;
    		}
    	}
    	return 0;
	}
    
    /*--- 音声が長すぎます ---*/
    @Override
    protected int procStateVoiceTooLong(int status) {
    	super.procStateVoiceTooLong(status);
    	if (mRecog != null) {
			mRecog.setState(RecognizeView.STATE.ERROR);
    	}
    	return 0;
    }
	
	/*-- 認識のキャンセル --*/
	@Override
	synchronized public final int recognizeCancel() {
		// A -202 result while either overlay is shown is reported as a cancel and returned as 0;
		// other failures play the error jingle. In every case the guide fades and the view is
		// hidden.
		if (mListener == null) {
            return -32768;
        }
		
		mIsGuide = false;
		int ret = super.recognizeCancel();
		if (ret != 0) {
			if (ret == -202) {
				if ((mRecog != null && mRecog.isShown()) || (mGuide != null && mGuide.isShown())) {
					notifyRecognizeState(YJVO_STATE.RECOGNIZE_CANCEL);
					ret = 0;
				}
			} else {
                playJingle("error");
			}
		}
		if (mGuide != null) {
            mGuide.fadeOut();
        }
		if (mRecog != null) {
            mRecog.setState(RecognizeView.STATE.HIDE);
		}
		return ret;
	}
	
	/*-- 内部からの認識のキャンセル --*/
	@Override
	synchronized protected int recognizeCancelInternal() {
		// Unlike recognizeCancel, guide mode is kept. On failure in guide mode the view is cleared
		// silently; otherwise it is hidden, with the error jingle unless the code is -202.
		if (mListener == null) {
            return -32768;
        }
		
		int ret = super.recognizeCancel();
		if (ret != 0) {
			if (mIsGuide) {
				if (mRecog != null) {
                    mRecog.setState(RecognizeView.STATE.CLEAR);
				}
			} else {
				if (ret != -202) {
                    playJingle("error");
				}
				if (mRecog != null) {
                    mRecog.setState(RecognizeView.STATE.HIDE);
				}
			}	
		}
		return ret;
	}
	
	/*-- 内部からの録音の開始（切替）--*/
	synchronized protected int recognizeRestart() {
		// Restarts through the internal start, which has the same effects as recognizeStart.
		return recognizeStartInternal();
	}
	
	/*-- 録音の開始 --*/
	@Override
	synchronized public final int recognizeStart() {
		if (mListener == null) {
			return -32768;
		}

		int ret = super.recognizeStart();
		if (ret == 0) {
			mIsGuide = false;
			if (mGuide != null) {
                mGuide.fadeOut();
            }
			if (mRecog != null) {
				mRecog.setTranscribeEnabled(super.getResultPartial());
				mRecog.setState(RecognizeView.STATE.INIT);
			}
		} else if (ret != -201) {
            playJingle("error");
        }
		
		return ret;
	}
		
	/*-- 録音の停止 --*/
	@Override
	synchronized public final int recognizeStop() {
		if (mListener == null) {
			return -32768;
		}
		
		// Mirrors recognizeCancel: a -202 with a visible overlay counts as success, and the view
		// is hidden even when the stop succeeds.
		mIsGuide = false;
		int ret = super.recognizeStop();
		if (ret != 0) {
			if (ret == -202) {
				if ((mRecog != null && mRecog.isShown()) || (mGuide != null && mGuide.isShown())) {
					notifyRecognizeState(YJVO_STATE.RECOGNIZE_CANCEL);
					ret = 0;
				}
			} else {
                playJingle("error");
			}
		}
		
		if (mGuide != null) {
            mGuide.fadeOut();
		}
		if (mRecog != null) {
            mRecog.setState(RecognizeView.STATE.HIDE);
		}
		return ret;
	}

	/*-- 録音の完了 --*/
	@Override
	public void recordFinished(int status) {
		if (mListener == null) {
            return;
        }
		
		super.recordFinished(status);
		// Status 0 leaves the view alone, 1 shows ERROR, and any other value hides it.
		switch(status) {  
		case 0/*-- 0: 正常終了 --*/: 
			break;
		case 1/*-- 1: 異常終了--*/:
			if (mRecog != null) {
                mRecog.setState(RecognizeView.STATE.ERROR);
			}
			break;
		default:
			if (mRecog != null) {
                mRecog.setState(RecognizeView.STATE.HIDE);
			}
			break;
		}
	}
	
	/*-- 録音の開始 --*/
	@Override
	public void recordStart() {
		// Recording callbacks are ignored once destroy has cleared the listener.
		if (mListener == null) {
            return;
        }
		
		super.recordStart();
	}
	
	/*-- 録音・録音キャンセル中の音声の状態 --*/
	@Override
	public void recordState(ByteBuffer byteBuffer, int size, boolean silent) {
		// Recording callbacks are ignored once destroy has cleared the listener.
		if (mListener == null) {
            return;
        }
		
		super.recordState(byteBuffer, size, silent);
	}
	
	/*--- エラーメッセージの設定 ---*/
	synchronized public final int setErrorMessage(String errmsg) {
		// Requires a completed init and an attached view; otherwise returns -32768.
		if (mListener == null || mRecog == null) 
			return -32768;
		
		return mRecog.setMessage(errmsg);
	}
	
	/*--- ガイドボタンの有効化の設定 ---*/
	synchronized public final int setGuideEnable(boolean enable, Context context) {
		// Enabling creates the guide only once, and destroys a partly built guide on failure;
		// disabling releases it. The view's own result is returned.
		if (mListener == null || mRecog == null) 
			return -32768;
		
		if (enable) {
			if (mGuide == null)
				if (createGuideView(context) != 0) {
					if (mGuide != null)
						destroyGuideView();
					return -32768;
				}
		} else {
			if (mGuide != null)
				destroyGuideView();
		} 
		
		return mRecog.setGuideEnabled(enable);
	}
	
	/*--- ガイド画像の設定 ---*/
	synchronized public final int setGuideImages(String page_bg, List<String> page_list) {
		if (mListener == null) {
			return -32768;
		}
		
		// Rejects a null or empty background, an empty list or any empty page name with -32768.
		if (page_bg == null || page_list == null || page_bg.isEmpty() || page_list.size() < 1) {
			return -32768;
		}
		
		for (int i = 0; i < page_list.size(); i++) {
			if (page_list.get(i).isEmpty())
				return -32768;
		}
		
		// An existing guide gets the images first; they are stored only if that succeeds, so a
		// guide created later uses them. The caller's list is kept as given.
		if (mGuide != null) {
			if (mGuide.setPageImages(page_bg, page_list) != 0)
				return -32768;
		}
		mPageBack = page_bg;
		mPageList = page_list;
		return 0;
	}
	
	/*--- ジングルの再生の設定 ---*/
	synchronized public final int setJingleEnable(boolean enable, Context context) {
		if (mListener == null) {
			return -32768;
		}
		
		// The enable flag is set only after the player is ready, so playJingle never runs enabled
		// without a player created here.
		if (enable) {
			if (mSound == null) 
				if (createSoundPlayer(context) != 0) {
					if (mSound != null)
						destroySoundPlayer();
					return -32768;
				}
		} else {
			if (mSound != null)
				destroySoundPlayer();
		}
		
		mJingleEnable = enable;
		return 0;
	}
	
	/*--- プロンプトの設定 ---*/
	synchronized public final int setPrompt(String prompt) {
		// Requires a completed init and an attached view; otherwise returns -32768.
		if (mListener == null || mRecog == null) 
			return -32768;
		
		return mRecog.setPrompt(prompt);
	}
	
}
