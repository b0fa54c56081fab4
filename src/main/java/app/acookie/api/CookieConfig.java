/*
 * Per-context queries for an enabled flag and a cookie domain string.
 */
package app.acookie.api;

import android.content.Context;

public interface CookieConfig {
    Boolean isEnabled(Context context);

    String getCookieDomain(Context context);
}
