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
}
