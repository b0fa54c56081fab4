/*
 * Constructs the repositories that the alarm screens depend on, each from arguments handed in by
 * the factories. No method calls another, so dependencies between repositories are resolved by the
 * factories and the components, not here. Methods that wrap a constructor return a new object on
 * each call, and provideAlarmOsVersionChecker returns the same static instance every time. Apart
 * from the context, the module holds no state, so one instance can back every provider in a
 * component.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import android.app.Activity;
import android.content.Context;

import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;
import jp.co.weltalin.android.vassist.alarm.image.ResourceBitmapLoader;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMaskImpl;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender;
import jp.co.weltalin.android.vassist.alarm.domain.log.LogRepositoryImpl;
import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider;
import jp.co.weltalin.android.vassist.alarm.login.LoginTokenProvider;
import jp.co.weltalin.android.vassist.alarm.device.DeviceChecker;
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;
import jp.co.weltalin.android.vassist.alarm.device.SystemDeviceChecker;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.SharedPreferenceStore;
import jp.co.weltalin.android.vassist.alarm.d.b.player.AudioPlayer;
import jp.co.weltalin.android.vassist.alarm.d.b.player.RingtonePlayer;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.ContextStringResolver;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;
import jp.co.weltalin.android.vassist.alarm.d.b.toast.ContextToastSink;
import jp.co.weltalin.android.vassist.alarm.d.b.toast.ToastSink;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDao;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabaseFactory;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmFactory;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmManagerRepositoryImpl;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepositoryImpl;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepositoryImpl2;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;

/**
 * Provides the repositories of the alarm screens, all backed by the application context.
 */
public final class AlarmModule {

    /**
     * Taken from getApplicationContext instead of storing the activity, so the objects built here
     * are given no reference to the activity itself.
     */
    private final Context appContext;

    public AlarmModule(Activity activity) {
        appContext = activity.getApplicationContext();
    }

    /**
     * Calls AlarmDatabaseFactory on every invocation. The one-per-component guarantee comes from
     * DoubleCheck in the components.
     */
    public AlarmDatabase provideAlarmDatabase() {
        return AlarmDatabaseFactory.createDatabase(appContext);
    }

    /**
     * Takes the database as a parameter rather than creating one, so the DAO comes from whatever
     * database instance the caller supplies; in the components that is the memoized one.
     */
    public AlarmDao provideAlarmDao(AlarmDatabase alarmDatabase) {
        return alarmDatabase.getAlarmDao();
    }

    /**
     * Builds a new scheduler on each call from the application context and four repositories that
     * are already built; in the components the same repository instances also feed other bindings.
     */
    public AlarmScheduler provideAlarmManagerRepository(
            AlarmRepository alarmListsRepository,
            BitmapLoader bitmapRepository,
            DayMask dateRepository,
            KeyValueStore sharedPreferencesRepository) {
        return new AlarmManagerRepositoryImpl(
                appContext,
                alarmListsRepository,
                bitmapRepository,
                dateRepository,
                sharedPreferencesRepository
        );
    }

    /**
     * Returns the static INSTANCE field, so every call yields the same object no matter which
     * component asks.
     */
    public SdkVersion provideAlarmOsVersionChecker() {
        return SdkVersion.INSTANCE;
    }

    /**
     * In the components both arguments come from the same memoized database binding, so the DAO
     * passed here belongs to the database passed with it.
     */
    public AlarmRepository provideAlarmListsRepository(AlarmDao alarmDao, AlarmDatabase alarmDatabase) {
        return new AlarmRepositoryImpl(alarmDao, alarmDatabase);
    }

    /**
     * Builds the AlarmFactory binding from the scheduler, audio player, string resolver and
     * key-value store, so a request for it forces those four to exist first.
     */
    public AlarmFactory provideAlarmSettingsRepository(
            AlarmScheduler alarmManagerRepository,
            AudioPlayer ringtoneRepository,
            StringResolver stringProviderRepository,
            KeyValueStore sharedPreferencesRepository) {
        return new AlarmRepositoryImpl2(
                alarmManagerRepository,
                ringtoneRepository,
                stringProviderRepository,
                sharedPreferencesRepository
        );
    }

    public BitmapLoader provideBitmapRepository() {
        return new ResourceBitmapLoader(appContext);
    }

    public DayMask provideDateRepository(StringResolver stringProviderRepository) {
        return new DayMaskImpl(stringProviderRepository);
    }

    /**
     * Creates a new PvRequester from the application context on each call and hands it only to this
     * LogRepositoryImpl.
     */
    public AlarmLogSender provideUserRepository(AccessTokenProvider loginRepository) {
        jp.co.weltalin.android.yssens2.PvRequester sensRequester = new jp.co.weltalin.android.yssens2.PvRequester(appContext);
        return new LogRepositoryImpl(appContext, sensRequester, loginRepository);
    }

    public AccessTokenProvider provideLoginRepository() {
        return new LoginTokenProvider(appContext);
    }

    public DeviceChecker provideOsVersionCheckerImpl() {
        return new SystemDeviceChecker(appContext);
    }

    /**
     * Takes the SdkVersion binding as a parameter; when wired through the components, the player
     * receives the shared INSTANCE returned by provideAlarmOsVersionChecker.
     */
    public AudioPlayer provideRingtoneRepository(
            SdkVersion alarmOsVersionChecker,
            StringResolver stringProviderRepository) {
        return new RingtonePlayer(appContext, alarmOsVersionChecker, stringProviderRepository);
    }

    public KeyValueStore provideSharedPreferencesRepository() {
        return new SharedPreferenceStore(appContext);
    }

    public StringResolver provideStringProviderRepository() {
        return new ContextStringResolver(appContext);
    }


    /**
     * Provides the ToastSink binding under this method name; each call wraps the application
     * context in a new ContextToastSink.
     */
    public ToastSink provideSettingsRepository() {
        return new ContextToastSink(appContext);
    }
}
