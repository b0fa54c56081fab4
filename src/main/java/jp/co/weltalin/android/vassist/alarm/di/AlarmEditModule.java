/*
 * Builds the alarm edit screen's AlarmEditView implementation from twelve collaborators supplied
 * by the dependency graph. These cover alarm storage and scheduling, audio, the day mask, strings,
 * key-value storage, toasts, SDK and device checks, the alarm factory, the log sender and a
 * coroutine job.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.device.DeviceChecker;
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender;
import jp.co.weltalin.android.vassist.alarm.d.b.player.AudioPlayer;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;
import jp.co.weltalin.android.vassist.alarm.d.b.toast.ToastSink;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmFactory;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;

import kotlinx.coroutines.Job;

public final class AlarmEditModule {
    /**
     * Each call constructs a new AlarmGenerateEditViewModelImpl and passes every argument straight
     * through in the declared order. A change to that constructor's parameter order has to be
     * mirrored here and in AlarmEditViewModelProvider, which calls this method.
     */
    public final AlarmEditView provideView(AlarmRepository alarmListsRepository, AudioPlayer ringtoneRepository, AlarmScheduler alarmManagerRepository, DayMask dateRepository, StringResolver stringProviderRepository, KeyValueStore sharedPreferencesRepository, ToastSink toastRepository, SdkVersion alarmOsVersionChecker, DeviceChecker permissionCheckRepository, AlarmFactory alarmTranslatorRepository, AlarmLogSender logRepository, Job job) {
        return new AlarmGenerateEditViewModelImpl(alarmListsRepository, ringtoneRepository, alarmManagerRepository, dateRepository, stringProviderRepository, sharedPreferencesRepository, toastRepository, alarmOsVersionChecker, permissionCheckRepository, alarmTranslatorRepository, logRepository, job);
    }
}
