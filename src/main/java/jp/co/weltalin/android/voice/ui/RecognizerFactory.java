/*
 * Builds a Recognizer by constructing a RecognitionSession from the given context, app info,
 * recognizer config, listeners and silence threshold, passing each argument through unchanged.
 */
package jp.co.weltalin.android.voice.ui;

import android.content.Context;

import jp.co.weltalin.android.voice.ui.feedback.listener.RecognizeListener;

/**
 * 音声認識オブジェクトのファクトリ
 */
class RecognizerFactory {

    static Recognizer createRecognizer(
            Context context,
            VoiceAppInfo appContext,
            RecognizerConfig config,
            RecognizerListener recorder,
            int silenceThresholdMs,
            RecognizeListener listener) {
        return new RecognitionSession(context, appContext, config, recorder, silenceThresholdMs, listener);
    }
}
