/*
 * Exposes JobModule through the Provider interface: each get asks the module for a new Job and
 * passes it through Dagger's provides check, which throws on null, so every get yields a separate
 * Job.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import javax.inject.Provider;

import kotlinx.coroutines.Job;

public final class JobProvider implements Provider {
  private final JobModule module;

  public JobProvider(JobModule module) {
    this.module = module;
  }

  @Override
  public Job get() {
    return provideJob(module);
  }

  public static JobProvider create(JobModule module) {
    return new JobProvider(module);
  }

  public static Job provideJob(JobModule instance) {
    Job job = instance.createJob();
    dagger.internal.Preconditions.checkNotNullFromProvides(job);
    return job;
  }
}
