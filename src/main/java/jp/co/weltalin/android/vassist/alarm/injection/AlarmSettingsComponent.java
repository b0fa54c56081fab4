/*
 * Wires the alarm settings screen by hand. A builder takes an AlarmModule, the component turns
 * each module method into a provider, and inject hands a view-model factory to the settings
 * activity. initialize must create providers in dependency order, because each create call
 * receives the already-assigned providers of its dependencies. Every dependency except the view
 * model is wrapped in DoubleCheck, so it is built once per component and shared. Each view-model
 * request builds a new view model.
 */
package jp.co.weltalin.android.vassist.alarm.injection;

import androidx.lifecycle.ViewModel;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import jp.co.weltalin.android.vassist.alarm.di.ViewModelFactory;
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender;
import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;
import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDao;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;
import jp.co.weltalin.android.vassist.alarm.view.setting.AlarmCommonSettingsActivity;
import jp.co.weltalin.android.vassist.alarm.view.setting.AlarmCommonSettingsInjector;

/**
 * Dagger定義
 */
public final class AlarmSettingsComponent implements ActivityInjector {
    private Provider<SdkVersion> appRepositoryProvider;

    /**
     * Shared by the DAO and repository providers, so both get the same database object.
     */
    private Provider<AlarmDatabase> alarmDatabaseProvider;

    private Provider<AlarmDao> alarmDaoProvider;

    private Provider<AlarmRepository> alarmListsRepositoryProvider;

    private Provider<BitmapLoader> bitmapRepositoryProvider;

    private Provider<StringResolver> stringProviderRepositoryProvider;

    private Provider<DayMask> dateRepositoryProvider;

    private Provider<KeyValueStore> sharedPreferencesRepositoryProvider;

    private Provider<AlarmScheduler> alarmRepositoryProvider;

    private Provider<AccessTokenProvider> loginRepositoryProvider;

    private Provider<AlarmLogSender> accountRepositoryProvider;

    /**
     * Not memoized, so each get builds a new AlarmCommonSettingsViewModel on top of the shared
     * dependencies.
     */
    private Provider<AlarmCommonSettingsViewModel> viewModelFactoryProvider;

    /**
     * Private, so instances come only from Builder.build, which checks the module first.
     */
    private AlarmSettingsComponent(AlarmModule alarmModuleParam) {
        initialize(alarmModuleParam);
    }

    /**
     * ビルダー取得
     *
     * @return アラーム共通設定ビルダー
     */
    public static Builder builder() {
        return new AlarmSettingsComponent.Builder();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initialize(final AlarmModule alarmModuleParam) {
        // DoubleCheck.provider caches the first value returned by get and returns it on later
        // calls. It locks so that concurrent first calls still build one instance.
        this.appRepositoryProvider =
                DoubleCheck.provider(AppRepositoryProvider.create(alarmModuleParam));
        this.alarmDatabaseProvider =
                DoubleCheck.provider(AlarmDatabaseProvider.create(alarmModuleParam));
        // Reads alarmDatabaseProvider, so that field must already be assigned; swapping these two
        // assignments would pass null.
        this.alarmDaoProvider =
                DoubleCheck.provider(AlarmDaoProvider.create(alarmModuleParam, alarmDatabaseProvider));
        this.alarmListsRepositoryProvider =
                DoubleCheck.provider(
                        AlarmListsRepositoryProvider.create(alarmModuleParam, alarmDaoProvider, alarmDatabaseProvider));
        this.bitmapRepositoryProvider =
                DoubleCheck.provider(BitmapRepositoryProvider.create(alarmModuleParam));
        this.stringProviderRepositoryProvider =
                DoubleCheck.provider(StringProviderRepositoryProvider.create(alarmModuleParam));
        this.dateRepositoryProvider =
                DoubleCheck.provider(
                        DateRepositoryProvider.create(alarmModuleParam, stringProviderRepositoryProvider));
        this.sharedPreferencesRepositoryProvider =
                DoubleCheck.provider(SharedPreferencesRepositoryProvider.create(alarmModuleParam));
        this.alarmRepositoryProvider =
                DoubleCheck.provider(
                        AlarmRepositoryProvider.create(
                                alarmModuleParam,
                                alarmListsRepositoryProvider,
                                bitmapRepositoryProvider,
                                dateRepositoryProvider,
                                sharedPreferencesRepositoryProvider));
        this.loginRepositoryProvider =
                DoubleCheck.provider(LoginRepositoryProvider.create(alarmModuleParam));
        this.accountRepositoryProvider =
                DoubleCheck.provider(
                        AccountRepositoryProvider.create(alarmModuleParam, loginRepositoryProvider));
        // The four providers are passed by position and must follow the factory's order:
        // SdkVersion, scheduler, key-value store, log sender.
        this.viewModelFactoryProvider =
                SettingsViewModelFactory.create(
                        appRepositoryProvider,
                        alarmRepositoryProvider,
                        sharedPreferencesRepositoryProvider,
                        accountRepositoryProvider);
    }

    private AlarmCommonSettingsActivity injectActivity(final AlarmCommonSettingsActivity instance) {
        // A new ViewModelFactory is built on each injection, while the dependencies beneath it
        // stay shared through the memoized providers.
        AlarmCommonSettingsInjector.injectViewModelFactory(instance, viewModelFactory());
        return instance;
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders() {
        // Maps only the settings view-model class. The raw Provider cast is needed because a
        // Provider<AlarmCommonSettingsViewModel> is not a Provider<ViewModel> under Java generics.
        return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(
                AlarmCommonSettingsViewModel.class, (Provider) viewModelFactoryProvider);
    }

    private ViewModelFactory viewModelFactory() {
        return new ViewModelFactory(viewModelProviders());
    }

    @Override
    public void inject(final AlarmCommonSettingsActivity settingsActivity) {
        injectActivity(settingsActivity);
    }

    /**
     * ビルダークラス
     */
    public static final class Builder {
        /**
         * Stays null until alarmModule is called, and build refuses to run without it.
         */
        private AlarmModule alarmModule;

        private Builder() {
        }

        /**
         * Dagger定義を取得
         *
         * @return アラーム共通設定Daggerインターフェース
         */
        public ActivityInjector build() {
            // Throws an IllegalStateException naming AlarmModule when no module was set.
            Preconditions.checkBuilderRequirement(alarmModule, AlarmModule.class);
            return new AlarmSettingsComponent(alarmModule);
        }

        /**
         * Daggerモジュール
         *
         * @param alarmModule アラームDaggerモジュール
         * @return アラーム共通設定ビルダー
         */
        public AlarmSettingsComponent.Builder alarmModule(AlarmModule alarmModule) {
            // Rejects null immediately, so a null module fails here rather than at build.
            this.alarmModule = Preconditions.checkNotNull(alarmModule);
            return this;
        }
    }
}
