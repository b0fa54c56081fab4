/*
 * Extracts the bundled AITalk3.zip asset into storage and reports progress and outcome through
 * local broadcasts. start skips launching once preferences mark the unzip finished. onHandleIntent
 * resolves the target directory, empties it, then runs unzipRunnable on a low-priority thread
 * while the service thread polls the extractor's byte count every 200 ms and broadcasts a
 * percentage. On success the runnable saves the path and finished flag. The failure states are 0
 * for a setup exception, 1 for an extraction exception, 2 for no target path and 3 for a false
 * result from the extractor.
 */
package jp.co.weltalin.android.vassist.presentation.model.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.alarmcheck.LocalBroadcastHelper;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarmcheck.ZipExtractor;
import jp.co.weltalin.android.vassist.presentation.model.receiver.UnzipNotificationReceiver;

public class UnzipService extends IntentService {
    private static final String TAG = UnzipService.class.getSimpleName();
    private UnzipNotificationReceiver notificationReceiver;
    private String extractPath;
    private AppPreferences config = null;
    private ZipExtractor unzipper = null;
    /**
     * Set true just before the worker thread starts and cleared only in onDestroy, so later
     * intents handled by the same service instance return early.
     */
    private boolean unzipping = false;

    public UnzipService() {
        super("UnzipService");
    }

    private Runnable unzipRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                InputStream input = openAssetZip();
                // A null stream from openAssetZip goes to extract as is; any exception raised here
                // is broadcast as failure state 1.
                boolean ok = unzipper.extract(input, extractPath + "/");
                if (ok) {
                    // The path is stored before the finished flag, so once the flag reads true the
                    // path is already set.
                    config.setAitalk3Path(extractPath);
                    config.setUnzipFinishedAitalk3();
                    TalkUtils.refreshAitalkState();
                    broadcastSuccess();
                } else {
                    broadcastFailed(3);
                }
            } catch (Exception e) {
                broadcastFailed(1);
            }
        }
    };

    private InputStream openAssetZip() {
        Context context = getApplicationContext();
        AssetManager assets = context.getAssets();
        InputStream input = null;
        try {
            // The asset is opened through the application context's AssetManager.
            input = assets.open("AITalk3.zip");
        } catch (IOException e) {
            // a missing archive is returned as null
        }
        return input;
    }

    private void broadcastFailed(int state) {
        Intent intent = new Intent("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_FAILED");
        intent.putExtra("extra_key_state", state);
        LocalBroadcastHelper.sendIntent(intent);
    }

    private void broadcastProgress(int progress) {
        Intent intent = new Intent("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_PROGRESS");
        intent.putExtra("extra_key_progress", progress);
        LocalBroadcastHelper.sendIntent(intent);
    }

    private void broadcastSuccess() {
        Intent intent = new Intent("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_SUCCESS");
        LocalBroadcastHelper.sendIntent(intent);
    }

    public static void start(Context context) {
        AppPreferences config = AppPreferences.getInstance();
        // Checked here so a finished install does not even start the service; onHandleIntent
        // checks again.
        if (config.isUnzipFinishedAitalk3()) {
            return;
        }
        Intent intent = new Intent(context, UnzipService.class);
        intent.setAction("jp.co.weltalin.android.vassist.ACTION_UNZIP_SERVICE_START");
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        config = AppPreferences.getInstance();
        notificationReceiver = new UnzipNotificationReceiver();

        IntentFilter filter = new IntentFilter("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_PROGRESS");
        filter.addAction("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_FAILED");
        filter.addAction("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_SUCCESS");
        // The service registers its own receiver for all three unzip actions, so its broadcasts
        // reach UnzipNotificationReceiver while it runs.
        LocalBroadcastHelper.registerReceiver(notificationReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (notificationReceiver != null) {
            // Unregisters only when onCreate got as far as creating the receiver.
            LocalBroadcastHelper.unregisterReceiver(notificationReceiver);
        }
        unzipping = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (config.isUnzipFinishedAitalk3()) {
            // 解凍済みの場合はなにもしない
            return;
        }

        if (unzipping) {
            // 多重起動しないように
            return;
        }

        Context context = getApplicationContext();
        final String action = intent.getAction();
        if ("jp.co.weltalin.android.vassist.ACTION_UNZIP_SERVICE_START".equals(action)) {
            try {
                // The same number also serves as the denominator of the progress percentage below.
                extractPath = TalkUtils.getAssetsPathOrNull(context, 37784127);
                if (TextUtils.isEmpty(extractPath)) {
                    broadcastFailed(2);
                    return;
                }
                // Removes anything left from an earlier extraction before writing.
                TalkUtils.deleteDirectory(extractPath + "/");
                unzipping = true;
                // Created before the thread starts because both the runnable and the polling loop
                // use this instance.
                unzipper = new ZipExtractor();
                Thread thread = new Thread(unzipRunnable);
                thread.setName("UnzipInnerThread");
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();

                // Blocking here keeps onHandleIntent from returning, and with it the service from
                // stopping, until extraction ends.
                while (thread.isAlive()) {
                    float all_bytes = 37784127;
                    float now_bytes = unzipper.getBytesWritten();
                    // Example: 10,000,000 bytes written gives 0.2647 × 100, cast down to 26.
                    int ratio = (int) ((now_bytes / all_bytes) * 100);
                    broadcastProgress(ratio);

                    try {
                        // An interrupt only shortens one wait; polling goes on until the thread is
                        // no longer alive.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // keep polling until the unzip thread ends
                    }
                }
            } catch (Exception e) {
                broadcastFailed(0);
            }
        }
    }
}
