package jp.co.weltalin.android.vassist.domain.model;

/**
 * Holds one notification setting record whose on/off flags are strings taken from FlagState, "0"
 * for off and "1" for on.
 */
public class NotificationSettings {

    public String id = null;
    public String title = null;
    /**
     * New records start enabled but with notification and vibration off; the text fields start
     * null, not empty.
     */
    public String enabledFlag = NotificationSettings.FlagState.ENABLE.getValue();
    public String name = null;
    public String url = null;
    public String description = null;
    public String imageUrl = null;
    public String notifyFlag = NotificationSettings.FlagState.DISABLE.getValue();
    public String vibrateFlag = NotificationSettings.FlagState.DISABLE.getValue();
    public String lastUpdated = null;

    public NotificationSettings() {

    }

    public  enum FlagState {
        DISABLE("0"),
        ENABLE("1");

        private final String value;
        private FlagState(String value) {
            this.value = value;
        }
        public String getValue() { return value; }
    }
}
