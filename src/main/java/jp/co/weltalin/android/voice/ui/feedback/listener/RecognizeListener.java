/*
 * A callback that receives a recognition state code together with its YJVORecognizeResult.
 */
package jp.co.weltalin.android.voice.ui.feedback.listener;

import jp.co.weltalin.android.yjvoice.YJVORecognizeResult;

public interface RecognizeListener {
    void onRecognizeResult(int state, YJVORecognizeResult result);
}
