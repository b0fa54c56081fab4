package jp.co.weltalin.android.voice.ui;

import android.content.Context;

import jp.co.weltalin.android.voice.ui.feedback.listener.RecognizeListener;
import jp.co.weltalin.android.yjvoice.YJVORecognizer;
import jp.co.weltalin.android.yjvoice.YJVO_SAMPLERATE;

/**
 * One recognizer of the speech library for the voice screen, from the microphone, with the
 * screen's recognizer settings.
 */
class RecognitionSession implements Recognizer {

    private final YJVORecognizer recognizer = new YJVORecognizer();

    private final RecognizerConfig config;

    RecognitionSession(Context context, VoiceAppInfo appInfo, RecognizerConfig config,
                       RecognizerListener listener, int maxLength, RecognizeListener callback) {
        this.config = config;
        recognizer.init(YJVO_SAMPLERATE.SAMPLERATE_16000, maxLength,
                new VoiceRecognizeListener(listener, callback, config), context);
        recognizer.setApplicationData(appInfo.appId, appInfo.secret);
        // the screen shows the text as it is heard
        recognizer.setResultPartial(true);
    }

    @Override
    public void start() {
        // the settings as they are now; the screen's owner sets them after creating it
        recognizer.setFilter(config.getFilter().toYjvoFilter());
        recognizer.setMode(config.getMode().toYjvoMode());
        recognizer.setDomain(config.getDomain().toYjvoDomain());
        recognizer.setLogStore(config.isAutoStart());
        if (config.getLimit() > 0) {
            recognizer.setParam("nbest", String.valueOf(config.getLimit()));
        }
        recognizer.recognizeStart();
    }

    @Override
    public boolean isActive() {
        return recognizer.isRecognizing();
    }

    @Override
    public void stop() {
        recognizer.recognizeStop();
    }

    @Override
    public void release() {
        recognizer.destroy();
    }
}
