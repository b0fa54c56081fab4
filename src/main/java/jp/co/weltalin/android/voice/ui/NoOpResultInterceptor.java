/*
 * Each ResultInterceptor method returns false whatever screen or text it gets, so nothing is ever
 * reported as handled.
 */
package jp.co.weltalin.android.voice.ui;

/** Handles nothing, so the screen does its own default. */
class NoOpResultInterceptor implements ResultInterceptor {
    @Override
    public boolean handleCommand(VoiceScreen screen, String text) {
        // The arguments are never read, so null screen or text is accepted.
        return false;
    }

    @Override
    public boolean handleText(VoiceScreen screen, String text) {
        return false;
    }

    @Override
    public boolean handleDefault(VoiceScreen screen) {
        return false;
    }

    @Override
    public boolean handleNone(VoiceScreen screen) {
        return false;
    }
}
