package app.acookie.impl;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Map;

import app.acookie.api.ActionHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Waits for the next login, logout or account switch reported by the login SDK and then calls
 * exactly one of the callbacks. The SDK is reached through reflection, like in
 * LoginInfoReflector, so a missing or uninitialised SDK ends the wait with onFailure.
 */
public final class CookieKeyFactory implements ActionHandler {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LiveData<Map<String, Object>> liveData;
    private Observer<Map<String, Object>> observer;
    private Function0<Unit> onCanceled;

    @Override
    public void execute(final Function0<Unit> onSuccess, final Function0<Unit> onFailure, final Function0<Unit> onCanceled) {
        // LiveData may only be observed on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                start(onSuccess, onFailure, onCanceled);
            }
        });
    }

    @Override
    public void cancel() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Function0<Unit> canceled = onCanceled;
                if (stop()) {
                    canceled.invoke();
                }
            }
        });
    }

    private void start(final Function0<Unit> onSuccess, final Function0<Unit> onFailure, Function0<Unit> onCanceled) {
        // A second start replaces a running wait without calling its callbacks.
        stop();
        LiveData<Map<String, Object>> events = loginEvents();
        if (events == null) {
            onFailure.invoke();
            return;
        }
        this.onCanceled = onCanceled;
        this.liveData = events;
        // observeForever hands over the already stored event at once; only later events count.
        final boolean[] attached = {false};
        this.observer = new Observer<Map<String, Object>>() {
            @Override
            public void onChanged(Map<String, Object> event) {
                if (!attached[0]) {
                    return;
                }
                Object name = event != null ? event.get("event") : null;
                if (!(name instanceof String)) {
                    return;
                }
                String eventName = (String) name;
                if (eventName.endsWith("Success") || eventName.endsWith("SuccessForWebView")) {
                    stop();
                    onSuccess.invoke();
                } else if (eventName.endsWith("Failure")) {
                    stop();
                    onFailure.invoke();
                }
            }
        };
        events.observeForever(observer);
        attached[0] = true;
    }

    /**
     * Removes the observer. Returns false when nothing was being observed.
     */
    private boolean stop() {
        if (liveData == null || observer == null) {
            return false;
        }
        liveData.removeObserver(observer);
        liveData = null;
        observer = null;
        onCanceled = null;
        return true;
    }

    @SuppressWarnings("unchecked")
    private static LiveData<Map<String, Object>> loginEvents() {
        try {
            Class<?> loginManagerClass = Class.forName("jp.co.weltalin.yconnect.YJLoginManager");
            Object loginManager = loginManagerClass.getMethod("getInstance").invoke(null);
            return (LiveData<Map<String, Object>>) loginManagerClass.getMethod("getLiveData").invoke(loginManager);
        } catch (Exception e) {
            // Not present, or initialize has not been called yet.
            return null;
        }
    }
}
