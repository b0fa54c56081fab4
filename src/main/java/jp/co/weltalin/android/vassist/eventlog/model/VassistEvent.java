package jp.co.weltalin.android.vassist.eventlog.model;

/**
 * Events about the read-aloud menu that other apps open.
 */
public abstract class VassistEvent extends EventLog {

    VassistEvent(String name) {
        super(name);
    }

    /**
     * The read-aloud shortcut was switched on or off in the settings.
     */
    public abstract static class SettingVassist extends VassistEvent {

        SettingVassist(String state) {
            super("vassist_setting");
            putParam("state", state);
        }

        public static final class SettingOn extends SettingVassist {
            public static final SettingOn INSTANCE = new SettingOn();

            private SettingOn() {
                super("on");
            }
        }

        public static final class SettingOff extends SettingVassist {
            public static final SettingOff INSTANCE = new SettingOff();

            private SettingOff() {
                super("off");
            }
        }
    }

    /**
     * The read-aloud menu opened for a text or page from the named app.
     */
    public static final class ShowVassist extends VassistEvent {
        public ShowVassist(String appName) {
            super("vassist_show");
            putParam("app", appName);
        }
    }

    /**
     * The read-aloud menu was closed.
     */
    public static final class CloseVassist extends VassistEvent {
        public CloseVassist(String appName) {
            super("vassist_close");
            putParam("app", appName);
        }
    }

    /**
     * The user went on from the read-aloud menu to the assistant.
     */
    public static final class MoveVassist extends VassistEvent {
        public MoveVassist(String appName) {
            super("vassist_move");
            putParam("app", appName);
        }
    }

    /**
     * Events about the text the menu received.
     */
    public abstract static class ReceivedEvent extends VassistEvent {

        ReceivedEvent(String name) {
            super(name);
        }

        /**
         * The text was longer than the menu reads; the length is given in steps of 1000.
         */
        public static final class OverLimitReceived extends ReceivedEvent {
            public OverLimitReceived(int length) {
                super("vassist_over_limit");
                putParam("length", String.valueOf(length));
            }
        }
    }
}
