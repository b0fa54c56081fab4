package jp.co.weltalin.android.vassist.alarm.generate;

import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView;

/**
 * Supplies an AlarmGenerateViewModel for the AlarmEditView given by wrappedProvider. Each get()
 * asks for the view again and constructs a new view model.
 */
public final class AlarmDependencyProvider implements g.a.a<AlarmGenerateViewModel> {
  private final g.a.a<AlarmEditView> wrappedProvider;

  public AlarmDependencyProvider(g.a.a<AlarmEditView> wrappedProvider) {
    this.wrappedProvider = wrappedProvider;
  }

  @Override
  public AlarmGenerateViewModel get() {
    return newInstance(wrappedProvider.get());
  }

  public static AlarmDependencyProvider create(g.a.a<AlarmEditView> wrappedProvider) {
    return new AlarmDependencyProvider(wrappedProvider);
  }

  public static AlarmGenerateViewModel newInstance(AlarmEditView view) {
    return new AlarmGenerateViewModel(view);
  }
}
