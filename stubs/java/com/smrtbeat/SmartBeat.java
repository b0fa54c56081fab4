// Stand-in for the SmartBeat crash-reporting SDK (com.smrtbeat.SmartBeat), which no registry
// serves. It sends nothing: it keeps the session state and the exceptions it is handed.
package com.smrtbeat;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class SmartBeat {

    private static String apiKey;
    private static final List<Throwable> handledExceptions = new ArrayList<>();

    private SmartBeat() {
    }

    /**
     * Starts a reporting session for the app under the given API key.
     */
    public static synchronized void initAndStartSession(Application application, String key) {
        apiKey = key;
    }

    /**
     * Records an exception the app caught. The context may be null.
     */
    public static synchronized void logHandledException(Context context, Throwable throwable) {
        handledExceptions.add(throwable);
    }
}
