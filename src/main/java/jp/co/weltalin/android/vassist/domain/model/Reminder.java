/*
 * Holds a reminder's text, its trigger kind (time or geofence) with the matching time or
 * coordinates, and the package, URI and LaunchTarget used for launching.
 */
package jp.co.weltalin.android.vassist.domain.model;

public class Reminder {

    public enum TriggerType {
        UNKNOWN(-1),
        TIME(0),
        GEOFENCE(1);

        private final int value;
        private TriggerType(int value) {
            this.value = value;
        }
        public int getValue() { return value; }

        /**
         * Returns UNKNOWN for any code without a match, the same value a new Reminder has before
         * triggerType is set.
         */
        public static TriggerType fromValue(int value) {
            for (TriggerType t : values()) {
                if (t.getValue() == value)
                    return t;
            }
            return TriggerType.UNKNOWN;
        }
    }

    public int id = -1;
    public String title = "";
    public String text = "";
    public double triggerLatitude;
    public double triggerLongitude;
    public TriggerType triggerType = TriggerType.UNKNOWN;
    public long time = 0;
    public String packageName = "";
    public String actionUri = "";
    public int requestCode = -1;
    /**
     * launchTarget starts as ACTIVITY, the same value LaunchTarget.fromValue gives for unknown
     * codes.
     */
    public LaunchTarget launchTarget = LaunchTarget.ACTIVITY;
    public String extra = "";
    public boolean enabled = true;

    public Reminder() {

    }

}
