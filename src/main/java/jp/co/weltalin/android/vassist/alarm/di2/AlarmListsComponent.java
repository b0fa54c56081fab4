package jp.co.weltalin.android.vassist.alarm.di2;

import androidx.lifecycle.x;

import java.util.Collections;
import java.util.Map;

import kotlinx.coroutines.p1;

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

/**
 * Wires the view model for AlarmListsActivity from one AlarmModule and one CoroutineModule. All
 * providers are assigned once in initialize and are only read after that.
 */
public final class AlarmListsComponent implements AlarmListsInjector {
  private g.a.a<AlarmRepository> alarmListsRepositoryProvider;

  private g.a.a<BitmapLoader> bitmapRepositoryProvider;

  private g.a.a<DayMask> dateRepositoryProvider;

  private g.a.a<AlarmScheduler> alarmRepositoryProvider;

  private g.a.a<AlarmDatabase> alarmDatabaseProvider;

  private g.a.a<AlarmDao> alarmDaoProvider;

  private g.a.a<StringResolver> stringProviderRepositoryProvider;

  private g.a.a<KeyValueStore> sharedPreferencesRepositoryProvider;

  private g.a.a<ToastSink> infoRepositoryProvider;

  private g.a.a<SdkVersion> osVersionCheckerProvider;

  private g.a.a<DeviceChecker> permissionRepositoryProvider;

  private g.a.a<AlarmLogSender> logRepositoryProvider;

  private g.a.a<AccessTokenProvider> loginRepositoryProvider;

  private g.a.a<AlarmLogStore> logUseCaseProvider;

  private g.a.a<p1> coroutineJobProvider;

  private g.a.a<AlarmDetailViewModel> viewModelProvider;

  private AlarmListsComponent(AlarmModule alarmModuleParam, CoroutineModule coroutineModuleParam) {

    initialize(alarmModuleParam, coroutineModuleParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final AlarmModule alarmModuleParam,
      final CoroutineModule coroutineModuleParam) {
    // Order matters: each provider must be assigned before a later factory receives it, otherwise
    // that factory is given null. For example, alarmDaoProvider needs alarmDatabaseProvider, and
    // alarmRepositoryProvider needs the repository, bitmap, date and preferences providers above
    // it.
    this.alarmDatabaseProvider = f.a.a.a(AlarmDatabaseFactory.create(alarmModuleParam));
    this.alarmDaoProvider = f.a.a.a(AlarmDaoFactory.create(alarmModuleParam, alarmDatabaseProvider));
    this.alarmListsRepositoryProvider = f.a.a.a(AlarmListsRepositoryFactory.create(alarmModuleParam, alarmDaoProvider, alarmDatabaseProvider));
    this.bitmapRepositoryProvider = f.a.a.a(BitmapRepositoryFactory.create(alarmModuleParam));
    this.stringProviderRepositoryProvider = f.a.a.a(AlarmSchedulerFactory.create(alarmModuleParam));
    this.dateRepositoryProvider = f.a.a.a(DateRepositoryFactory.create(alarmModuleParam, stringProviderRepositoryProvider));
    this.sharedPreferencesRepositoryProvider = f.a.a.a(AlarmNotifierFactory.create(alarmModuleParam));
    this.alarmRepositoryProvider = f.a.a.a(AlarmRepositoryFactory.create(alarmModuleParam, alarmListsRepositoryProvider, bitmapRepositoryProvider, dateRepositoryProvider, sharedPreferencesRepositoryProvider));
    this.infoRepositoryProvider = f.a.a.a(AlarmReceiverFactory.create(alarmModuleParam));
    this.osVersionCheckerProvider = f.a.a.a(AlarmStoreFactory.create(alarmModuleParam));
    this.permissionRepositoryProvider = f.a.a.a(AlarmCacheFactory.create(alarmModuleParam));
    this.loginRepositoryProvider = f.a.a.a(AlarmHelperFactory.create(alarmModuleParam));
    this.logRepositoryProvider = f.a.a.a(LogRepositoryFactory.create(alarmModuleParam, loginRepositoryProvider));
    // alarmListsRepositoryProvider also feeds alarmRepositoryProvider and the view model, so all
    // three take their AlarmRepository from the same provider object.
    this.logUseCaseProvider = f.a.a.a(AlarmInteractorFactory.create(alarmModuleParam, osVersionCheckerProvider, permissionRepositoryProvider, alarmListsRepositoryProvider, logRepositoryProvider));
    this.coroutineJobProvider = f.a.a.a(CoroutineJobProvider.create(coroutineModuleParam));
    // Unlike the others, this provider is not passed to f.a.a.a. Each of its get() calls
    // constructs a new AlarmDetailViewModel.
    this.viewModelProvider = ViewModelRegistryProvider.create(alarmListsRepositoryProvider, alarmRepositoryProvider, dateRepositoryProvider, stringProviderRepositoryProvider, infoRepositoryProvider, osVersionCheckerProvider, permissionRepositoryProvider, logRepositoryProvider, logUseCaseProvider, coroutineJobProvider);
  }

  private AlarmListsActivity injectActivity(AlarmListsActivity instance) {
    // A new ViewModelFactory, with a new map, is made for every injected activity.
    ViewModelFactoryInjector.injectFactory(instance, createViewModelFactory());
    return instance;
  }

  private Map<Class<? extends x>, g.a.a<x>> viewModelMap() {
    // Only AlarmDetailViewModel is registered. The raw cast lets its provider go into a map valued
    // g.a.a<x>, since Java generic types don't convert between each other. The map returned by
    // singletonMap cannot be modified.
    return Collections.<Class<? extends x>, g.a.a<x>>singletonMap(AlarmDetailViewModel.class, (g.a.a) viewModelProvider);
  }

  private ViewModelFactory createViewModelFactory() {
    return new ViewModelFactory(viewModelMap());
  }

  @Override
  public void injectAlarmLists(AlarmListsActivity activity) {
    injectActivity(activity);
  }

  public static final class Builder {
    private AlarmModule alarmModule;

    private CoroutineModule coroutineModule;

    private Builder() {
    }

    /**
     * alarmModule must have been set. coroutineModule has no setter, so the first build creates
     * one and later builds on the same Builder reuse it.
     */
    public AlarmListsInjector build() {
      f.a.b_2.a(alarmModule, AlarmModule.class);
      if (coroutineModule == null) {
        this.coroutineModule = new CoroutineModule();
      }
      return new AlarmListsComponent(alarmModule, coroutineModule);
    }

    public Builder setAlarmModule(AlarmModule alarmModule) {
      f.a.b_2.b(alarmModule);
      this.alarmModule = alarmModule;
      return this;
    }
  }
}
