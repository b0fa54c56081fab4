package jp.co.weltalin.android.vassist.alarm.di;

import kotlinx.coroutines.p1;
import kotlinx.coroutines.t1;

public final class JobModule {
    /**
     * JobProvider calls this on every get(), and nothing caches the result.
     */
    public final p1 createJob() {
        return t1.b(null, 1, null);
    }
}
