package jp.co.weltalin.android.voice.ui;

/**
 * Handles the voice screen's results before it does; true means handled, so the screen neither
 * dismisses nor restarts.
 */
public interface ResultInterceptor {
    /** The recognised text. */
    boolean handleCommand(VoiceScreen screen, String text);

    /** A tapped example. */
    boolean handleText(VoiceScreen screen, String text);

    /** Close or back. */
    boolean handleDefault(VoiceScreen screen);

    /** The hints toggle. */
    boolean handleNone(VoiceScreen screen);
}
