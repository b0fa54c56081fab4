/*
 * Creates a new AlarmGenerateViewModel on every get() from the AlarmEditView that the wrapped
 * provider returns at that moment; newInstance does the same for a view already in hand.
 */
package jp.co.weltalin.android.vassist.alarm.generate;

import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView;

public final class AlarmDependencyProvider implements javax.inject.Provider<AlarmGenerateViewModel> {
  private final javax.inject.Provider<AlarmEditView> wrappedProvider;

  /**
   * Stores the provider unresolved; the view is fetched only when get() runs.
   */
  public AlarmDependencyProvider(javax.inject.Provider<AlarmEditView> wrappedProvider) {
    this.wrappedProvider = wrappedProvider;
  }

  @Override
  public AlarmGenerateViewModel get() {
    return newInstance(wrappedProvider.get());
  }

  public static AlarmDependencyProvider create(javax.inject.Provider<AlarmEditView> wrappedProvider) {
    return new AlarmDependencyProvider(wrappedProvider);
  }

  public static AlarmGenerateViewModel newInstance(AlarmEditView view) {
    return new AlarmGenerateViewModel(view);
  }
}
