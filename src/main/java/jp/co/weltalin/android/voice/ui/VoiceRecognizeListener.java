/*
 * Adapts recognizer engine callbacks into UI events for a voice screen. Every raw result is first
 * forwarded unchanged to a result callback. N-best results are then parsed into text according to
 * the configured display mode, pushed to the UI as partial text, and their display text is
 * remembered in lastText. State callbacks drive the session: RECOGNIZE_START sets the recognizing
 * flag and clears lastText, and the first terminal state ends the session by choosing cancel,
 * error, text or empty from the state and the remembered text. Volume changes pass straight
 * through to the UI listener.
 */
package jp.co.weltalin.android.voice.ui;

import android.text.TextUtils;

import jp.co.weltalin.android.voice.ui.feedback.listener.RecognizeListener;
import jp.co.weltalin.android.yjvoice.YJVONbestResult;
import jp.co.weltalin.android.yjvoice.YJVORecognizeListener;
import jp.co.weltalin.android.yjvoice.YJVORecognizeResult;
import jp.co.weltalin.android.yjvoice.YJVO_STATE;
import jp.co.weltalin.android.yjvoice.YJVO_TYPE;

class VoiceRecognizeListener implements YJVORecognizeListener {

    /**
     * Text taken from one N-best result, split by role: maskedText is shown as partial text and
     * decides usability, displayText becomes the final recognized text, and transcribeText holds
     * the transcript chosen for the mode.
     */
    static class ParsedResult {

        final String maskedText;
        final String displayText;
        final String transcribeText;

        ParsedResult(YJVONbestResult result, DisplayMode display) {
            // Set before any text is read, so the getters below all see an empty delimiter.
            result.delimiter = "";

            // Get boolean value whether result is a partial or not.
            boolean isPartial = result.status == YJVONbestResult.YJVO_STATE_RESULT.RESULT_STATE_PARTIAL;

            // Retrieve result according to display mode
            String pronounce = result.getPronounce(0);
            String transcribe = result.getTranscribe(0);
            String ngMaskedTranscribe = result.getNgMaskedTranscribe();

            // The display mode picks each field's source: SCREEN_AND_RESULT uses the NG-masked
            // transcript everywhere; SCREEN masks only the partial text while the final text stays
            // unmasked; any other mode shows the pronunciation while the result is partial and the
            // transcript once it is not.
            switch (display) {
                case SCREEN_AND_RESULT:
                    maskedText = ngMaskedTranscribe;
                    displayText = ngMaskedTranscribe;
                    transcribeText = ngMaskedTranscribe;
                    break;
                case SCREEN:
                    maskedText = ngMaskedTranscribe;
                    displayText = transcribe;
                    transcribeText = transcribe;
                    break;
                default:
                    maskedText = isPartial ? pronounce : transcribe;
                    displayText = isPartial ? pronounce : transcribe;
                    transcribeText = transcribe;
                    break;
            }
        }

        /**
         * Returns true when every character is '.', and also for an empty string because the loop
         * never runs; for example "..." gives true and "a." gives false.
         */
        private boolean isDotsOnly(String text) {
            char[] chars = text.toCharArray();

            for (char c : chars) {
                if (c != '.') {
                    return false;
                }
            }
            return true;
        }

        /**
         * Empty or null text is rejected before isDotsOnly runs, and text made only of dots is
         * rejected too, so an output like "..." never reaches the UI.
         */
        boolean isUsable() {
            return !TextUtils.isEmpty(maskedText) && !isDotsOnly(maskedText);
        }
    }

    private final RecognizerListener uiListener;
    private final RecognizeListener resultCallback;
    private final RecognizerConfig config;

    /**
     * Final text of the current session; each usable result overwrites it, and it is cleared at
     * start, at finish and by clearPending.
     */
    String lastText;
    /**
     * True from RECOGNIZE_START until the first terminal state; it keeps finishRecognition from
     * running twice or without a start.
     */
    private boolean recognizing;

    VoiceRecognizeListener(RecognizerListener uiListener,
                           RecognizeListener callback,
                           RecognizerConfig config) {
        this.uiListener = uiListener;
        this.resultCallback = callback;
        this.config = config;
    }

    /**
     * Maps a terminal state to exactly one UI outcome: cancel first, then error or too-long voice,
     * then non-empty lastText as recognized text; FINISH or TIMEOUT with no text becomes empty.
     * Session state is reset afterwards, so any later terminal state is ignored until the next
     * start.
     */
    private void finishRecognition(YJVO_STATE state) {
        if (state == YJVO_STATE.RECOGNIZE_CANCEL) {
            uiListener.onRecognizeCancel();
        } else if (state == YJVO_STATE.RECOGNIZE_ERROR || state == YJVO_STATE.VOICE_TOO_LONG) {
            uiListener.onRecognizeError();
        } else if (!TextUtils.isEmpty(lastText)) {
            uiListener.onRecognizeText(lastText);
        } else {
            uiListener.onRecognizeEmpty();
        }

        lastText = null;
        recognizing = false;
    }

    /**
     * Drops the remembered text without ending the session, so a following finish reports empty
     * unless a new usable result arrives first.
     */
    void clearPending() {
        lastText = null;
    }

    @Override
    public void onRecognizeResult(int resultCode, YJVORecognizeResult result) {
        // The callback runs before any filtering, so it also receives null and non-N-best results.
        resultCallback.onRecognizeResult(resultCode, result);

        // The cast to YJVONbestResult below depends on this type check.
        if (result == null || result.type != YJVO_TYPE.NBEST || result.getNbestResult() == null) {
            return;  // Ignore if result is null or not supported
        }

        ParsedResult output = new ParsedResult((YJVONbestResult) result, config.getDisplay());
        if (!output.isUsable()) {
            return;
        }

        // The UI gets maskedText while lastText keeps displayText; in SCREEN mode these differ, so
        // the masked text is shown while speaking but the unmasked text is reported at the end.
        uiListener.onPartialText(output.maskedText);
        lastText = output.displayText;
    }

    @Override
    public void onRecognizeState(YJVO_STATE state) {
        switch (state) {
            // Recognition start
            case RECOGNIZE_START:
                uiListener.onRecognizeStart();
                recognizing = true;
                lastText = null;
                break;

            // Phrase start
            case PHRASE_START:
                uiListener.onPhraseStart();
                break;

            // Recognition finish (result state)
            case RECOGNIZE_FINISH:
            case RECOGNIZE_ERROR:
            case RECOGNIZE_CANCEL:
            case VOICE_TOO_LONG:
            case RECOGNIZE_TIMEOUT:
                // onRecognizeEnd fires for every terminal state, even when no session is active,
                // so the UI can always cancel its timers; the outcome callback is sent only while
                // recognizing is true.
                uiListener.onRecognizeEnd();

                if (!recognizing) {
                    break;  // Early break if recognition is not active
                }

                finishRecognition(state);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRecordingStart() {
        // unused
    }

    @Override
    public void onVolumeChanged(short sr) {
        uiListener.onVolumeChanged(sr);
    }
}
