/*
 * Immutable result of a cookie request. It holds a response code, message and status, an expiry
 * number, a cookie name and value, a list of strings named webview and a preId, each of which may
 * be null. Equality, hashing and toString each cover all eight fields, so the class behaves as a
 * plain value.
 */
package app.acookie.api;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ACookieResponse {

    public final Integer responseCode;

    public final String message;

    public final Integer status;

    public final Long expire;

    public final String name;

    public final String value;

    /**
     * The list is kept as passed in. Later changes made through another reference to that list
     * show through this field and alter equals and hashCode.
     */
    public final List<String> webview;

    public final String preId;

    public ACookieResponse(Integer responseCode, String message, Integer status, Long expire, String name, String value, List<String> webview, String preId) {
        this.responseCode = responseCode;
        this.message = message;
        this.status = status;
        this.expire = expire;
        this.name = name;
        this.value = value;
        this.webview = webview;
        this.preId = preId;

    }

    /**
     * Webview lists compare with List.equals, so the same strings in another order make two
     * responses unequal.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ACookieResponse)) return false;
        ACookieResponse t = (ACookieResponse) other;
        if (!Intrinsics.areEqual(responseCode, t.responseCode)) return false;
        if (!Intrinsics.areEqual(message, t.message)) return false;
        if (!Intrinsics.areEqual(status, t.status)) return false;
        if (!Intrinsics.areEqual(expire, t.expire)) return false;
        if (!Intrinsics.areEqual(name, t.name)) return false;
        if (!Intrinsics.areEqual(value, t.value)) return false;
        if (!Intrinsics.areEqual(webview, t.webview)) return false;
        if (!Intrinsics.areEqual(preId, t.preId)) return false;
        return true;
    }

    /**
     * Uses the same 31-multiplier fold as the other value classes here, with null fields counting
     * as 0. When a field is added, the fold must stay in step with equals.
     */
    public int hashCode() {
        int result = responseCode != null ? responseCode.hashCode() : 0;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (expire != null ? expire.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (webview != null ? webview.hashCode() : 0);
        result = 31 * result + (preId != null ? preId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ACookieResponse(responseCode=" + responseCode + ", message=" + message + ", status=" + status + ", expire=" + expire + ", name=" + name + ", value=" + value + ", webview=" + webview + ", preId=" + preId + ")";
    }


}
