package jp.co.weltalin.android.vassist.eventlog.model;

/**
 * Events about app suggestions shown in replies.
 */
public abstract class SuggestEvent extends EventLog {

    SuggestEvent(String name) {
        super(name);
    }

    /** An app suggestion was shown. */
    public static final class SuggestShow extends SuggestEvent {
        public SuggestShow(String appName) {
            super("suggest_show");
            putParam("app", appName);
        }
    }

    /** The user tapped an app suggestion. */
    public static final class SuggestTap extends SuggestEvent {
        public SuggestTap(String appName) {
            super("suggest_tap");
            putParam("app", appName);
        }
    }
}
