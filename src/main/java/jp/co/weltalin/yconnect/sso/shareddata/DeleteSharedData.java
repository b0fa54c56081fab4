/*
 * Asks the SharedDataService of every package returned by InstalledAppFinder.getSignedPackageNames
 * to call clearData. start binds to each package and counts the successful binds in bindCount.
 * Each DeleteConnection counts down after its clearData call, and the last one ends the run
 * through finishOnce. A timeout posted on a Handler for 10000 ms ends the run if some services
 * never connect. release unbinds, cancels the timeout, calls the callback and clears context,
 * handler and listener, so each instance serves one start call.
 */
package jp.co.weltalin.yconnect.sso.shareddata;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.util.InstalledAppFinder;
import jp.co.weltalin.yconnect.core.ult.UltLogger;
import jp.co.weltalin.yconnect.sdk.ISharedDataService;
import jp.co.weltalin.yconnect.sdk.SharedDataService;

/**
 * アプリ間の認証情報共有の削除クラス.
 */
public class DeleteSharedData  {

    private Context context;
    private Handler handler;
    private String tag = DeleteSharedData.class.getSimpleName();
    private List<DeleteConnection> connections;
    private UltLogger logger;
    private DeleteCallback listener;
    /**
     * Binds that returned true and have not yet reached onServiceConnected; when this reaches zero
     * there, the run finishes.
     */
    private int bindCount = 0;
    /**
     * Set by finishOnce or by timeoutTask so that only the first of them goes on to release; start
     * sets it back to false.
     */
    private boolean finished;
    /**
     * Runs on the thread whose Looper the Handler in start took, and ends the run even when some
     * services never connect.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!finished) {
                finished = true;
                AppLogger.warn(tag, "DeleteSharedIdToken is timeout.");
                release();
            }
        }
    };

    public DeleteSharedData(Context context) {
        this.context = context;
        logger = new UltLogger(context, YJLoginManager.getInstance().getClientId());
    }

    /**
     * Unbinds every connection, including those whose bindService returned false, and keeps going
     * after an exception, logging one delete_shared event for all failures. A null context means
     * release already ran, so a repeated call skips unbinding and, with listener and handler also
     * null, does nothing else.
     */
    private synchronized void release() {
        if (context != null) {
            boolean isUnBindError = false;
            for (DeleteConnection conn : connections) {
                try {
                    context.unbindService(conn);
                } catch (Exception e) {
                    AppLogger.warn(tag, "Unknown unbindService error.");
                    AppLogger.warn(tag, e.getMessage());
                    isUnBindError = true;
                }
            }
            if (isUnBindError) {
                logger.logEvent("delete_shared", "unbind_service_error");
            }
        }
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        // The same callback is reached on timeout, on zero binds and after the last clearData,
        // with no sign of which of these happened.
        if (listener != null) {
            listener.onFinished();
        }
        handler = null;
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
     * 認証情報共有の削除を開始.
     */
    public void start(DeleteCallback callback) {
        listener = callback;

        // A Handler built without arguments takes the calling thread's Looper, so start must be
        // called on a thread that has one.
        handler = new Handler();
        handler.postDelayed(timeoutTask, 10000);

        boolean isBindError = false;
        finished = false;
        List<String> packageNameList = InstalledAppFinder.getSignedPackageNames(context);

        connections = new ArrayList<>();
        // Each connection is kept in the list even when bindService returns false, so release
        // unbinds it too; when an exception is thrown, the connection is not added and only
        // isBindError is set.
        for (String packageName : packageNameList) {
            try {
                DeleteConnection conn = new DeleteConnection(this);
                Intent intent = new Intent();
                intent.setClassName(packageName, SharedDataService.class.getName());
                boolean ret = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
                if (ret) {
                    bindCount++;
                }
                connections.add(conn);
            } catch(Exception e) {
                AppLogger.warn(tag, "Unknown bindService error.");
                AppLogger.warn(tag, e.getMessage());
                isBindError = true;
            }
        }
        if (isBindError) {
            logger.logEvent("delete_shared", "bind_service_error");
        }

        // With no successful bind, no onServiceConnected will arrive to finish the run, so release
        // is called here directly.
        if (bindCount == 0) {
            AppLogger.error(tag, "bind service error.");
            release();
        }
    }

    private class DeleteConnection implements ServiceConnection {

        private ISharedDataService service;
        private DeleteSharedData owner;

        DeleteConnection(DeleteSharedData owner) {
            this.owner = owner;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // A RemoteException from clearData is only logged, and the count still drops, so a
            // failing service does not delay completion.
            service = ISharedDataService.Stub.asInterface(iBinder);
            try {
                service.clearData();
            } catch (RemoteException e) {
                AppLogger.error(tag, "failed to delete shared data.");
            }
            bindCount--;
            // For example, with three successful binds the third onServiceConnected takes
            // bindCount from 1 to 0 and calls finishOnce.
            if (bindCount <= 0) {
                owner.finishOnce();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    }
}
