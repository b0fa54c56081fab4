/*
 * Wires the alarm-list screen's object graph and injects a ViewModelFactory into
 * AlarmListsActivity. The Builder requires an AlarmModule and creates a CoroutineModule. The
 * constructor runs initialize once to build every provider, and injectAlarmLists then gives the
 * activity a factory whose map holds the view model provider. Every provider except the view model
 * one is wrapped with DoubleCheck, so each of those objects is built on first use and then shared
 * by later gets in this component.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import jp.co.weltalin.android.vassist.alarm.viewmodel.list.AlarmListsViewModel;
import androidx.lifecycle.ViewModel;

import java.util.Collections;
import java.util.Map;

import kotlinx.coroutines.Job;

import jp.co.weltalin.android.vassist.alarm.di.ViewModelFactory;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.device.DeviceChecker;
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;
import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogStore;
import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;
import jp.co.weltalin.android.vassist.alarm.d.b.toast.ToastSink;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDao;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;
import jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivity;
import jp.co.weltalin.android.vassist.alarm.view.list.ViewModelFactoryInjector;

public final class AlarmListsComponent implements AlarmListsInjector {
  /**
   * Field names don't follow their element types, so go by the declared type. The fields are not
   * final because initialize, not the constructor body, assigns them.
   */
  private javax.inject.Provider<AlarmRepository> alarmListsRepositoryProvider;

  private javax.inject.Provider<BitmapLoader> bitmapRepositoryProvider;

  private javax.inject.Provider<DayMask> dateRepositoryProvider;

  private javax.inject.Provider<AlarmScheduler> alarmRepositoryProvider;

  private javax.inject.Provider<AlarmDatabase> alarmDatabaseProvider;

  private javax.inject.Provider<AlarmDao> alarmDaoProvider;

  private javax.inject.Provider<StringResolver> stringProviderRepositoryProvider;

  private javax.inject.Provider<KeyValueStore> sharedPreferencesRepositoryProvider;

  private javax.inject.Provider<ToastSink> infoRepositoryProvider;

  private javax.inject.Provider<SdkVersion> osVersionCheckerProvider;

  private javax.inject.Provider<DeviceChecker> permissionRepositoryProvider;

  private javax.inject.Provider<AlarmLogSender> logRepositoryProvider;

  private javax.inject.Provider<AccessTokenProvider> loginRepositoryProvider;

  private javax.inject.Provider<AlarmLogStore> logUseCaseProvider;

  /**
   * Built through CoroutineJobProvider and cached by DoubleCheck, so one Job is shared by every
   * view model this component creates.
   */
  private javax.inject.Provider<Job> coroutineJobProvider;

  private javax.inject.Provider<AlarmListsViewModel> viewModelProvider;

  /**
   * Private, so instances come only from Builder.build, which guarantees a non-null AlarmModule.
   */
  private AlarmListsComponent(AlarmModule alarmModuleParam, CoroutineModule coroutineModuleParam) {

    initialize(alarmModuleParam, coroutineModuleParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call receives the current value of the provider fields passed to
   * it, so a field must be assigned before any line that passes it. Moving the DAO line above the
   * database line, for instance, would hand AlarmDaoFactory a null provider.
   */
  private void initialize(final AlarmModule alarmModuleParam,
      final CoroutineModule coroutineModuleParam) {
    // DoubleCheck.provider keeps the first result, so only one database is built for this
    // component.
    this.alarmDatabaseProvider = dagger.internal.DoubleCheck.provider(AlarmDatabaseFactory.create(alarmModuleParam));
    this.alarmDaoProvider = dagger.internal.DoubleCheck.provider(AlarmDaoFactory.create(alarmModuleParam, alarmDatabaseProvider));
    this.alarmListsRepositoryProvider = dagger.internal.DoubleCheck.provider(AlarmSourceFactory.create(alarmModuleParam, alarmDaoProvider, alarmDatabaseProvider));
    this.bitmapRepositoryProvider = dagger.internal.DoubleCheck.provider(AlarmServiceFactory.create(alarmModuleParam));
    // Factory class names here don't match what they supply; this line yields the StringResolver,
    // so rely on each field's declared type.
    this.stringProviderRepositoryProvider = dagger.internal.DoubleCheck.provider(AlarmSchedulerFactory.create(alarmModuleParam));
    this.dateRepositoryProvider = dagger.internal.DoubleCheck.provider(AlarmMapperFactory.create(alarmModuleParam, stringProviderRepositoryProvider));
    this.sharedPreferencesRepositoryProvider = dagger.internal.DoubleCheck.provider(AlarmNotifierFactory.create(alarmModuleParam));
    // The scheduler needs four providers already assigned (repository, bitmap loader, day mask and
    // key-value store), so it must come after all of them.
    this.alarmRepositoryProvider = dagger.internal.DoubleCheck.provider(AlarmRepositoryFactory.create(alarmModuleParam, alarmListsRepositoryProvider, bitmapRepositoryProvider, dateRepositoryProvider, sharedPreferencesRepositoryProvider));
    this.infoRepositoryProvider = dagger.internal.DoubleCheck.provider(AlarmReceiverFactory.create(alarmModuleParam));
    this.osVersionCheckerProvider = dagger.internal.DoubleCheck.provider(AlarmStoreFactory.create(alarmModuleParam));
    this.permissionRepositoryProvider = dagger.internal.DoubleCheck.provider(AlarmCacheFactory.create(alarmModuleParam));
    this.loginRepositoryProvider = dagger.internal.DoubleCheck.provider(AlarmHelperFactory.create(alarmModuleParam));
    // Needs loginRepositoryProvider, which the previous line assigns.
    this.logRepositoryProvider = dagger.internal.DoubleCheck.provider(AlarmBinderFactory.create(alarmModuleParam, loginRepositoryProvider));
    // The log store takes the SDK version, device checker, repository and log sender providers,
    // all assigned above.
    this.logUseCaseProvider = dagger.internal.DoubleCheck.provider(AlarmInteractorFactory.create(alarmModuleParam, osVersionCheckerProvider, permissionRepositoryProvider, alarmListsRepositoryProvider, logRepositoryProvider));
    this.coroutineJobProvider = dagger.internal.DoubleCheck.provider(CoroutineJobProvider.create(coroutineModuleParam));
    // Unlike the others, this provider is not passed to f.a.a.a. Each of its get() calls
    // constructs a new AlarmListsViewModel.
    this.viewModelProvider = ViewModelRegistryProvider.create(alarmListsRepositoryProvider, alarmRepositoryProvider, dateRepositoryProvider, stringProviderRepositoryProvider, infoRepositoryProvider, osVersionCheckerProvider, permissionRepositoryProvider, logRepositoryProvider, logUseCaseProvider, coroutineJobProvider);
  }

  /**
   * Sets the activity's factory through ViewModelFactoryInjector; every injection creates a new
   * ViewModelFactory and a new map.
   */
  private AlarmListsActivity injectActivity(AlarmListsActivity instance) {
    ViewModelFactoryInjector.injectFactory(instance, createViewModelFactory());
    return instance;
  }

  private Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> viewModelMap() {
    // Only AlarmListsViewModel is registered. The raw cast lets its provider go into a map valued
    // javax.inject.Provider<ViewModel>, since Java generic types don't convert between each other. The map returned by
    // singletonMap cannot be modified.
    return Collections.<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>>singletonMap(AlarmListsViewModel.class, (javax.inject.Provider) viewModelProvider);
  }

  private ViewModelFactory createViewModelFactory() {
    return new ViewModelFactory(viewModelMap());
  }

  /**
   * The only injection entry point. It returns nothing, so the activity is changed in place.
   */
  @Override
  public void injectAlarmLists(AlarmListsActivity activity) {
    injectActivity(activity);
  }

  /**
   * Collects modules for build. Only setAlarmModule exists, so coroutineModule is always null at
   * build and a new CoroutineModule is made.
   */
  public static final class Builder {
    private AlarmModule alarmModule;

    private CoroutineModule coroutineModule;

    private Builder() {
    }

    public AlarmListsInjector build() {
      // Throws IllegalStateException when setAlarmModule was never called.
      dagger.internal.Preconditions.checkBuilderRequirement(alarmModule, AlarmModule.class);
      if (coroutineModule == null) {
        this.coroutineModule = new CoroutineModule();
      }
      return new AlarmListsComponent(alarmModule, coroutineModule);
    }

    public Builder setAlarmModule(AlarmModule alarmModule) {
      // Rejects null at once with NullPointerException rather than at build time.
      dagger.internal.Preconditions.checkNotNull(alarmModule);
      this.alarmModule = alarmModule;
      return this;
    }
  }
}
