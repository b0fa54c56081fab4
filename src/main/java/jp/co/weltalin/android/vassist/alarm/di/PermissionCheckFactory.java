/*
 * Hands out the DeviceChecker built by AlarmModule and resolves it afresh on each get through the
 * static provideInstance, which callers can also invoke directly.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import javax.inject.Provider;

import jp.co.weltalin.android.vassist.alarm.device.DeviceChecker;

public final class PermissionCheckFactory implements Provider {
  private final AlarmModule component;

  public PermissionCheckFactory(AlarmModule component) {
    this.component = component;
  }

  @Override
  public DeviceChecker get() {
    return provideInstance(component);
  }

  public static PermissionCheckFactory create(AlarmModule component) {
    return new PermissionCheckFactory(component);
  }

  public static DeviceChecker provideInstance(AlarmModule component) {
    // The checker comes from AlarmModule's provideOsVersionCheckerImpl; if that returns null, the
    // provides check on the next line throws.
    DeviceChecker checker = component.provideOsVersionCheckerImpl();
    dagger.internal.Preconditions.checkNotNullFromProvides(checker);
    return checker;
  }
}
