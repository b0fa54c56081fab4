/*
 * Posts one-shot Resource states (loading, success, error) into LiveData, each wrapped in a fresh
 * Event so observers consume it once.
 */
package jp.co.weltalin.yconnect;

import androidx.lifecycle.MutableLiveData;

public final class LiveDataEventsKt {
    public static final <T> void postSingleLoading(MutableLiveData<Event<Resource<T>>> $this$postSingleLoading) {
        postSingleEvent($this$postSingleLoading, Resource.Companion.<T>loading());
    }

    public static final <T> void postSingleSuccess(MutableLiveData<Event<Resource<T>>> $this$postSingleSuccess, T v) {
        postSingleEvent($this$postSingleSuccess, Resource.Companion.success(v));
    }

    public static final <T> void postSingleError(MutableLiveData<Event<Resource<T>>> $this$postSingleError, Throwable v) {
        postSingleEvent($this$postSingleError, Resource.Companion.<T>error(v));
    }

    public static final <T> void postSingleEvent(MutableLiveData<Event<T>> $this$postSingleEvent, T v) {
        // postValue may be called from any thread and delivers on the main thread; if several
        // values are posted before that runs, only the last reaches observers.
        $this$postSingleEvent.postValue(new Event<>(v));
    }

}
