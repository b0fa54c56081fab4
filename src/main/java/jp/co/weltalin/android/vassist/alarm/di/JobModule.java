/*
 * Creates a fresh coroutine Job with no parent on every call.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public final class JobModule {
    public final Job createJob() {
        return JobKt.Job(null);
    }
}
