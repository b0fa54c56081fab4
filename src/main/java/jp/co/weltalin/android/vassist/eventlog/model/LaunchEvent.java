package jp.co.weltalin.android.vassist.eventlog.model;

/**
 * Events sent when a screen or the app is launched.
 */
public abstract class LaunchEvent extends EventLog {

    LaunchEvent(String name) {
        super(name);
    }

    /**
     * A screen was opened; screenId is the page key.
     */
    public static final class StartLaunch extends LaunchEvent {
        public StartLaunch(String screenId) {
            super("start_launch");
            putParam("screen_id", screenId);
        }
    }

    /**
     * The app was started after the terms screen; tag is the launching action or "default".
     */
    public static final class TermLaunch extends LaunchEvent {
        public TermLaunch(String tag) {
            super("term_launch");
            putParam("tag", tag);
        }
    }
}
