/*
 * Supplies a ToastSink by calling the module's provideInfoRepository. The static
 * provideAlarmReceiver holds the logic, and get() only passes in the stored module.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import javax.inject.Provider;
import jp.co.weltalin.android.vassist.alarm.d.b.toast.ToastSink;

public final class AlarmReceiverFactory implements Provider<ToastSink> {
    private final AlarmModule module;

    public AlarmReceiverFactory(AlarmModule module) {
        this.module = module;
    }

    public static AlarmReceiverFactory create(AlarmModule module) {
        return new AlarmReceiverFactory(module);
    }

    public static ToastSink provideAlarmReceiver(AlarmModule module) {
        ToastSink toastSink = module.provideInfoRepository();
        // Throws NullPointerException when the module returns null.
        dagger.internal.Preconditions.checkNotNullFromProvides(toastSink);
        return toastSink;
    }

    @Override
    public ToastSink get() {
        return provideAlarmReceiver(module);
    }
}
