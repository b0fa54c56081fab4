/*
 * Creates a new AlarmListsViewModel on each get() by resolving ten dependency providers and
 * passing their values, in a fixed order, to the view model's constructor. The class holds only
 * the providers, so whether two view models share a repository, scheduler or Job depends on
 * whether those providers cache their results. create and the constructor take the same arguments
 * in the same order. newInstance lets a caller build the view model from ready objects without any
 * providers.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import jp.co.weltalin.android.vassist.alarm.viewmodel.list.AlarmListsViewModel;
import kotlinx.coroutines.Job;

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
 * Builds AlarmListsViewModel from ten providers. Names don't follow types:
 * alarmListsRepositoryProvider yields an AlarmRepository, alarmRepositoryProvider an
 * AlarmScheduler, infoRepositoryProvider a ToastSink, permissionRepositoryProvider a DeviceChecker
 * and logUseCaseProvider an AlarmLogStore.
 */
public final class ViewModelRegistryProvider implements javax.inject.Provider<AlarmListsViewModel> {
  /**
   * Each field is read once per get() and none is resolved at construction, so a failure inside a
   * provider shows up only when a view model is requested.
   */
  private final javax.inject.Provider<AlarmRepository> alarmListsRepositoryProvider;

  private final javax.inject.Provider<AlarmScheduler> alarmRepositoryProvider;

  private final javax.inject.Provider<DayMask> dateRepositoryProvider;

  private final javax.inject.Provider<StringResolver> stringProviderRepositoryProvider;

  private final javax.inject.Provider<ToastSink> infoRepositoryProvider;

  private final javax.inject.Provider<SdkVersion> osVersionCheckerProvider;

  private final javax.inject.Provider<DeviceChecker> permissionRepositoryProvider;

  /**
   * Log sender and log store come from separate providers; the view model receives both, sender
   * before store.
   */
  private final javax.inject.Provider<AlarmLogSender> logRepositoryProvider;

  private final javax.inject.Provider<AlarmLogStore> logUseCaseProvider;

  /**
   * Supplies the Job given to the view model as its last constructor argument.
   */
  private final javax.inject.Provider<Job> coroutineJobProvider;

  /**
   * Stores the providers without calling them, so constructing this object creates no
   * dependencies.
   */
  public ViewModelRegistryProvider(javax.inject.Provider<AlarmRepository> alarmListsRepositoryProvider,
      javax.inject.Provider<AlarmScheduler> alarmRepositoryProvider,
      javax.inject.Provider<DayMask> dateRepositoryProvider,
      javax.inject.Provider<StringResolver> stringProviderRepositoryProvider,
      javax.inject.Provider<ToastSink> infoRepositoryProvider, javax.inject.Provider<SdkVersion> osVersionCheckerProvider,
      javax.inject.Provider<DeviceChecker> permissionRepositoryProvider,
      javax.inject.Provider<AlarmLogSender> logRepositoryProvider, javax.inject.Provider<AlarmLogStore> logUseCaseProvider,
      javax.inject.Provider<Job> coroutineJobProvider) {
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
  public AlarmListsViewModel get() {
    // Providers are resolved left to right in field order. If one throws, the later ones are not
    // called and no view model is created.
    return newInstance(alarmListsRepositoryProvider.get(), alarmRepositoryProvider.get(), dateRepositoryProvider.get(), stringProviderRepositoryProvider.get(), infoRepositoryProvider.get(), osVersionCheckerProvider.get(), permissionRepositoryProvider.get(), logRepositoryProvider.get(), logUseCaseProvider.get(), coroutineJobProvider.get());
  }

  /**
   * Takes the same ten providers as the constructor. Every slot has a different element type, so
   * passing two providers in swapped order fails to compile instead of wiring the wrong
   * dependency.
   */
  public static ViewModelRegistryProvider create(
      javax.inject.Provider<AlarmRepository> alarmListsRepositoryProvider,
      javax.inject.Provider<AlarmScheduler> alarmRepositoryProvider,
      javax.inject.Provider<DayMask> dateRepositoryProvider,
      javax.inject.Provider<StringResolver> stringProviderRepositoryProvider,
      javax.inject.Provider<ToastSink> infoRepositoryProvider, javax.inject.Provider<SdkVersion> osVersionCheckerProvider,
      javax.inject.Provider<DeviceChecker> permissionRepositoryProvider,
      javax.inject.Provider<AlarmLogSender> logRepositoryProvider, javax.inject.Provider<AlarmLogStore> logUseCaseProvider,
      javax.inject.Provider<Job> coroutineJobProvider) {
    return new ViewModelRegistryProvider(alarmListsRepositoryProvider, alarmRepositoryProvider, dateRepositoryProvider, stringProviderRepositoryProvider, infoRepositoryProvider, osVersionCheckerProvider, permissionRepositoryProvider, logRepositoryProvider, logUseCaseProvider, coroutineJobProvider);
  }

  /**
   * Parameter order mirrors the fields and must match the AlarmListsViewModel constructor,
   * because the arguments are passed straight through in this order.
   */
  public static AlarmListsViewModel newInstance(AlarmRepository alarmListsRepository,
      AlarmScheduler alarmRepository, DayMask dateRepository,
      StringResolver stringProviderRepository, ToastSink infoRepository,
      SdkVersion osVersionChecker, DeviceChecker permissionRepository,
      AlarmLogSender logRepository, AlarmLogStore logUseCase, Job coroutineJob) {
    return new AlarmListsViewModel(alarmListsRepository, alarmRepository, dateRepository, stringProviderRepository, infoRepository, osVersionChecker, permissionRepository, logRepository, logUseCase, coroutineJob);
  }
}
