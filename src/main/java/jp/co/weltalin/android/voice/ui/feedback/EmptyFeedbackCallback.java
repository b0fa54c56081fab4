package jp.co.weltalin.android.voice.ui.feedback;

/**
 * No-op implementation for callers that need a FeedbackCallback but ignore every event.
 */
public class EmptyFeedbackCallback implements FeedbackCallback {
    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void onSetup(VoiceUiPreferences pref) {
        // do nothing
    }

    @Override
    public void onComplete() {
        // do nothing
    }

    @Override
    public void onFailure() {
        // do nothing
    }
}
