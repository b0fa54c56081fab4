package jp.co.weltalin.android.vassist.alarm.di2;

import kotlinx.coroutines.p1;
import kotlinx.coroutines.t1;

public final class CoroutineModule {

    /**
     * Nothing is cached here; each call returns whatever t1.b gives for these arguments.
     */
    public final p1 provideJob() {
        return t1.b(null, 1, null);
    }

}
