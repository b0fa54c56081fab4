/*
 * Exposes the alarm id of an AlarmIdHolder as a Provider<Integer>. get autoboxes the int from
 * provideAlarmId; for example, a holder made with 5 yields Integer 5 on every call, because the id
 * is final.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import javax.inject.Provider;

public final class AlarmIdFactory implements Provider<Integer> {
    private final AlarmIdHolder alarmIdHolder;

    public AlarmIdFactory(AlarmIdHolder alarmIdHolder) {
        this.alarmIdHolder = alarmIdHolder;
    }

    @Override
    public Integer get() {
        return provideAlarmId(alarmIdHolder);
    }

    public static AlarmIdFactory create(AlarmIdHolder alarmIdHolder) {
        return new AlarmIdFactory(alarmIdHolder);
    }

    public static int provideAlarmId(AlarmIdHolder alarmIdHolder) {
        return alarmIdHolder.getAlarmId();
    }
}
