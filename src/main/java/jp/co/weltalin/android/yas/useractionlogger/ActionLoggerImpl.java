/*
 * Tracks started activities so that one recording session runs at a time. The first onStart
 * creates a session id and a single-thread scheduled executor, and the last onStop shuts that
 * executor down. initialize must run before the lifecycle hooks, because it builds the
 * ActionRecorder that the tracker and the flushes use. Each onResume builds a new
 * ViewabilityTracker on the executor with the current ids. A 100 ms self-rescheduling task then
 * checks visibility and asks the recorder to flush when due. Tracker creation, visibility checks
 * and page-view sending all run on the executor thread.
 */
package jp.co.weltalin.android.yas.useractionlogger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * UserActionLoggerの内部実装クラス
 */
class ActionLoggerImpl implements ActionLoggerDelegate {
    private String sessionId = "";
    private String deviceId = "";
    /**
     * Number of activities started and not yet stopped; going from 0 to 1 opens a session in
     * onStart, and going from 1 to 0 closes it in onStop.
     */
    private int activityCount = 0;
    private boolean initialized = false;
    /**
     * Cleared by onPause on the caller's thread and set by onResume's executor task once the new
     * tracker exists; periodicTask checks visibility only while it is true.
     */
    private boolean resumed = false;
    private String userId = null;
    private String customId = null;
    private String aid = null;
    private String sourceType = "app";
    private String packageName = "";
    private String versionName = "";

    private ActionRecorder eventStore;
    private Context appContext;
    private ViewabilityTracker overlayTracker;

    /**
     * Created by the first onStart and set to null by the last onStop, so a submit through it
     * outside a session throws a NullPointerException.
     */
    private ScheduledExecutorService executor;
    private SessionInfo sessionInfo;

    /**
     * イベント配信タイマーのタスク
     * 即座に実行可能なタスクはこれではなくexecutor.submitを使用する
     */
    private final Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (overlayTracker != null && initialized && resumed) {
                    overlayTracker.checkVisibility();
                }
                // The next run is queued before flushIfDue, so a failure in the flush is caught
                // after the timer is already rearmed; once executor is null, the loop stops.
                if (executor != null) {
                    // 定期タスクのためスケジュールの再設定
                    executor.schedule(periodicTask, 100, TimeUnit.MILLISECONDS);
                }
                if (eventStore != null) {
                    eventStore.flushIfDue();
                }
            } catch (Throwable t) {
                ActionLogUtil.logException(t);
            }
        }
    };

    /**
     * Static, so the value set by initialize is shared by every instance of this class.
     */
    private static boolean debugUi = false;
    static void setDebugUi(boolean value) {
        ActionLoggerImpl.debugUi = value;
    }
    static boolean isDebugUi() {
        return ActionLoggerImpl.debugUi;
    }

    /**
     * Stays 0 unless initialize reads CONFIG_DEBUG_CONSOLE, where "logcheck" gives 10 and "debug"
     * gives 20.
     */
    private static int logLevel;
    static void setLogLevel(int value) {
        ActionLoggerImpl.logLevel = value;
    }
    static int getLogLevel() {
        return ActionLoggerImpl.logLevel;
    }

    ActionLoggerImpl() {
        Executors.newFixedThreadPool(1);
    }

    @Override
    public void onPause(Activity activity) {
        // Cleared first, on the caller's thread, so the periodic check stops before the tracker is
        // flushed and detached.
        this.resumed = false;
        // Visible views are flushed into the recorder before the recorder flushes, so their
        // records go out in the same pass.
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    overlayTracker.flushVisibleViews();
                    eventStore.flush();
                } catch (Throwable t) {
                    ActionLogUtil.logException(t);
                }
            }
        });
        this.overlayTracker.detach();
    }

    @Override
    public void onResume(Activity activity) {
        // コンテンツ領域のViewと画面サイズを取得
        final View view = activity.findViewById(android.R.id.content);
        final Rect contentRect = new Rect();
        activity.getWindowManager().getDefaultDisplay().getRectSize(contentRect);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new tracker on each resume picks up any ids set through setUserId or
                    // setCustomId since the last one was built.
                    overlayTracker = new ViewabilityTracker(eventStore, view, sessionId, userId, customId, aid, sourceType, packageName, versionName);
                    overlayTracker.setContainerRect(contentRect);
                    if (isDebugUi()) {
                        // 6.0未満 またはオーバーレイ表示が許可されている場合はオーバーレイを表示
                        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(appContext)) {
                            overlayTracker.attach(appContext);
                        }
                    }
                    // Set last, so periodicTask, which runs on the same thread, never checks a
                    // tracker that is still being set up.
                    resumed = true;
                } catch (Throwable t) {
                    ActionLogUtil.logException(t);
                }
            }
        });
    }

    @Override
    public void onStart(Activity activity) {
        // A new session id is made only when no activity is started; moving between two activities
        // keeps the same id, because the count goes 1, 2, 1 and never reaches 0.
        if (this.activityCount == 0) {
            // セッションIDを初期化
            this.sessionId = ActionLogUtil.generateId();
            this.executor = Executors.newSingleThreadScheduledExecutor();
            this.executor.schedule(this.periodicTask, 100, TimeUnit.MILLISECONDS);
        }
        this.activityCount++;
    }

    @Override
    public void onStop(Activity activity) {
        // An onStop without a matching onStart is ignored, so the count never goes negative.
        if (this.activityCount == 0) {
            return;
        }
        this.activityCount--;
        // When the last activity stops, the tracker is dropped after the already queued tasks
        // have run, and the executor is shut down, so none are accepted afterwards. The store is
        // flushed on the calling thread.
        if (this.activityCount == 0) {
            this.executor.submit(new Runnable() {
                @Override
                public void run() {
                    // A session started meanwhile keeps the tracker its onResume sets.
                    if (executor == null) {
                        overlayTracker = null;
                    }
                }
            });
            this.executor.shutdown();
            this.executor = null;
            // flush
            this.eventStore.flush();
        }
    }

    @Override
    public void sendEvent(Map<String, Object> params, final String viewId, final boolean isModalPageView) {
        if (params == null) return;
        // The copy lets the caller reuse or change its map before the executor task runs.
        final Map<String, Object> copy = new HashMap<String, Object>();
        copy.putAll(params);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // If no onResume has built a tracker yet, this throws inside the task and the
                    // exception is logged.
                    overlayTracker.sendPageView(copy, viewId, isModalPageView);
                } catch (Throwable t) {
                    ActionLogUtil.logException(t);
                }
            }
        });
    }

    @Override
    public void setCustomId(String customId) {
        // Stored for the next tracker built in onResume; the current tracker keeps the ids it was
        // built with.
        this.customId = customId;
        if (this.sessionInfo != null) {
            sessionInfo.setCustomId(customId);
        }
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
        if (this.sessionInfo != null) {
            sessionInfo.setUserId(userId);
        }
    }

    @Override
    public void initialize(Context context, String token, Properties config) {
        // The context must be the Application, since it is cast below to register
        // ActivityLifecycleTracker.
        this.appContext = context;
        this.packageName = getAppPackageName(context);
        this.versionName = getAppVersionName(appContext);

        // A new deviceId is generated on each call, and it is the value SessionInfo receives as
        // its sessionId parameter.
        this.deviceId = ActionLogUtil.generateId();
        this.eventStore = new ActionRecorder(appContext, token);
        this.sessionInfo = new SessionInfo(this.eventStore, this.deviceId, this.userId, this.customId, this.aid, this.sourceType, this.packageName, this.versionName);
        Application application = (Application) context;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        // Marked initialized before the config is read, so a null config still leaves the logger
        // active with the default debug settings.
        this.initialized = true;
        if (config == null) {
            return;
        }
        String conf_debug_ui = config.getProperty("CONFIG_DEBUG_UI", "false");
        if (conf_debug_ui.equals("true")) {
            setDebugUi(true);
        }
        String conf_debug_console = config.getProperty("CONFIG_DEBUG_CONSOLE", "false");
        if (conf_debug_console.equals("logcheck")) {
            setLogLevel(10);
        }
        if (conf_debug_console.equals("debug")) {
            setLogLevel(20);
        }
    }

    private String getAppPackageName(Context context) {
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }

    /**
     * Returns null when the context, PackageManager, PackageInfo or versionName is missing, or
     * when the package lookup throws NameNotFoundException, which is logged.
     */
    private String getAppVersionName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi == null) {
                return null;
            }
            String versionName = pi.versionName;
            if (versionName == null) {
                return null;
            }
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ActionLogUtil.logException(e);
            return null;
        }
    }
}
