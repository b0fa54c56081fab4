/*
 * Each value set through setValue reaches an observer only once. setValue raises a shared flag,
 * and every observer is wrapped so that the first wrapper to see the change clears the flag and
 * forwards the value.
 */
package jp.co.weltalin.android.vassist.alarm.common;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Live data that hands each set value to its observer only once.
 */
public final class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        hasActiveObservers();
        super.observe(owner, new Observer<T>() {
            @Override
            public final void onChanged(T t) {
                // The atomic compare-and-set lets one delivery through per set. The flag is shared
                // by all wrappers, so when two observers are active only the first one notified
                // receives the value.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        pending.set(true);
        super.setValue(t);
    }
}
