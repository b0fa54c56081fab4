/*
 * Holder for the Android Context fetched before any preferences access.
 */
package app.acookie.api;

import android.content.Context;

public interface AppContext {
    Context getContext();

    void setContext(Context context);
}
