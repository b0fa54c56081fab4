/*
 * Adapts a LiveData observer so that the handler sees each Event's content only once;
 * re-deliveries, null events and null content are dropped.
 */
package jp.co.weltalin.yconnect;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EventObserver<T> implements Observer<Event<? extends T>> {
    private final Function1<T, Unit> handler;

    public EventObserver(Function1<? super T, Unit> onEventUnhandledContent) {
        // The cast is unchecked; it lets a handler typed for a supertype of T be stored and later
        // invoked with T values.
        this.handler = (Function1<T, Unit>)onEventUnhandledContent;
    }

    @Override
    public void onChanged(Event<? extends T> event) {
        if (event != null) {
            T v = event.getContentIfNotHandled();
            if (v != null) {
                this.handler.invoke(v);
            }
        }
    }

}
