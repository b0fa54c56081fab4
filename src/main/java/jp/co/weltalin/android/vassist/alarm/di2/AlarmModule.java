/*
 * Builds the concrete implementations behind the alarm interfaces from the application context and
 * any dependencies passed in. Most methods construct a new implementation with new on each call.
 * provideOsVersionChecker returns the shared SdkVersion.INSTANCE, while provideAlarmDatabase and
 * provideAlarmDao hand off to createDatabase and getAlarmDao. No method caches, so reuse is up to
 * the caller. Methods with parameters need the caller to build those first: the database before
 * the DAO and repository, and the repository before the scheduler and log store.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import android.app.Activity;
import android.content.Context;

import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMaskImpl;
import jp.co.weltalin.android.vassist.alarm.device.DeviceChecker;
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;
import jp.co.weltalin.android.vassist.alarm.device.SystemDeviceChecker;
import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;
import jp.co.weltalin.android.vassist.alarm.image.ResourceBitmapLoader;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogRepositoryImpl;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogStore;
import jp.co.weltalin.android.vassist.alarm.domain.log.LogRepositoryImpl;
import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider;
import jp.co.weltalin.android.vassist.alarm.login.LoginTokenProvider;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.ContextStringResolver;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.SharedPreferenceStore;
import jp.co.weltalin.android.vassist.alarm.d.b.toast.ContextToastSink;
import jp.co.weltalin.android.vassist.alarm.d.b.toast.ToastSink;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDao;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabaseFactory;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmManagerRepositoryImpl;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepositoryImpl;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;

import jp.co.weltalin.android.yssens2.PvRequester;

public final class AlarmModule {

    /**
     * Application context taken from the Activity, so nothing built here receives the Activity
     * itself.
     */
    private final Context appContext;

    /**
     * Throws NullPointerException if activity is null, since getApplicationContext is called on
     * it.
     */
    public AlarmModule(Activity activity) {
        this.appContext = activity.getApplicationContext();
    }

    /**
     * Reads the DAO from the given database, so the database must exist before this call.
     */
    public final AlarmDao provideAlarmDao(AlarmDatabase alarmDatabase) {
        return alarmDatabase.getAlarmDao();
    }

    /**
     * Whether a call reuses or opens a database is up to createDatabase; this method adds no
     * caching.
     */
    public final AlarmDatabase provideAlarmDatabase() {
        return AlarmDatabaseFactory.createDatabase(appContext);
    }

    /**
     * The four arguments go to AlarmLogRepositoryImpl in the same order, version checker first and
     * log sender last.
     */
    public final AlarmLogStore provideAlarmLogUseCase(SdkVersion osVersionChecker,
                                                       DeviceChecker permissionCheckRepository,
                                                       AlarmRepository alarmListsRepository,
                                                       AlarmLogSender logRepository) {
        return new AlarmLogRepositoryImpl(osVersionChecker, permissionCheckRepository, alarmListsRepository, logRepository);
    }

    /**
     * The scheduler implementation also receives the application context ahead of its four
     * dependencies.
     */
    public final AlarmScheduler provideAlarmRepository(AlarmRepository alarmListsRepository,
                                                                  BitmapLoader bitmapRepository,
                                                                  DayMask dateRepository,
                                                                  KeyValueStore sharedPreferencesRepository) {
        return new AlarmManagerRepositoryImpl(this.appContext, alarmListsRepository, bitmapRepository, dateRepository, sharedPreferencesRepository);
    }

    /**
     * Returns one shared instance, so every caller gets the same SdkVersion.
     */
    public final SdkVersion provideOsVersionChecker() {
        return SdkVersion.INSTANCE;
    }

    /**
     * The repository takes the database as well as the DAO, so callers must supply both.
     */
    public final AlarmRepository provideAlarmListsRepository(AlarmDao alarmDao,
                                                                AlarmDatabase alarmDatabase) {
        return new AlarmRepositoryImpl(alarmDao, alarmDatabase);
    }

    public final BitmapLoader provideBitmapRepository() {
        return new ResourceBitmapLoader(appContext);
    }

    public final DayMask provideDateRepository(StringResolver stringProviderRepository) {
        return new DayMaskImpl(stringProviderRepository);
    }

    public final AlarmLogSender provideLogRepository(AccessTokenProvider loginRepository) {
        Context context = appContext;
        // Both the LogRepositoryImpl and its PvRequester requester receive the application context.
        PvRequester requester = new PvRequester(appContext);
        return new LogRepositoryImpl(context, requester, loginRepository);
    }

    public final AccessTokenProvider provideLoginRepository() {
        return new LoginTokenProvider(appContext);
    }

    /**
     * This and the remaining providers each wrap the application context in a new implementation
     * and take no other input.
     */
    public final DeviceChecker providePermissionRepository() {
        return new SystemDeviceChecker(appContext);
    }

    public final KeyValueStore provideSharedPreferencesRepository() {
        return new SharedPreferenceStore(appContext);
    }

    public final StringResolver provideStringProviderRepository() {
        return new ContextStringResolver(appContext);
    }

    public final ToastSink provideInfoRepository() {
        return new ContextToastSink(appContext);
    }

}
