/*
 * Builds and holds the object graph for creating a new alarm, with the same repository wiring as
 * the edit component but no alarm id. The builder gathers AlarmModule and ActivityModule, the
 * private constructor runs initialize once, and inject later gives the activity a view-model
 * factory and a helper. Bindings are created in dependency order, and most are wrapped in
 * DoubleCheck, so each is built once per component on first use. AlarmGenerateViewModel is the
 * only entry in the view-model map, and it is produced from the same kind of AlarmEditView binding
 * that the edit component uses.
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
import jp.co.weltalin.android.vassist.alarm.view.generate.AlarmGenerateActivity;
import jp.co.weltalin.android.vassist.alarm.di.ViewModelFactory;
import jp.co.weltalin.android.vassist.alarm.generate.AlarmDependencyProvider;
import jp.co.weltalin.android.vassist.alarm.generate.AlarmGenerateViewModel;

import kotlinx.coroutines.Job;

/**
 * Wires the dependencies of the alarm creation screen and injects them into {@link AlarmGenerateActivity}.
 */
public final class AlarmGenerateComponentImpl implements AlarmGenerateInjector {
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

  private Provider<AlarmGenerateViewModel> alarmGenerateViewModelProvider;

  /**
   * Stored because injectAlarmGenerateActivity needs it after construction; the remaining modules
   * are only read inside initialize.
   */
  private final ActivityModule contextModule;

  private AlarmGenerateComponentImpl(AlarmModule alarmModuleParam,
      JobModule coroutineModuleParam, ActivityModule contextModuleParam,
      AlarmEditModule viewModelModuleParam) {
    this.contextModule = contextModuleParam;
    initialize(alarmModuleParam, coroutineModuleParam, contextModuleParam, viewModelModuleParam);
  }

  public static AlarmGenerateComponentBuilder builder() {
    return new AlarmGenerateComponentBuilder();
  }

  private void initialize(final AlarmModule alarmModuleParam,
      final JobModule coroutineModuleParam, final ActivityModule contextModuleParam,
      final AlarmEditModule viewModelModuleParam) {
    // Each field must be assigned before a later line passes it on, or the dependent factory would
    // capture null. DoubleCheck memoizes the database, so it is created on the first get and then
    // shared.
    this.alarmDatabaseProvider = DoubleCheck.provider(AlarmDatabaseFactory.create(alarmModuleParam));

    this.alarmDaoProvider = DoubleCheck.provider(AlarmDaoFactory.create(alarmModuleParam, alarmDatabaseProvider));

    // The DAO and the database both come from memoized providers, so this repository receives a
    // DAO read from the very database it is also given.
    this.alarmListsRepositoryProvider = DoubleCheck.provider(AlarmListsRepositoryProvider.create(alarmModuleParam, alarmDaoProvider, alarmDatabaseProvider));

    this.osVersionCheckerProvider = DoubleCheck.provider(AlarmOsVersionCheckerFactory.create(alarmModuleParam));

    this.stringProviderRepositoryProvider = DoubleCheck.provider(StringProviderRepositoryFactory.create(alarmModuleParam));

    this.ringtoneRepositoryProvider = DoubleCheck.provider(RingtoneRepositoryFactory.create(alarmModuleParam, osVersionCheckerProvider, stringProviderRepositoryProvider));

    this.bitmapRepositoryProvider = DoubleCheck.provider(BitmapRepositoryProvider.create(alarmModuleParam));

    this.dateRepositoryProvider = DoubleCheck.provider(DateRepositoryProvider.create(alarmModuleParam, stringProviderRepositoryProvider));

    this.sharedPreferencesRepositoryProvider = DoubleCheck.provider(SharedPreferencesRepositoryFactory.create(alarmModuleParam));

    // Needs four bindings set up above; the first get on the scheduler requests them in argument
    // order and builds any that are still missing.
    this.alarmManagerRepositoryProvider = DoubleCheck.provider(AlarmManagerRepositoryFactory.create(alarmModuleParam, alarmListsRepositoryProvider, bitmapRepositoryProvider, dateRepositoryProvider, sharedPreferencesRepositoryProvider));

    this.settingsRepositoryProvider = DoubleCheck.provider(ToastRepositoryFactory.create(alarmModuleParam));

    this.alarmOsVersionProvider = DoubleCheck.provider(PermissionCheckFactory.create(alarmModuleParam));

    // All four arguments are memoized, so this binding reuses the scheduler, player, resolver and
    // store that the other bindings see.
    this.alarmSettingsRepositoryProvider = DoubleCheck.provider(AlarmUseCaseProvider.create(alarmModuleParam, alarmManagerRepositoryProvider, ringtoneRepositoryProvider, stringProviderRepositoryProvider, sharedPreferencesRepositoryProvider));

    this.loginRepositoryProvider = DoubleCheck.provider(LoginRepositoryProvider.create(alarmModuleParam));

    this.userRepositoryProvider = DoubleCheck.provider(LogRepositoryProvider.create(alarmModuleParam, loginRepositoryProvider));

    // No builder setter exists for JobModule, so this always uses the instance that build creates
    // by default.
    this.coroutineScopeProvider = DoubleCheck.provider(JobProvider.create(coroutineModuleParam));

    // Left unwrapped, so this component caches nothing for the edit view and passes each get
    // straight to the factory; the argument order must match AlarmEditViewModelProvider.create.
    this.viewModelProvider = AlarmEditViewModelProvider.create(viewModelModuleParam, alarmListsRepositoryProvider, ringtoneRepositoryProvider, alarmManagerRepositoryProvider, dateRepositoryProvider, stringProviderRepositoryProvider, sharedPreferencesRepositoryProvider, settingsRepositoryProvider, osVersionCheckerProvider, alarmOsVersionProvider, alarmSettingsRepositoryProvider, userRepositoryProvider, coroutineScopeProvider);

    // The creation view model is derived only from the edit view provider, so the repositories
    // reach it through that provider rather than directly.
    this.alarmGenerateViewModelProvider = AlarmDependencyProvider.create(viewModelProvider);

  }

  @Override
  public void inject(AlarmGenerateActivity activity) {
    injectAlarmGenerateActivity(activity);
  }

  /**
   * The view.generate AlarmGenerateInjector is written with its full name because this class
   * already implements the AlarmGenerateInjector of its own package. Nothing is cached here, so
   * each inject call builds a new ViewModelFactory and asks for the helper again.
   */
  private AlarmGenerateActivity injectAlarmGenerateActivity(AlarmGenerateActivity instance) {
    jp.co.weltalin.android.vassist.alarm.view.generate.AlarmGenerateInjector.setFactory(instance, createViewModelFactory());
    jp.co.weltalin.android.vassist.alarm.view.generate.AlarmGenerateInjector.setTranslator(instance, ActivityHelperProvider.provideHelper(contextModule));
    return instance;
  }

  private ViewModelFactory createViewModelFactory() {
    return new ViewModelFactory(getViewModelProviderMap());
  }

  private Map<Class<? extends ViewModel>, Provider<ViewModel>> getViewModelProviderMap() {
    // The immutable singleton map holds only AlarmGenerateViewModel.class; the raw cast gets
    // around Provider<AlarmGenerateViewModel> not being a Provider<ViewModel> under generics.
    return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(AlarmGenerateViewModel.class, (Provider) alarmGenerateViewModelProvider);
  }

  /**
   * Null arguments to a setter fail at once through checkNotNull; a required module that was never
   * set fails only in build.
   */
  public static final class AlarmGenerateComponentBuilder {
    private AlarmModule alarmModule;

    private JobModule coroutineModule;

    private ActivityModule contextModule;

    private AlarmEditModule viewModelModule;

    private AlarmGenerateComponentBuilder() {
    }

    public AlarmGenerateComponentBuilder setAlarmModule(AlarmModule alarmModuleParam) {
      this.alarmModule = Preconditions.checkNotNull(alarmModuleParam);
      return this;
    }

    public AlarmGenerateComponentBuilder setContextModule(ActivityModule contextModuleParam) {
      this.contextModule = Preconditions.checkNotNull(contextModuleParam);
      return this;
    }

    /**
     * Throws IllegalStateException through checkBuilderRequirement if AlarmModule or
     * ActivityModule is unset; JobModule and AlarmEditModule cannot be set, so they are always
     * created here.
     */
    public AlarmGenerateInjector build() {
      Preconditions.checkBuilderRequirement(alarmModule, AlarmModule.class);
      if (coroutineModule == null) {
        this.coroutineModule = new JobModule();
      }
      Preconditions.checkBuilderRequirement(contextModule, ActivityModule.class);
      if (viewModelModule == null) {
        this.viewModelModule = new AlarmEditModule();
      }
      return new AlarmGenerateComponentImpl(alarmModule, coroutineModule, contextModule, viewModelModule);
    }
  }
}
