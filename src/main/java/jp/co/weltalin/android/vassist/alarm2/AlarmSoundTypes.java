/*
 * Records the current talk style in AppPreferences as one of five code strings, "1" to "5", taken
 * from the SoundType constants.
 */
package jp.co.weltalin.android.vassist.alarm2;

import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;

public class AlarmSoundTypes {

    public enum SoundType {
        NORMAL("1"),
        CALL("2"),
        TEXT("3"),
        WAKEUP("4"),
        BARGEIN("5");
        
        /**
         * The code string that is written to and compared against the talk-style preference.
         */
        private String value;

        SoundType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static void setNormal(AppPreferences prefs) {
        prefs.setTalkStyleInfo(SoundType.NORMAL.getValue());
    }

    public static void setText(AppPreferences prefs) {
        prefs.setTalkStyleInfo(SoundType.TEXT.getValue());
    }

    public static void setBargeIn(AppPreferences prefs) {
        prefs.setTalkStyleInfo(SoundType.BARGEIN.getValue());
    }

    public static void setWakeup(AppPreferences prefs) {
        prefs.setTalkStyleInfo(SoundType.WAKEUP.getValue());
    }

    /**
     * Switches to CALL only when the stored code is not WAKEUP's "4": a stored WAKEUP stays, and
     * any other stored code is replaced with "2".
     */
    public static void setCallUnlessWakeup(AppPreferences appPreferences) {
        if (!appPreferences.getTalkStyleInfo().equals(SoundType.WAKEUP.getValue())) {
            appPreferences.setTalkStyleInfo(SoundType.CALL.getValue());
        }
    }
}
