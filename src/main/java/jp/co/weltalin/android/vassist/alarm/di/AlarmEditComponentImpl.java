/*
 * Builds and holds the object graph for editing one alarm. The builder collects the modules and
 * the alarm id, the private constructor runs initialize once to chain every provider, and inject
 * later gives the activity a view-model factory and a helper. Providers are created in dependency
 * order, and most shared bindings are wrapped in DoubleCheck, so each is built at most once per
 * component and only on first use. The one view-model map entry binds AlarmEditViewModel to a
 * provider that combines the edit view with the alarm id from AlarmIdHolder.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import androidx.lifecycle.ViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender;
import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider;
import jp.co.weltalin.android.vassist.alarm.device.DeviceChecker;
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;
import jp.co.weltalin.android.vassist.alarm.d.b.player.AudioPlayer;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;
import jp.co.weltalin.android.vassist.alarm.d.b.toast.ToastSink;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDao;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmFactory;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;
import jp.co.weltalin.android.vassist.alarm.view.edit.AlarmEditActivity;
import jp.co.weltalin.android.vassist.alarm.view.edit.AlarmEditActivityInjector;
import jp.co.weltalin.android.vassist.alarm.di.ViewModelFactory;
import jp.co.weltalin.android.vassist.alarm.factory.AlarmEditViewModel;
import jp.co.weltalin.android.vassist.alarm.factory.StateFactory;

import kotlinx.coroutines.Job;

/**
 * Wires the dependencies of the alarm edit screen and injects them into {@link AlarmEditActivity}.
 */
public final class AlarmEditComponentImpl implements AlarmEditInjector {
  private Provider<AlarmDatabase> alarmDatabaseProvider;

  private Provider<AlarmDao> alarmDaoProvider;

  private Provider<AlarmRepository> alarmListsRepositoryProvider;

  private Provider<SdkVersion> osVersionCheckerProvider;

  private Provider<StringResolver> stringProviderRepositoryProvider;

  private Provider<AudioPlayer> ringtoneRepositoryProvider;

  private Provider<BitmapLoader> bitmapRepositoryProvider;

  private Provider<DayMask> dateRepositoryProvider;

  private Provider<KeyValueStore> sharedPreferencesRepositoryProvider;

  private Provider<AlarmScheduler> alarmManagerRepositoryProvider;

  private Provider<ToastSink> settingsRepositoryProvider;

  private Provider<DeviceChecker> alarmOsVersionProvider;

  private Provider<AlarmFactory> alarmSettingsRepositoryProvider;

  private Provider<AccessTokenProvider> loginRepositoryProvider;

  private Provider<AlarmLogSender> userRepositoryProvider;

  private Provider<Job> coroutineScopeProvider;

  private Provider<AlarmEditView> viewModelProvider;

  private Provider<Integer> alarmIdProvider;

  private Provider<AlarmEditViewModel> alarmEditViewModelProvider;

  /**
   * Kept as a field because injectAlarmEditActivity needs it at injection time; the other modules
   * are read only inside initialize, where the factories capture them.
   */
  private final ActivityModule contextModule;

  private AlarmEditComponentImpl(AlarmModule alarmModuleParam, JobModule coroutineModuleParam,
      ActivityModule contextModuleParam, AlarmIdHolder alarmIdHolderParam,
      AlarmEditModule viewModelModuleParam) {
    this.contextModule = contextModuleParam;
    initialize(alarmModuleParam, coroutineModuleParam, contextModuleParam, alarmIdHolderParam, viewModelModuleParam);

  }

  public static AlarmEditComponentBuilder builder() {
    return new AlarmEditComponentBuilder();
  }

  private void initialize(final AlarmModule alarmModuleParam,
      final JobModule coroutineModuleParam, final ActivityModule contextModuleParam,
      final AlarmIdHolder alarmIdHolderParam,
      final AlarmEditModule viewModelModuleParam) {
    // Order matters: each provider field must be assigned before a later line passes it as a
    // dependency, or that factory would capture null. DoubleCheck.provider memoizes the result, so
    // the database is created on the first get and the same instance is reused by both the DAO and
    // the alarm lists bindings.
    this.alarmDatabaseProvider = DoubleCheck.provider(AlarmDatabaseFactory.create(alarmModuleParam));

    this.alarmDaoProvider = DoubleCheck.provider(AlarmDaoFactory.create(alarmModuleParam, alarmDatabaseProvider));

    // Receives both the DAO and the database providers, and both are memoized, so the DAO it gets
    // was read from the same database instance it also gets.
    this.alarmListsRepositoryProvider = DoubleCheck.provider(AlarmListsRepositoryProvider.create(alarmModuleParam, alarmDaoProvider, alarmDatabaseProvider));

    this.osVersionCheckerProvider = DoubleCheck.provider(AlarmOsVersionCheckerFactory.create(alarmModuleParam));

    this.stringProviderRepositoryProvider = DoubleCheck.provider(StringProviderRepositoryFactory.create(alarmModuleParam));

    this.ringtoneRepositoryProvider = DoubleCheck.provider(RingtoneRepositoryFactory.create(alarmModuleParam, osVersionCheckerProvider, stringProviderRepositoryProvider));

    this.bitmapRepositoryProvider = DoubleCheck.provider(BitmapRepositoryProvider.create(alarmModuleParam));

    this.dateRepositoryProvider = DoubleCheck.provider(DateRepositoryProvider.create(alarmModuleParam, stringProviderRepositoryProvider));

    this.sharedPreferencesRepositoryProvider = DoubleCheck.provider(SharedPreferencesRepositoryFactory.create(alarmModuleParam));

    // The scheduler pulls four earlier bindings, which is why they are initialized above it; the
    // first get on it resolves them in argument order if they do not exist yet.
    this.alarmManagerRepositoryProvider = DoubleCheck.provider(AlarmManagerRepositoryFactory.create(alarmModuleParam, alarmListsRepositoryProvider, bitmapRepositoryProvider, dateRepositoryProvider, sharedPreferencesRepositoryProvider));

    this.settingsRepositoryProvider = DoubleCheck.provider(ToastRepositoryFactory.create(alarmModuleParam));

    this.alarmOsVersionProvider = DoubleCheck.provider(PermissionCheckFactory.create(alarmModuleParam));

    // Every argument here is a memoized provider, so this binding shares the same scheduler,
    // player, resolver and store instances with the others instead of getting its own.
    this.alarmSettingsRepositoryProvider = DoubleCheck.provider(AlarmUseCaseProvider.create(alarmModuleParam, alarmManagerRepositoryProvider, ringtoneRepositoryProvider, stringProviderRepositoryProvider, sharedPreferencesRepositoryProvider));

    this.loginRepositoryProvider = DoubleCheck.provider(LoginRepositoryProvider.create(alarmModuleParam));

    this.userRepositoryProvider = DoubleCheck.provider(LogRepositoryProvider.create(alarmModuleParam, loginRepositoryProvider));

    // The builder has no setter for JobModule, so this is always the default instance that build
    // creates.
    this.coroutineScopeProvider = DoubleCheck.provider(JobProvider.create(coroutineModuleParam));

    // Not wrapped in DoubleCheck, so this component adds no caching for the edit view; each get is
    // answered directly by the factory. The arguments must stay in the order of
    // AlarmEditViewModelProvider.create's parameters.
    this.viewModelProvider = AlarmEditViewModelProvider.create(viewModelModuleParam, alarmListsRepositoryProvider, ringtoneRepositoryProvider, alarmManagerRepositoryProvider, dateRepositoryProvider, stringProviderRepositoryProvider, sharedPreferencesRepositoryProvider, settingsRepositoryProvider, osVersionCheckerProvider, alarmOsVersionProvider, alarmSettingsRepositoryProvider, userRepositoryProvider, coroutineScopeProvider);

    // Also unwrapped; each get only reads AlarmIdHolder.getAlarmId, which is fixed at
    // construction, so every call yields the same id.
    this.alarmIdProvider = AlarmIdFactory.create(alarmIdHolderParam);

    // Joins the edit view provider and the alarm id provider; this is the only provider placed in
    // the view-model map.
    this.alarmEditViewModelProvider = StateFactory.create(viewModelProvider, alarmIdProvider);

  }

  @Override
  public void inject(AlarmEditActivity activity) {
    injectAlarmEditActivity(activity);
  }

  /**
   * Sets two members on the activity: a new ViewModelFactory and a helper from
   * ActivityHelperProvider built from the stored ActivityModule. This method keeps neither, so a
   * second inject call asks for both again, though the new factory reads the same underlying
   * providers.
   */
  private AlarmEditActivity injectAlarmEditActivity(AlarmEditActivity instance) {
    AlarmEditActivityInjector.injectViewModelFactory(instance, createViewModelFactory());
    AlarmEditActivityInjector.injectTranslator(instance, ActivityHelperProvider.provideHelper(contextModule));
    return instance;
  }

  private ViewModelFactory createViewModelFactory() {
    return new ViewModelFactory(getViewModelProviderMap());
  }

  private Map<Class<? extends ViewModel>, Provider<ViewModel>> getViewModelProviderMap() {
    // singletonMap gives an immutable map with AlarmEditViewModel.class as its only key. The raw
    // Provider cast is needed because Provider<AlarmEditViewModel> is not a subtype of
    // Provider<ViewModel> under Java generics.
    return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(AlarmEditViewModel.class, (Provider) alarmEditViewModelProvider);
  }

  /**
   * Setters reject null at once through checkNotNull, while a required value that was never set is
   * reported only when build runs.
   */
  public static final class AlarmEditComponentBuilder {
    private AlarmModule alarmModule;

    private JobModule coroutineModule;

    private ActivityModule contextModule;

    private AlarmIdHolder alarmIdHolder;

    private AlarmEditModule viewModelModule;

    private AlarmEditComponentBuilder() {
    }

    public AlarmEditComponentBuilder setAlarmModule(AlarmModule alarmModuleParam) {
      this.alarmModule = Preconditions.checkNotNull(alarmModuleParam);
      return this;
    }

    public AlarmEditComponentBuilder setContextModule(ActivityModule contextModuleParam) {
      this.contextModule = Preconditions.checkNotNull(contextModuleParam);
      return this;
    }

    public AlarmEditComponentBuilder setAlarmIdHolder(AlarmIdHolder alarmIdHolderParam) {
      this.alarmIdHolder = Preconditions.checkNotNull(alarmIdHolderParam);
      return this;
    }

    /**
     * AlarmModule, ActivityModule and AlarmIdHolder are required, and checkBuilderRequirement
     * throws IllegalStateException for any that is unset. JobModule and AlarmEditModule have no
     * setters, so build always creates them with their no-argument constructors.
     */
    public AlarmEditInjector build() {
      Preconditions.checkBuilderRequirement(alarmModule, AlarmModule.class);
      if (coroutineModule == null) {
        this.coroutineModule = new JobModule();
      }
      Preconditions.checkBuilderRequirement(contextModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(alarmIdHolder, AlarmIdHolder.class);
      if (viewModelModule == null) {
        this.viewModelModule = new AlarmEditModule();
      }
      return new AlarmEditComponentImpl(alarmModule, coroutineModule, contextModule, alarmIdHolder, viewModelModule);
    }
  }
}
