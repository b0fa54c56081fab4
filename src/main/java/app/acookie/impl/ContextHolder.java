/*
 * Holds one Android Context, which stays null until setContext stores it and getContext returns it
 * as is.
 */
package app.acookie.impl;

import android.content.Context;

import app.acookie.api.AppContext;

public final class ContextHolder implements AppContext {
    public Context context;

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
