/*
 * Provides the AudioPlayer. On each get it resolves the SDK-version and string-resolver providers
 * and passes both to AlarmModule.provideRingtoneRepository, then runs the result through Dagger's
 * provides check, which throws on null.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import javax.inject.Provider;

import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;
import jp.co.weltalin.android.vassist.alarm.d.b.player.AudioPlayer;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;

public final class RingtoneRepositoryFactory implements Provider {
  private final AlarmModule component;

  private final Provider<SdkVersion> alarmOsVersionCheckerProvider;

  private final Provider<StringResolver> stringProviderProvider;

  public RingtoneRepositoryFactory(AlarmModule component, Provider<SdkVersion> alarmOsVersionChecker,
      Provider<StringResolver> stringProvider) {
    this.component = component;
    this.alarmOsVersionCheckerProvider = alarmOsVersionChecker;
    this.stringProviderProvider = stringProvider;
  }

  @Override
  public AudioPlayer get() {
    // Both dependencies are fetched again on every call, so the player is built with whatever
    // instances those providers return at that moment.
    return provideInstance(component, alarmOsVersionCheckerProvider.get(), stringProviderProvider.get());
  }

  public static RingtoneRepositoryFactory create(AlarmModule component,
      Provider<SdkVersion> alarmOsVersionChecker, Provider<StringResolver> stringProvider) {
    return new RingtoneRepositoryFactory(component, alarmOsVersionChecker, stringProvider);
  }

  /**
   * Builds the player without a factory instance when both dependencies are already in hand; the
   * module method receives them in this order.
   */
  public static AudioPlayer provideInstance(AlarmModule component,
      SdkVersion alarmOsVersionChecker, StringResolver stringProvider) {
    AudioPlayer player = component.provideRingtoneRepository(alarmOsVersionChecker, stringProvider);
    dagger.internal.Preconditions.checkNotNullFromProvides(player);
    return player;
  }
}
