/*
 * Exposes the public static entry points of the action logger and forwards each call to a single
 * ActionLoggerDelegate held in a static field. init must run first with a non-null context and a
 * non-empty token; it picks the implementation by API level. Until then, every other method
 * returns without effect because delegate is null. Every forwarding method catches any Throwable
 * and logs it, so a failure inside the delegate does not propagate to the caller.
 */
package jp.co.weltalin.android.yas.useractionlogger;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.Map;
import java.util.Properties;

/**
 * 画面遷移、表示イベントをロギングします。ユーザのアクションと連結し送信する為のAPIを用意しています。
 */
public class UserActionLogger {
    private static ActionLoggerDelegate delegate;

    static void onPause(Activity activity) {
        // A null activity is ignored here, so through this class the delegate's lifecycle methods
        // are never called with null.
        if (activity == null) return;
        try {
            if (delegate != null) {
                delegate.onPause(activity);
            }
        } catch (Throwable t) {
            ActionLogUtil.logException(t);
        }
    }

    static void onResume(Activity activity) {
        if (activity == null) return;
        try {
            if (delegate != null) {
                delegate.onResume(activity);
            }
        } catch (Throwable t) {
            ActionLogUtil.logException(t);
        }
    }

    static void onStart(Activity activity) {
        if (activity == null) return;
        try {
            if (delegate != null) {
                delegate.onStart(activity);
            }
        } catch (Throwable t) {
            ActionLogUtil.logException(t);
        }
    }

    static void onStop(Activity activity) {
        if (activity == null) return;
        try {
            if (delegate != null) {
                delegate.onStop(activity);
            }
        } catch (Throwable t) {
            ActionLogUtil.logException(t);
        }
    }

    /**
     * Uses the defaults of no forced view id and not a modal page view.
     */
    public static void sendEvent(Map<String, Object> params) {
        sendEvent(params, (String) null, false);
    }

    public static void sendEvent(Map<String, Object> params, String forcedViewId) {
        sendEvent(params, forcedViewId, false);
    }

    public static void sendEvent(Map<String, Object> params, String forcedViewId, boolean isModalPageView) {
        try {
            if (delegate != null) {
                delegate.sendEvent(params, forcedViewId, isModalPageView);
            }
        } catch (Throwable t) {
            ActionLogUtil.logException(t);
        }
    }

    public static void setCustomId(String customId) {
        try {
            if (delegate != null) {
                delegate.setCustomId(customId);
            }
        } catch (Throwable t) {
            ActionLogUtil.logException(t);
        }
    }

    public static void setUserId(String userId) {
        try {
            if (delegate != null) {
                delegate.setUserId(userId);
            }
        } catch (Throwable t) {
            ActionLogUtil.logException(t);
        }
    }

    public static void init(Context context, String token, Properties properties) {
        try {
            if (context == null) {
                ActionLogUtil.logInfo("Contextがnullです。");
                return;
            }
            if (token == null || token.isEmpty()) {
                ActionLogUtil.logInfo("Tokenが未設定です。");
                return;
            }
            // Only the first valid init installs a delegate; later calls return without changing
            // it or its settings.
            if (delegate != null) {
                return;
            }
            // API levels below 15 get NoOpActionLogger, which accepts every later call and drops
            // it.
            delegate = (Build.VERSION.SDK_INT >= 15 ? new ActionLoggerImpl() : new NoOpActionLogger());
            delegate.initialize(context, token, properties);
        } catch (Throwable t) {
            ActionLogUtil.logException(t);
        }
    }
}
