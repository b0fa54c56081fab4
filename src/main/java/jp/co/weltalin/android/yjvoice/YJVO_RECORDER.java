package jp.co.weltalin.android.yjvoice;

/**
 * 音声録音の終了状態を表す定数.<br>
 */
public class YJVO_RECORDER {
	/** 録音を停止した */
	public final static int FINISH_STOPED = 0;
	/** 音声入力の時間が規定時間を経過した */
	public final static int FINISH_TIMEPASSED = 1;

	/** 録音中に問題が起きた */
	public final static int FINISH_ERROR = -1;
	/** 録音中に例外が起きた */
	public final static int FINISH_EXCEPTION = -2;
};
