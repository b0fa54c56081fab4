package jp.co.weltalin.android.vassist.alarm.di2;

import kotlinx.coroutines.Job;

/**
 * Supplies the Job from CoroutineModule.provideJob. Every get() calls the module again, so this
 * class keeps no single Job of its own.
 */
public final class CoroutineJobProvider implements javax.inject.Provider<Job> {
  private final CoroutineModule coroutineModule;

  public CoroutineJobProvider(CoroutineModule coroutineModule) {
    this.coroutineModule = coroutineModule;
  }

  @Override
  public Job get() {
    return provideCoroutineJob(coroutineModule);
  }

  public static CoroutineJobProvider create(CoroutineModule coroutineModule) {
    return new CoroutineJobProvider(coroutineModule);
  }

  public static Job provideCoroutineJob(CoroutineModule instance) {
    Job job = instance.provideJob();
    dagger.internal.Preconditions.checkNotNullFromProvides(job);
    return job;
  }
}
