/*
 * Immutable queued request carrying a Context, an int type and an int priority, compared and
 * hashed by all three.
 */
package app.acookie.api;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class RequestQueueElement {

    /**
     * A null context throws at once. Type and priority accept any int, with no range check here.
     */
    public RequestQueueElement(Context context, int type, int priority) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.type = type;
        this.priority = priority;
    }

    public final Context context;
    public final int type;
    public final int priority;

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RequestQueueElement)) return false;
        RequestQueueElement t = (RequestQueueElement) other;
        if (!Intrinsics.areEqual(context, t.context)) return false;
        if (type != t.type) return false;
        if (priority != t.priority) return false;
        return true;
    }

    /**
     * Adds type and priority straight into the 31-multiplier fold. For a context hashing to h,
     * type 2 and priority 1, the result is 961h + 63, wrapping on overflow.
     */
    public int hashCode() {
        int result;
        result = (context != null ? context.hashCode() : 0);
        result = 31 * result + (type);
        result = 31 * result + (priority);
        return result;
    }

    @Override
    public String toString() {
        return "RequestQueueElement(context=" + context + ", type=" + type + ", priority=" + priority + ")";
    }

}
