/*
 * Builds a name=value cookie string from the name and value stored in the library's shared
 * preferences. It yields null whenever the context, the name or the value is missing.
 */
package app.acookie.api;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class CookieBuilder implements CookieSource {

    public CookieBuilder(AppContext appContext, AppPrefs appPref) {
        Intrinsics.checkParameterIsNotNull(appContext, "appContext");
        Intrinsics.checkParameterIsNotNull(appPref, "appPref");
        this.appContext = appContext;
        this.appPref = appPref;
    }

    public final AppPrefs appPref;
    public final AppContext appContext;

    @Override
    public CookieOutput getCookie() {
        Context c;
        if ((c = appContext.getContext()) != null) {
            appPref.initPrefs(c, "YJACOOKIELIBRARY", 0);

            String cookieName = appPref.getString(c, "ACOOKIE_NAME", null);

            // Name and value are both required, and either being null or empty gives a null
            // cookie. A half-stored pair therefore never produces text like "abc=".
            if (cookieName == null || cookieName.length() == 0) return new CookieOutput(null);

            String cookieValue = appPref.getString(c, "ACOOKIE_VALUE", null);

            if (cookieValue == null || cookieValue.length() == 0) return new CookieOutput(null);

            // For name "abc" and value "def" this yields "abc=def", with no escaping applied.
            String cookie = cookieName + "=" + cookieValue;

            return new CookieOutput(cookie);
        }
        return new CookieOutput(null);
    }
}
