/*
 * Builds the settings view model from four dependency providers. Every get resolves all four and
 * passes them by position to the view-model constructor. Nothing is cached here, so each get
 * returns a new view model; whether the dependencies underneath are shared depends on the
 * providers passed in. The component uses this as the provider behind its only ViewModelFactory
 * map entry.
 */
package jp.co.weltalin.android.vassist.alarm.injection;

import javax.inject.Provider;

import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;

/**
 * アラーム共通設定ビューモデルのプロバイダ
 */
public final class SettingsViewModelFactory implements Provider<AlarmCommonSettingsViewModel> {
  /**
   * Provider of the SdkVersion, which is passed first to the view model.
   */
  private final Provider<SdkVersion> alarmRepositoryProvider;

  /**
   * Provider of the scheduler, which is passed second to the view model.
   */
  private final Provider<AlarmScheduler> alarmRepositoryProvider2;

  private final Provider<KeyValueStore> sharedPreferencesRepositoryProvider;

  private final Provider<AlarmLogSender> accountRepositoryProvider;

  public SettingsViewModelFactory(
      Provider<SdkVersion> alarmRepositoryProvider,
      Provider<AlarmScheduler> alarmRepositoryProvider2,
      Provider<KeyValueStore> sharedPreferencesRepositoryProvider,
      Provider<AlarmLogSender> accountRepositoryProvider) {
    this.alarmRepositoryProvider = alarmRepositoryProvider;
    this.alarmRepositoryProvider2 = alarmRepositoryProvider2;
    this.sharedPreferencesRepositoryProvider = sharedPreferencesRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  public static SettingsViewModelFactory create(
      Provider<SdkVersion> alarmRepositoryProvider,
      Provider<AlarmScheduler> alarmRepositoryProvider2,
      Provider<KeyValueStore> sharedPreferencesRepositoryProvider,
      Provider<AlarmLogSender> accountRepositoryProvider) {
    return new SettingsViewModelFactory(
        alarmRepositoryProvider,
        alarmRepositoryProvider2,
        sharedPreferencesRepositoryProvider,
        accountRepositoryProvider);
  }

  public static AlarmCommonSettingsViewModel newInstance(
      SdkVersion appRepository, AlarmScheduler alarm, KeyValueStore storage, AlarmLogSender log) {
    // Argument order must match the view-model constructor: SdkVersion, scheduler, key-value
    // store, log sender. The method is static so callers that already hold the values can skip the
    // providers.
    return new AlarmCommonSettingsViewModel(appRepository, alarm, storage, log);
  }

  @Override
  public AlarmCommonSettingsViewModel get() {
    // Resolves the four providers in field order on every call.
    return newInstance(
        alarmRepositoryProvider.get(),
        alarmRepositoryProvider2.get(),
        sharedPreferencesRepositoryProvider.get(),
        accountRepositoryProvider.get());
  }
}
