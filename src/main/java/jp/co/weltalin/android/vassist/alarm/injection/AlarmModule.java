/*
 * Builds each dependency of the alarm settings screen from one application context, taken from the
 * activity at construction. Every method creates its object from that context or from its
 * arguments, after checking each argument for null; nothing is cached, so sharing comes from the
 * DoubleCheck wrappers in the component. The methods connect only through their parameters. The
 * database feeds the DAO, and the DAO plus the database feed the repository. The string resolver
 * feeds the day mask, and the token provider feeds the log sender. The repository, bitmap loader,
 * day mask and key-value store together feed the scheduler.
 */
package jp.co.weltalin.android.vassist.alarm.injection;

import android.app.Activity;
import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender;
import jp.co.weltalin.android.vassist.alarm.domain.log.LogRepositoryImpl;
import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;
import jp.co.weltalin.android.vassist.alarm.image.ResourceBitmapLoader;
import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider;
import jp.co.weltalin.android.vassist.alarm.login.LoginTokenProvider;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.SharedPreferenceStore;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMaskImpl;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.ContextStringResolver;
import jp.co.weltalin.android.yssens2.PvRequester;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDao;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmManagerRepositoryImpl;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepositoryImpl;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;

/**
 * アラームDaggerモジュール
 */
public final class AlarmModule {
    /**
     * Held as the application context rather than the activity, so objects built from it keep no
     * reference to the activity itself.
     */
    private final Context appContext;

    /**
     * コンストラクタ
     *
     * @param activity アクティビティ
     */
    public AlarmModule(Activity activity) {
        // Throws when the activity is null, before getApplicationContext is reached.
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.appContext = activity.getApplicationContext();
    }

    /**
     * アラームDao取得
     *
     * @param alarmDatabase アラームデータベース
     * @return アラームDao
     */
    public AlarmDao provideAlarmDao(AlarmDatabase alarmDatabase) {
        Intrinsics.checkNotNullParameter(alarmDatabase, "alarmDatabase");
        // Takes the DAO from the given database, so the DAO is tied to that database instance.
        return alarmDatabase.getAlarmDao();
    }

    /**
     * アラームデータベース取得
     *
     * @return アラームデータベース
     */
    public AlarmDatabase provideAlarmDatabase() {
        // Each call builds a new Room database on the file alarm.db. Callers that need a single
        // database must cache the result.
        RoomDatabase build = Room.databaseBuilder(appContext, AlarmDatabase.class, "alarm.db").build();
        Intrinsics.checkNotNullExpressionValue(build, "Room.databaseBuilder(app…java, \"alarm.db\").build()");

        // The cast is needed because build is declared as RoomDatabase. The builder was given
        // AlarmDatabase.class, so the object is of that type.
        return (AlarmDatabase) build;
    }

    /**
     * アラームスケジュール取得
     *
     * @param alarmListsRepository アラームリポジトリ
     * @param bitmapRepository 画像ローダー
     * @param dateRepository 日付リポジトリ
     * @param sharedPreferencesRepository SharedPreferenceリポジトリ
     * @return アラームスケジューラ
     */
    public AlarmScheduler provideAlarmRepository(
            AlarmRepository alarmListsRepository, BitmapLoader bitmapRepository, DayMask dateRepository, KeyValueStore sharedPreferencesRepository) {
        Intrinsics.checkNotNullParameter(alarmListsRepository, "alarmListsRepository");
        Intrinsics.checkNotNullParameter(bitmapRepository, "bitmapRepository");
        Intrinsics.checkNotNullParameter(dateRepository, "dateRepository");
        Intrinsics.checkNotNullParameter(sharedPreferencesRepository, "sharedPreferencesRepository");
        Object companion = AlarmManagerRepositoryImpl.Companion;
        Context context = appContext;
        Intrinsics.checkNotNullExpressionValue(context, "appContext");

        // Every call returns a new scheduler built on the application context and the four
        // collaborators checked above.
        return new AlarmManagerRepositoryImpl(context, alarmListsRepository, bitmapRepository, dateRepository, sharedPreferencesRepository);
    }

    /**
     * SDKバージョン取得
     *
     * @return SDKバージョン
     */
    public SdkVersion provideAppRepository() {
        // Returns the one shared SdkVersion instance instead of building a new object, so repeated
        // calls yield the same value.
        return SdkVersion.INSTANCE;
    }

    /**
     * アラームリポジトリ取得
     *
     * @param alarmDao アラームDao
     * @param alarmDatabase アラームデータベース
     * @return アラームリポジトリ
     */
    public AlarmRepository provideAlarmListsRepository(AlarmDao alarmDao, AlarmDatabase alarmDatabase) {
        Intrinsics.checkNotNullParameter(alarmDao, "alarmDao");
        Intrinsics.checkNotNullParameter(alarmDatabase, "alarmDatabase");

        // The repository receives both the DAO and the database it came from. Keeping them matched
        // relies on the caller passing the same database used to obtain the DAO.
        return new AlarmRepositoryImpl(alarmDao, alarmDatabase);
    }

    /**
     * 画像ローダー取得
     *
     * @return 画像ローダー
     */
    public BitmapLoader provideBitmapRepository() {
        Context context = appContext;
        Intrinsics.checkNotNullExpressionValue(context, "appContext");

        // A new loader per call, built on the application context.
        return new ResourceBitmapLoader(context);
    }

    /**
     * 日付リポジトリ取得
     *
     * @param stringProviderRepository 文字列プロバイダ
     * @return 日付リポジトリ
     */
    public DayMask provideDateRepository(StringResolver stringProviderRepository) {
        Intrinsics.checkNotNullParameter(stringProviderRepository, "stringProviderRepository");

        // The day mask gets its strings through the given resolver rather than from the context
        // directly.
        return new DayMaskImpl(stringProviderRepository);
    }

    /**
     * ログアカウントリポジトリ取得
     *
     * @param loginRepository ログアカウント管理
     * @return ログアカウントリポジトリ
     */
    public AlarmLogSender provideAccountRepository(AccessTokenProvider loginRepository) {
        Intrinsics.checkNotNullParameter(loginRepository, "loginRepository");
        Context context = appContext;
        Intrinsics.checkNotNullExpressionValue(context, "appContext");

        // The PvRequester receives appContext directly, while the first argument went through the
        // null check above; both refer to the same object.
        return new LogRepositoryImpl(context, new PvRequester(appContext), loginRepository);
    }

    /**
     * ログアカウント管理取得
     *
     * @return ログアカウント管理
     */
    public AccessTokenProvider provideLoginRepository() {
        Context context = appContext;
        Intrinsics.checkNotNullExpressionValue(context, "appContext");

        // A new token provider per call, built on the application context.
        return new LoginTokenProvider(context);
    }

    /**
     * SharedPreferencesリポジトリ取得
     *
     * @return SharedPreferencesリポジトリ
     */
    public KeyValueStore provideSharedPreferencesRepository() {
        Context context = appContext;
        Intrinsics.checkNotNullExpressionValue(context, "appContext");

        // A new key-value store per call, built on the application context.
        return new SharedPreferenceStore(context);
    }

    /**
     * 文字列プロバイダ取得
     *
     * @return 文字列プロバイダ
     */
    public StringResolver provideStringProviderRepository() {
        Context context = appContext;
        Intrinsics.checkNotNullExpressionValue(context, "appContext");

        // A new string resolver per call, built on the application context.
        return new ContextStringResolver(context);
    }
}
