/*
 * A RecognizeListener whose callback ignores every result, for callers that need a listener but do
 * not act on recognition.
 */
package jp.co.weltalin.android.voice.ui.feedback.listener;

import jp.co.weltalin.android.yjvoice.YJVORecognizeResult;

public class EmptyRecognizeListener implements RecognizeListener {
    @Override
    public void onRecognizeResult(int state, YJVORecognizeResult result) {
        // do nothing
    }
}
