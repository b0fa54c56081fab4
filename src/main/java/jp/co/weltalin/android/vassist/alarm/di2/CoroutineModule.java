package jp.co.weltalin.android.vassist.alarm.di2;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public final class CoroutineModule {

    /**
     * Nothing is cached here; each call returns whatever Job() gives for these arguments.
     */
    public final Job provideJob() {
        return JobKt.Job(null);
    }

}
