package jp.co.weltalin.android.vassist.eventlog.model;

/**
 * Events about the timeline.
 */
public abstract class TimelineEvent extends EventLog {

    TimelineEvent(String name) {
        super(name);
    }

    /**
     * The timeline switch was changed in the settings.
     */
    public static final class TimelineSetting extends TimelineEvent {
        public TimelineSetting(boolean enabled) {
            super("timeline_setting");
            putParam("enabled", String.valueOf(enabled));
        }
    }
}
