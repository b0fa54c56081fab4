/*
 * Carries one alarm id that is fixed at construction and read back unchanged through getAlarmId.
 */
package jp.co.weltalin.android.vassist.alarm.di;

public final class AlarmIdHolder {

    private final int alarmId;

    public AlarmIdHolder(int alarmId) {
        this.alarmId = alarmId;
    }

    public final int getAlarmId() {
        return alarmId;
    }
}
