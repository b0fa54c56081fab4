package jp.co.weltalin.android.voice.ui;

/** A recognition's progress as the voice screen shows it. */
interface RecognizerListener {
    void onRecognizeStart();

    void onRecognizeEnd();

    void onRecognizeError();

    void onRecognizeCancel();

    void onPhraseStart();

    void onRecognizeEmpty();

    void onRecognizeText(String text);

    void onPartialText(String text);

    void onVolumeChanged(short volume);
}
