package jp.co.weltalin.android.vassist.alarm.di2;

import kotlinx.coroutines.p1;

/**
 * Supplies the p1 from CoroutineModule.provideJob. Every get() calls the module again, so this
 * class keeps no single p1 of its own.
 */
public final class CoroutineJobProvider implements g.a.a<p1> {
  private final CoroutineModule coroutineModule;

  public CoroutineJobProvider(CoroutineModule coroutineModule) {
    this.coroutineModule = coroutineModule;
  }

  @Override
  public p1 get() {
    return provideCoroutineJob(coroutineModule);
  }

  public static CoroutineJobProvider create(CoroutineModule coroutineModule) {
    return new CoroutineJobProvider(coroutineModule);
  }

  public static p1 provideCoroutineJob(CoroutineModule instance) {
    p1 job = instance.provideJob();
    f.a.b_2.c(job);
    return job;
  }
}
