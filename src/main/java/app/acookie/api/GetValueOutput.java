/*
 * Immutable wrapper around one string value, which may be null, compared by value.
 */
package app.acookie.api;

import kotlin.jvm.internal.Intrinsics;

public final class GetValueOutput {

    public final String value;

    public GetValueOutput(String value) {
        this.value = value;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GetValueOutput)) return false;
        GetValueOutput t = (GetValueOutput) other;
        if (!Intrinsics.areEqual(value, t.value)) return false;
        return true;
    }

    /**
     * The hash is the string's own hash, or 0 for null, matching equals, which treats two nulls as
     * equal.
     */
    public int hashCode() {
        int result;
        result = (value != null ? value.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "GetValueOutput(value=" + value + ")";
    }
}
