package jp.co.weltalin.android.vassist.alarm.di;

import javax.inject.Provider;

import kotlinx.coroutines.p1;

/**
 * Supplies the job from JobModule. No instance is kept, so each get() asks the module anew.
 */
public final class JobProvider implements Provider {
  private final JobModule module;

  public JobProvider(JobModule module) {
    this.module = module;
  }

  @Override
  public p1 get() {
    return provideJob(module);
  }

  public static JobProvider create(JobModule module) {
    return new JobProvider(module);
  }

  public static p1 provideJob(JobModule instance) {
    p1 job = instance.createJob();
    f.a.b_2.c(job);
    return job;
  }
}
