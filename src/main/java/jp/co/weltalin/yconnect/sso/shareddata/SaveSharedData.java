/*
 * Pushes a SharedData to the SharedDataService of each package from
 * InstalledAppFinder.getSignedPackageNames, after replacing its refresh token and userInfo with
 * values from SecureLoginStore. start binds to every package and counts the successful binds in
 * pending. Each SaveConnection calls setSharedData and counts down, and the last one ends the run
 * through finishOnce. A java.util.Timer ends the run after 5000 ms if some services do not answer.
 * release unbinds, cancels the timer, calls the callback and clears context and listener.
 */
package jp.co.weltalin.yconnect.sso.shareddata;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.util.InstalledAppFinder;
import jp.co.weltalin.yconnect.core.ult.UltLogger;
import jp.co.weltalin.yconnect.sdk.ISharedDataService;
import jp.co.weltalin.yconnect.sdk.SharedData;
import jp.co.weltalin.yconnect.sdk.SharedDataService;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;

/**
 * アプリ間の認証情報共有のための保存クラス.
 */
public class SaveSharedData {

    private Context context;
    /**
     * The Timer runs timeoutTask on its own background thread rather than the caller's, so release
     * may run on that thread.
     */
    private Timer timer;
    private final String tag = SaveSharedData.class.getSimpleName();
    private List<SaveConnection> connections;
    private UltLogger logger;
    private SaveCallback listener;
    private int pending = 0;
    private boolean finished;
    /**
     * A TimerTask can be scheduled only once, and this one is created with the object, so each
     * SaveSharedData supports a single start.
     */
    private TimerTask timeoutTask = new TimerTask() {
        @Override
        public void run() {
            if (!finished) {
                finished = true;
                AppLogger.warn(tag, "SaveSharedData is timeout.");
                release();
            }
        }
    };

    public SaveSharedData(Context context) {
        this.context = context;
        logger = new UltLogger(context, YJLoginManager.getInstance().getClientId());
    }

    /**
     * start creates connections before any path reaches here, so the loop never sees null. A null
     * context marks an earlier release and skips unbinding; an exception during unbinding is
     * logged, and the loop continues.
     */
    private synchronized void release() {
        if (context != null) {
            boolean isUnBindError = false;
            for (SaveConnection conn : connections) {
                try {
                    context.unbindService(conn);
                } catch (Exception e) {
                    AppLogger.warn(tag, "Unknown unbindService error.");
                    AppLogger.warn(tag, e.getMessage());
                    isUnBindError = true;
                }
            }
            if (isUnBindError) {
                logger.logEvent("save_shared", "unbind_service_error");
            }
        }

        // cancel stops the pending timeout; when release runs on the Timer thread itself, the
        // current task still finishes normally.
        if (timer != null) {
            timer.cancel();
        }

        if (listener != null) {
            listener.onFinished();
        }

        timer = null;
        listener = null;
        context = null;
    }

    private synchronized void finishOnce() {
        if (finished) {
            return;
        }
        finished = true;
        release();
    }

    /**
     * 認証情報共有のための保存を開始.
     * @param sharedData 認証情報・ユーザー情報
     */
    public synchronized void start(SharedData sharedData, SaveCallback callback) {
        listener = callback;

        timer = new Timer();
        timer.schedule(timeoutTask, 5000);

        finished = false;

        // The list is created before the null check so that release can iterate it on that early
        // exit.
        connections = new ArrayList<>();
        // A null sharedData ends the run with onFinished without contacting any service.
        if (sharedData == null) {
            AppLogger.error(tag, "sharedData is null.");
            release();
            return;
        }

        // refresh_tokenはローカルから取得して設定
        String refreshToken = SecureLoginStore.getInstance().getRefreshToken(context);
        sharedData.setRefreshToken(refreshToken);

        // userInfoもローカルから取得して設定
        String userInfo = SecureLoginStore.getInstance().getFidoLogList(context) == null ? "" : SecureLoginStore.getInstance().getFidoLogList(context).toString();
        sharedData.setUserInfo(userInfo);

        // Every connection is given the same SharedData instance.
        List<String> packageNameList = InstalledAppFinder.getSignedPackageNames(context);
        boolean isBindError = false;
        for (String packageName : packageNameList) {
            try {
                SaveConnection connection = new SaveConnection(sharedData, this);
                Intent intent = new Intent();
                intent.setClassName(packageName, SharedDataService.class.getName());
                // The connection stays in the list even when ret is false, so release unbinds it.
                boolean ret = context.bindService(intent, connection, 1);
                if (ret) {
                    pending++;
                }
                connections.add(connection);
            } catch(Exception e) {
                AppLogger.warn(tag, "Unknown bindService error.");
                AppLogger.warn(tag, e.getMessage());
                isBindError = true;
            }
        }
        if (isBindError) {
            logger.logEvent("save_shared", "bind_service_error");
        }

        // No successful bind means no onServiceConnected will arrive, so the callback fires now;
        // for example, if both binds of two packages throw, pending stays 0 and bind_service_error
        // is logged first.
        if (pending == 0) {
            AppLogger.error(tag, "bind service error.");
            release();
        }
    }

    private class SaveConnection implements ServiceConnection {

        private SharedData data;
        private ISharedDataService service;
        private SaveSharedData owner;

        SaveConnection(SharedData sharedData, SaveSharedData owner) {
            data = sharedData;
            this.owner = owner;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            service = ISharedDataService.Stub.asInterface(iBinder);
            try {
                // A RemoteException is logged and the count still drops, so one failing app does
                // not hold up completion.
                service.setSharedData(data);
            } catch (RemoteException e) {
                AppLogger.error(tag, "Failed to save shared data.");
                AppLogger.error(tag, e.getMessage());
            }
            pending--;
            // For example, three successful binds give pending 3, and the third save brings it to
            // 0 and calls finishOnce.
            if (pending <= 0) {
                owner.finishOnce();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    }
}
