/*
 * Immutable value holder pairing an HTTP status code and message with a second code and message
 * named aag. Any of the four may be null. Equality, hashing and the text form all cover the same
 * four fields in the same order, so two instances built from equal arguments compare equal and
 * hash alike.
 */
package app.acookie.api;

import kotlin.jvm.internal.Intrinsics;

public final class ACookieError {
    public final Integer httpResponseCode;
    public final String httpMessage;
    public final Integer aagResponseCode;
    public final String aagMessage;

    public ACookieError(Integer httpResponseCode, String httpMessage, Integer aagResponseCode, String aagMessage) {
        this.httpResponseCode = httpResponseCode;
        this.httpMessage = httpMessage;
        this.aagResponseCode = aagResponseCode;
        this.aagMessage = aagMessage;
    }

    /**
     * Compares field by field with null-safe equality, so null matches only null. The class is
     * final, so no subclass can change this comparison.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ACookieError)) return false;
        ACookieError t = (ACookieError) other;
        if (!Intrinsics.areEqual(httpResponseCode, t.httpResponseCode)) return false;
        if (!Intrinsics.areEqual(httpMessage, t.httpMessage)) return false;
        if (!Intrinsics.areEqual(aagResponseCode, t.aagResponseCode)) return false;
        if (!Intrinsics.areEqual(aagMessage, t.aagMessage)) return false;
        return true;
    }

    /**
     * Folds the four fields with the usual multiplier 31 and counts null as 0, so an instance with
     * every field null hashes to 0.
     */
    public int hashCode() {
        int result;
        result = (httpResponseCode != null ? httpResponseCode.hashCode() : 0);
        result = 31 * result + (httpMessage != null ? httpMessage.hashCode() : 0);
        result = 31 * result + (aagResponseCode != null ? aagResponseCode.hashCode() : 0);
        result = 31 * result + (aagMessage != null ? aagMessage.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ACookieError(httpResponseCode=" + httpResponseCode + ", httpMessage=" + httpMessage + ", aagResponseCode=" + aagResponseCode + ", aagMessage=" + aagMessage + ")";
    }


}
