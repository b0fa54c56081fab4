package jp.co.weltalin.android.voice.ui.feedback;

/**
 * Hooks for the feedback lifecycle; onSetup receives the preferences helper.
 */
public interface FeedbackCallback {
    void onStart();

    void onFailure();

    /**
     * @param pref SharedPreferences access helper
     */
    void onSetup(VoiceUiPreferences pref);

    void onComplete();
}
