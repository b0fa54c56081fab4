/*
 * Wraps a value so it is handed out once: the first getContentIfNotHandled call returns it, and
 * every later call returns null.
 */
package jp.co.weltalin.yconnect;

public class Event<T> {
    private boolean handled;
    private final T content;

    public Event(T v) {
        content = v;
    }

    public final T getContentIfNotHandled() {
        if (handled) {
            return null;
        } else {
            handled = true;
            return content;
        }
    }

}
