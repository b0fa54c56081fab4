/*
 * Reads the stored cookie value from the library's shared preferences through AppPrefs. It wraps
 * the value in a GetValueOutput, which holds null when no context is available.
 */
package app.acookie.api;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class AcookieValueReader implements CookieValueSource {

    public AcookieValueReader(AppContext appContext, AppPrefs appPref) {
        Intrinsics.checkParameterIsNotNull(appContext, "appContext");
        Intrinsics.checkParameterIsNotNull(appPref, "appPref");
        this.appContext = appContext;
        this.appPref = appPref;
    }

    public final AppPrefs appPref;
    public final AppContext appContext;

    @Override
    public GetValueOutput getValue() {
        Context c;
        // Preferences are opened before reading because getString needs initialised storage. A
        // stored empty string is returned as is.
        if ((c = appContext.getContext()) != null) {
            appPref.initPrefs(c, "YJACOOKIELIBRARY", 0);

            String value = appPref.getString(c, "ACOOKIE_VALUE", null);

            return new GetValueOutput(value);
        }
        return new GetValueOutput(null);
    }
}
