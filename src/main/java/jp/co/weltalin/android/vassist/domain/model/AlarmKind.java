/*
 * Maps alarm kinds to int codes and back; fromValue scans every constant and returns UNKNOWN for
 * any code without a match, such as 5.
 */
package jp.co.weltalin.android.vassist.domain.model;

public enum AlarmKind {

    UNKNOWN(-1),
    Alarm(0),
    Reminder(1);

    private final int value;
    private AlarmKind(int value) {
        this.value = value;
    }
    public int getValue() { return value; }

    public static AlarmKind fromValue(int value) {
        for (AlarmKind t : values()) {
            if (t.getValue() == value)
                return t;
        }
        return AlarmKind.UNKNOWN;
    }

}
