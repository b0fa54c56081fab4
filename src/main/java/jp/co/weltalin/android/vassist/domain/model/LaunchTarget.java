/*
 * Maps launch targets to int codes; fromValue returns the match for a code, but any code without
 * one, such as -1, falls back to ACTIVITY.
 */
package jp.co.weltalin.android.vassist.domain.model;

public enum LaunchTarget {

    ACTIVITY(0),
    APP_PACKAGE(1),
    APP_ACTION(2),
    BROWSER(3);

    private final int value;
    private LaunchTarget(int value) {
        this.value = value;
    }
    public int getValue() { return value; }

    public static LaunchTarget fromValue(int value) {
        for (LaunchTarget t : values()) {
            if (t.getValue() == value)
                return t;
        }
        return LaunchTarget.ACTIVITY;
    }

}
