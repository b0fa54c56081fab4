package jp.co.weltalin.android.voice.ui;

/** The user's actions on the voice screen and its showing and hiding. */
interface VoiceEventListener {
    void onRestart();

    void onBackPressed();

    void onCloseClick();

    void onRetryClick();

    void onMicClick();

    void onHintsToggled();

    void onSettingsClick();

    void onVoiceClick();

    void onDismiss();

    void onShown();
}
