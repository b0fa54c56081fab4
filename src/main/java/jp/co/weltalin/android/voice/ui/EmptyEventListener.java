/*
 * Each of the ten VoiceEventListener callbacks has an empty body, so calling any of them has no
 * effect and returns at once. A subclass can override only the events it needs.
 */
package jp.co.weltalin.android.voice.ui;

/** The default event listener: does nothing. */
class EmptyEventListener implements VoiceEventListener {
    @Override
    public void onRestart() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onRetryClick() {
    }

    @Override
    public void onMicClick() {
    }

    @Override
    public void onHintsToggled() {
    }

    @Override
    public void onSettingsClick() {
    }

    @Override
    public void onVoiceClick() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onShown() {
    }
}
