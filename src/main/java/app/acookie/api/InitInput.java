/*
 * Immutable pair of an application Context and a debug flag, compared and hashed by both.
 */
package app.acookie.api;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class InitInput {
    /**
     * A null context is rejected at once with an exception, so instances built here never reach
     * the null branch in hashCode.
     */
    public InitInput(Context applicationContext, boolean isDebug) {
        Intrinsics.checkParameterIsNotNull(applicationContext, "applicationContext");
        this.applicationContext = applicationContext;
        this.isDebug = isDebug;
    }

    public final Context applicationContext;

    public final boolean isDebug;

    /**
     * Contexts compare with their own equals, so the same context with the same flag gives equal
     * inputs. hashCode adds 1 for debug and 0 otherwise.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof InitInput)) return false;
        InitInput t = (InitInput) other;
        if (!Intrinsics.areEqual(applicationContext, t.applicationContext)) return false;
        if (isDebug != t.isDebug) return false;
        return true;
    }

    public int hashCode() {
        int result;
        result = (applicationContext != null ? applicationContext.hashCode() : 0);
        result = 31 * result + (isDebug ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "InitInput(applicationContext=" + applicationContext + ", isDebug=" + isDebug + ")";
    }
}
