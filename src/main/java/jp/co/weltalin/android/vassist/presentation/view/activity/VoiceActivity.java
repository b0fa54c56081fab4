package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushImageView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushMicImageView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.YTScrollView;
import jp.co.weltalin.android.vassist.util.TtsManager;

/**
 * Base of a talk screen: the bubbles' container, the mic and text panels, the talk state, and the
 * replies that the presenter hands in through postToHook, which reach the hooks on the main
 * thread as a Message whose data holds the parcel under "values".
 */
public abstract class VoiceActivity extends BaseActivity {

    /** How the user talks to the screen. */
    public enum Mode {
        VOICE, TEXT
    }

    /** What the screen is doing: listening, waiting for a reply, speaking. */
    public static class TalkState {
        private boolean recognizing;
        private boolean waiting;
        private boolean speaking;

        public boolean isRecognizing() {
            return recognizing;
        }

        public boolean isWaiting() {
            return waiting;
        }

        public boolean isSpeaking() {
            return speaking;
        }
    }

    /** Hears the recognizer's text results (2: partial text, 3: done). */
    public interface TalkListener {
        void onResult(int resultCode, String text);
    }

    protected ViewGroup resultContainer;
    protected YTScrollView scrollView;
    protected View micContainer;
    protected PushMicImageView pushMicView;
    protected PushImageView pushImageView;
    protected ViewGroup textLayout;
    protected ViewGroup indicatorLayout;
    protected Location lastLocation;
    protected KeyguardManager keyguardManager;
    protected final TalkState talkState = new TalkState();
    protected TalkListener talkListener = this::onTextResult;

    /** Follows the speech of a reply. */
    protected final TtsManager.TtsListener alarmListener = new TtsManager.TtsListener() {
        @Override
        public void onStart() {
            resetVoiceState();
        }

        @Override
        public void onStop() {
            resetState();
        }

        @Override
        public void onError(String uttid) {
            resetState();
        }
    };

    private final Handler replyHandler = new Handler(Looper.getMainLooper());
    private ProgressBar waitingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        initViews();
        View root = findViewById(getLayoutId());
        resultContainer = root.findViewById(R.id.talk_screen_result_container);
        micContainer = root.findViewById(R.id.voice_start_mic_layout);
        pushMicView = root.findViewById(R.id.voice_start_mic_image);
        initLayout();
    }

    /** Sets the content view. */
    protected abstract void initViews();

    /** Finds the screen's own views and starts its content; the content view is set. */
    public abstract void initLayout();

    /** The id of the content's root view. */
    protected abstract int getLayoutId();

    public abstract Context getContext2();

    protected abstract void onResponsedYTalk(Message msg);

    protected abstract void onErrorYTalk(Message msg);

    protected abstract void onResponsedYjvoice(Message msg);

    protected abstract void onErrorYjvoice(Message msg);

    protected abstract void onErrorRecognize(Message msg);

    protected abstract void onNoNetwork(Message msg);

    protected abstract void onTextResult(int resultCode, String text);

    /**
     * Hands a reply or an error to its hook on the main thread; key is the hook's name.
     */
    public void postToHook(final String key, Parcelable value) {
        final Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putParcelable("values", value);
        msg.setData(data);
        replyHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("onResponsedYTalk".equals(key)) {
                    onResponsedYTalk(msg);
                } else if ("onErrorYTalk".equals(key)) {
                    onErrorYTalk(msg);
                } else if ("onResponsedYjvoice".equals(key)) {
                    onResponsedYjvoice(msg);
                } else if ("onErrorYjvoice".equals(key)) {
                    onErrorYjvoice(msg);
                } else if ("onErrorRecognize".equals(key)) {
                    onErrorRecognize(msg);
                } else if ("onNoNetwork".equals(key)) {
                    onNoNetwork(msg);
                }
            }
        });
    }

    /** An alarm that a reply set: id is the alarm's id. */
    public void postAlarmSaved(ContentValues values, final int id) {
        replyHandler.post(new Runnable() {
            @Override
            public void run() {
                showAlarmSaved(id);
            }
        });
    }

    protected void showAlarmSaved(int id) {
        TalkUtils.showBubble(this, resultContainer, getString(R.string.alarm_saved_message), null, false);
    }

    protected void showAlarmError(int errorCode) {
        TalkUtils.showBubble(this, resultContainer, getString(R.string.alarm_error_message, errorCode), null, false);
    }

    /**
     * The answer of a reply that the screen does not carry out: a dialog when show is true, else
     * a bubble.
     */
    public void showAnswerDialog(final Context context, final ContentValues values, final Boolean show) {
        replyHandler.post(new Runnable() {
            @Override
            public void run() {
                String answer = values.getAsString("answer_text");
                if (Boolean.TRUE.equals(show)) {
                    showErrorDialog(answer, "answer");
                } else {
                    TalkUtils.showBubble(context, resultContainer, answer, values.getAsString("kana"),
                            repository.isTalkEnabled());
                }
            }
        });
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /** TEXT shows the text input beside the mic; VOICE the mic alone. */
    public void setMode(Mode mode) {
        textLayout.setVisibility(mode == Mode.TEXT ? View.VISIBLE : View.GONE);
    }

    /** Speech of the screen has started. */
    public void resetVoiceState() {
        talkState.speaking = true;
    }

    /** Speech of the screen is over. */
    public void resetState() {
        talkState.speaking = false;
    }

    /** A loading mark under the bubbles while a reply is awaited. */
    public void showWaitingView() {
        talkState.waiting = true;
        if (waitingView == null) {
            waitingView = new ProgressBar(this);
            resultContainer.addView(waitingView);
        }
    }

    public void hideWaitingView() {
        talkState.waiting = false;
        if (waitingView != null) {
            resultContainer.removeView(waitingView);
            waitingView = null;
        }
    }

    /** Removes the choice buttons under the last bubble: the user has answered. */
    public void removeContentViews() {
        for (int i = resultContainer.getChildCount() - 1; i >= 0; i--) {
            if (!(resultContainer.getChildAt(i) instanceof Button)) {
                break;
            }
            resultContainer.removeViewAt(i);
        }
    }

    /**
     * The mic: stops listening when listening; else asks for the microphone when it is not
     * granted.
     */
    public void handleMicTap() {
        if (talkState.isRecognizing()) {
            cancelRecognition();
            return;
        }
        PermissionHelper.requestAudioPermission(this, 1);
    }

    public void cancelRecognition() {
        talkState.recognizing = false;
    }

    public void clearKeepScreenFlags() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void showKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    public void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
