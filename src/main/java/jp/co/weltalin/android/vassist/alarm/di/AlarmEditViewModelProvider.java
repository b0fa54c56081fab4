/*
 * Turns the edit module plus twelve dependency providers into an AlarmEditView. The constructor
 * only stores the providers, and nothing is resolved until get. get pulls one value from each
 * provider and hands them to the static provideView, which delegates to
 * AlarmEditModule.provideView and rejects a null result through Dagger's provides check. The
 * static create and provideView methods let callers either keep a reusable factory or build the
 * view directly from values they already hold.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import javax.inject.Provider;

import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.device.DeviceChecker;
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender;
import jp.co.weltalin.android.vassist.alarm.d.b.player.AudioPlayer;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;
import jp.co.weltalin.android.vassist.alarm.d.b.toast.ToastSink;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmFactory;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;

import kotlinx.coroutines.Job;

public final class AlarmEditViewModelProvider implements Provider {
  /**
   * The module whose provideView does the actual construction; every get call goes through this
   * same module instance.
   */
  private final AlarmEditModule module;

  /**
   * Each of these providers is asked for a value on every get call. Whether the view shares a
   * repository with other objects therefore depends on how that provider scopes its value, not on
   * this class.
   */
  private final Provider<AlarmRepository> alarmListsRepositoryProvider;

  private final Provider<AudioPlayer> ringtoneRepositoryProvider;

  private final Provider<AlarmScheduler> alarmManagerRepositoryProvider;

  private final Provider<DayMask> dateRepositoryProvider;

  private final Provider<StringResolver> stringProviderRepositoryProvider;

  private final Provider<KeyValueStore> sharedPreferencesRepositoryProvider;

  private final Provider<ToastSink> toastRepositoryProvider;

  private final Provider<SdkVersion> alarmOsVersionCheckerProvider;

  private final Provider<DeviceChecker> permissionCheckerProvider;

  private final Provider<AlarmFactory> alarmTranslatorRepositoryProvider;

  private final Provider<AlarmLogSender> logRepositoryProvider;

  private final Provider<Job> jobProvider;

  /**
   * Stores the providers without calling any of them, so no dependency is created until get runs.
   */
  public AlarmEditViewModelProvider(AlarmEditModule module,
      Provider<AlarmRepository> alarmListsRepository,
      Provider<AudioPlayer> ringtoneRepository,
      Provider<AlarmScheduler> alarmManagerRepository, Provider<DayMask> dateRepository,
      Provider<StringResolver> stringProviderRepository,
      Provider<KeyValueStore> sharedPreferencesRepository, Provider<ToastSink> toastRepository,
      Provider<SdkVersion> alarmOsVersionChecker,
      Provider<DeviceChecker> permissionCheckRepository,
      Provider<AlarmFactory> alarmTranslatorRepository, Provider<AlarmLogSender> logRepository,
      Provider<Job> jobProvider) {
    this.module = module;
    this.alarmListsRepositoryProvider = alarmListsRepository;
    this.ringtoneRepositoryProvider = ringtoneRepository;
    this.alarmManagerRepositoryProvider = alarmManagerRepository;
    this.dateRepositoryProvider = dateRepository;
    this.stringProviderRepositoryProvider = stringProviderRepository;
    this.sharedPreferencesRepositoryProvider = sharedPreferencesRepository;
    this.toastRepositoryProvider = toastRepository;
    this.alarmOsVersionCheckerProvider = alarmOsVersionChecker;
    this.permissionCheckerProvider = permissionCheckRepository;
    this.alarmTranslatorRepositoryProvider = alarmTranslatorRepository;
    this.logRepositoryProvider = logRepository;
    this.jobProvider = jobProvider;
  }

  @Override
  public AlarmEditView get() {
    // Resolves all twelve providers in parameter order and forwards them.
    // AlarmEditModule.provideView constructs a fresh instance each time, so two get calls yield
    // two distinct views.
    return provideView(module, alarmListsRepositoryProvider.get(), ringtoneRepositoryProvider.get(), alarmManagerRepositoryProvider.get(), dateRepositoryProvider.get(), stringProviderRepositoryProvider.get(), sharedPreferencesRepositoryProvider.get(), toastRepositoryProvider.get(), alarmOsVersionCheckerProvider.get(), permissionCheckerProvider.get(), alarmTranslatorRepositoryProvider.get(), logRepositoryProvider.get(), jobProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, taking the same providers in the same order.
   */
  public static AlarmEditViewModelProvider create(AlarmEditModule module,
      Provider<AlarmRepository> alarmListsRepository,
      Provider<AudioPlayer> ringtoneRepository,
      Provider<AlarmScheduler> alarmManagerRepository, Provider<DayMask> dateRepository,
      Provider<StringResolver> stringProviderRepository,
      Provider<KeyValueStore> sharedPreferencesRepository, Provider<ToastSink> toastRepository,
      Provider<SdkVersion> alarmOsVersionChecker,
      Provider<DeviceChecker> permissionCheckRepository,
      Provider<AlarmFactory> alarmTranslatorRepository, Provider<AlarmLogSender> logRepository,
      Provider<Job> jobProvider) {
    return new AlarmEditViewModelProvider(module, alarmListsRepository, ringtoneRepository, alarmManagerRepository, dateRepository, stringProviderRepository, sharedPreferencesRepository, toastRepository, alarmOsVersionChecker, permissionCheckRepository, alarmTranslatorRepository, logRepository, jobProvider);
  }

  /**
   * Builds the view from values that are already resolved, so a caller holding concrete
   * dependencies can skip the provider layer entirely.
   */
  public static AlarmEditView provideView(AlarmEditModule instance,
      AlarmRepository alarmListsRepository, AudioPlayer ringtoneRepository,
      AlarmScheduler alarmManagerRepository, DayMask dateRepository,
      StringResolver stringProviderRepository, KeyValueStore sharedPreferencesRepository,
      ToastSink toastRepository, SdkVersion alarmOsVersionChecker,
      DeviceChecker permissionCheckRepository, AlarmFactory alarmTranslatorRepository,
      AlarmLogSender logRepository, Job jobProvider) {
    AlarmEditView view = instance.provideView(alarmListsRepository, ringtoneRepository, alarmManagerRepository, dateRepository, stringProviderRepository, sharedPreferencesRepository, toastRepository, alarmOsVersionChecker, permissionCheckRepository, alarmTranslatorRepository, logRepository, jobProvider);
    // Dagger's provides check throws if the module returned null. A missing view therefore fails
    // here rather than as a later NullPointerException where it is used.
    dagger.internal.Preconditions.checkNotNullFromProvides(view);
    return view;
  }
}
