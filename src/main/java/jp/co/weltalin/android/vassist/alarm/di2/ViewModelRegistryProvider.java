package jp.co.weltalin.android.vassist.alarm.di2;

import kotlinx.coroutines.p1;

import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.device.DeviceChecker;
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogStore;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;
import jp.co.weltalin.android.vassist.alarm.d.b.toast.ToastSink;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;

/**
 * Builds AlarmDetailViewModel from ten providers. Names don't follow types:
 * alarmListsRepositoryProvider yields an AlarmRepository, alarmRepositoryProvider an
 * AlarmScheduler, infoRepositoryProvider a ToastSink, permissionRepositoryProvider a DeviceChecker
 * and logUseCaseProvider an AlarmLogStore.
 */
public final class ViewModelRegistryProvider implements g.a.a<AlarmDetailViewModel> {
  private final g.a.a<AlarmRepository> alarmListsRepositoryProvider;

  private final g.a.a<AlarmScheduler> alarmRepositoryProvider;

  private final g.a.a<DayMask> dateRepositoryProvider;

  private final g.a.a<StringResolver> stringProviderRepositoryProvider;

  private final g.a.a<ToastSink> infoRepositoryProvider;

  private final g.a.a<SdkVersion> osVersionCheckerProvider;

  private final g.a.a<DeviceChecker> permissionRepositoryProvider;

  private final g.a.a<AlarmLogSender> logRepositoryProvider;

  private final g.a.a<AlarmLogStore> logUseCaseProvider;

  /**
   * In AlarmListsComponent this is the CoroutineJobProvider built from the component's
   * CoroutineModule.
   */
  private final g.a.a<p1> coroutineJobProvider;

  public ViewModelRegistryProvider(g.a.a<AlarmRepository> alarmListsRepositoryProvider,
      g.a.a<AlarmScheduler> alarmRepositoryProvider,
      g.a.a<DayMask> dateRepositoryProvider,
      g.a.a<StringResolver> stringProviderRepositoryProvider,
      g.a.a<ToastSink> infoRepositoryProvider, g.a.a<SdkVersion> osVersionCheckerProvider,
      g.a.a<DeviceChecker> permissionRepositoryProvider,
      g.a.a<AlarmLogSender> logRepositoryProvider, g.a.a<AlarmLogStore> logUseCaseProvider,
      g.a.a<p1> coroutineJobProvider) {
    this.alarmListsRepositoryProvider = alarmListsRepositoryProvider;
    this.alarmRepositoryProvider = alarmRepositoryProvider;
    this.dateRepositoryProvider = dateRepositoryProvider;
    this.stringProviderRepositoryProvider = stringProviderRepositoryProvider;
    this.infoRepositoryProvider = infoRepositoryProvider;
    this.osVersionCheckerProvider = osVersionCheckerProvider;
    this.permissionRepositoryProvider = permissionRepositoryProvider;
    this.logRepositoryProvider = logRepositoryProvider;
    this.logUseCaseProvider = logUseCaseProvider;
    this.coroutineJobProvider = coroutineJobProvider;
  }

  @Override
  public AlarmDetailViewModel get() {
    // Every get() queries all ten providers in field order and constructs a new view model. Any
    // sharing of dependencies between view models therefore depends only on the providers passed
    // in.
    return newInstance(alarmListsRepositoryProvider.get(), alarmRepositoryProvider.get(), dateRepositoryProvider.get(), stringProviderRepositoryProvider.get(), infoRepositoryProvider.get(), osVersionCheckerProvider.get(), permissionRepositoryProvider.get(), logRepositoryProvider.get(), logUseCaseProvider.get(), coroutineJobProvider.get());
  }

  public static ViewModelRegistryProvider create(
      g.a.a<AlarmRepository> alarmListsRepositoryProvider,
      g.a.a<AlarmScheduler> alarmRepositoryProvider,
      g.a.a<DayMask> dateRepositoryProvider,
      g.a.a<StringResolver> stringProviderRepositoryProvider,
      g.a.a<ToastSink> infoRepositoryProvider, g.a.a<SdkVersion> osVersionCheckerProvider,
      g.a.a<DeviceChecker> permissionRepositoryProvider,
      g.a.a<AlarmLogSender> logRepositoryProvider, g.a.a<AlarmLogStore> logUseCaseProvider,
      g.a.a<p1> coroutineJobProvider) {
    return new ViewModelRegistryProvider(alarmListsRepositoryProvider, alarmRepositoryProvider, dateRepositoryProvider, stringProviderRepositoryProvider, infoRepositoryProvider, osVersionCheckerProvider, permissionRepositoryProvider, logRepositoryProvider, logUseCaseProvider, coroutineJobProvider);
  }

  /**
   * Parameter order mirrors the fields and must match the AlarmDetailViewModel constructor,
   * because the arguments are passed straight through in this order.
   */
  public static AlarmDetailViewModel newInstance(AlarmRepository alarmListsRepository,
      AlarmScheduler alarmRepository, DayMask dateRepository,
      StringResolver stringProviderRepository, ToastSink infoRepository,
      SdkVersion osVersionChecker, DeviceChecker permissionRepository,
      AlarmLogSender logRepository, AlarmLogStore logUseCase, p1 coroutineJob) {
    return new AlarmDetailViewModel(alarmListsRepository, alarmRepository, dateRepository, stringProviderRepository, infoRepository, osVersionChecker, permissionRepository, logRepository, logUseCase, coroutineJob);
  }
}
