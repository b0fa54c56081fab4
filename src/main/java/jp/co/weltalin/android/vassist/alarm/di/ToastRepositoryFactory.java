/*
 * Obtains the ToastSink from AlarmModule on each get through the static provideInstance, which
 * callers can also invoke directly without a factory.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import javax.inject.Provider;

import jp.co.weltalin.android.vassist.alarm.d.b.toast.ToastSink;

public final class ToastRepositoryFactory implements Provider {
  private final AlarmModule component;

  public ToastRepositoryFactory(AlarmModule component) {
    this.component = component;
  }

  @Override
  public ToastSink get() {
    return provideInstance(component);
  }

  public static ToastRepositoryFactory create(AlarmModule component) {
    return new ToastRepositoryFactory(component);
  }

  public static ToastSink provideInstance(AlarmModule component) {
    // The sink comes from AlarmModule's provideSettingsRepository, so changing that method's
    // return type or name affects this factory; a null result makes the check below throw.
    ToastSink sink = component.provideSettingsRepository();
    dagger.internal.Preconditions.checkNotNullFromProvides(sink);
    return sink;
  }
}
