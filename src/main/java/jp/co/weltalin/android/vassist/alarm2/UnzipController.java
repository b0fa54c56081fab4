/*
 * Connects an activity's UI to UnzipService through local broadcasts. The constructor registers a
 * receiver for the progress, failure and success actions. startUnzip shows a non-cancellable
 * progress dialog and starts the service. Each broadcast then updates the dialog; reports a
 * failure state to the UnzipListener and shows an error dialog or toast; or, on success, shows
 * 100% and after two seconds dismisses the dialog and calls onFinished. release unregisters the
 * receiver and drops the activity, listener and fragment manager, after which broadcasts are
 * ignored. setListener must run before a failure can arrive, because reportFailure calls the
 * listener without a null check.
 */
package jp.co.weltalin.android.vassist.alarm2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarmcheck.LocalBroadcastHelper;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.dialog.ProgressDialog2;
import jp.co.weltalin.android.vassist.presentation.model.service.UnzipService;
import jp.co.weltalin.android.vassist.presentation.view.activity.BaseActivity;
import jp.co.weltalin.android.yssens2.Beaconer;

public class UnzipController {
    private BaseActivity activity;
    private UnzipListener listener;
    private FragmentManager fragmentManager;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts after release or while the activity is finishing, so no UI is
            // touched on a dead activity.
            if (context == null) return;
            if (intent == null) return;
            if (activity == null) return;
            if (activity.isFinishing()) return;

            String action = intent.getAction();
            if ("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_PROGRESS".equals(action)) {
                // A progress broadcast without the extra counts as 0.
                int progress = intent.getIntExtra("extra_key_progress", 0);
                updateProgress(progress);
                return;
            }
            if ("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_FAILED".equals(action)) {
                int state = intent.getIntExtra("extra_key_state", 0);
                // The dialog is dismissed and the listener told before the state picks the UI. For
                // example, state 2 shows the storage dialog, while state 0 from a missing extra
                // falls to showUnknownError.
                reportFailure(state);
                switch (state) {
                    case 2: // not enough storage
                        showStorageError();
                        break;
                    case 3: // unknown error reported as a toast
                        showUnknownErrorToast();
                        break;
                    default:
                        showUnknownError();
                }
                return;
            }
            if ("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_SUCCESS".equals(action)) {
                onUnzipSuccess();
            }
        }
    };
    /**
     * Non-null only between showProgressDialog and a successful dismissProgressDialog; progress
     * updates are dropped while it is null.
     */
    private ProgressDialog2 progressDialog = null;

    public UnzipController(BaseActivity activity) {
        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
        IntentFilter filter = new IntentFilter("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_PROGRESS");
        filter.addAction("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_FAILED");
        filter.addAction("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_SUCCESS");
        // The registration lasts until release; a controller that is never released keeps both its
        // receiver and its activity reference.
        LocalBroadcastHelper.registerReceiver(receiver, filter);
    }

    private void showUnknownError() {
        activity.showErrorDialog(activity.getString(R.string.system_error_unknown), "unzip_unknow_error");
    }

    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                // Exceptions from dismiss are swallowed; the field then stays set, so a later call
                // tries again.
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            //do nothing;
        }
    }

    public static void logUnzipConfirm(Context context, String action) {
        // Each call builds a new Beaconer and sends event unzipcfm with the caller's action under
        // frmact; logUnzipComplete does the same with unzipok.
        Beaconer beaconer = new Beaconer(context, null, "YOUR_SPACE_ID");
        HashMap<String, String> params = new HashMap<>();
        params.put("frmact", action);
        beaconer.sendEventBeacon("unzipcfm", params);
    }

    public static void logUnzipComplete(Context context, String action) {
        Beaconer beaconer = new Beaconer(context, null, "YOUR_SPACE_ID");
        HashMap<String, String> params = new HashMap<>();
        params.put("frmact", action);
        beaconer.sendEventBeacon("unzipok", params);
    }

    public void release() {
        LocalBroadcastHelper.unregisterReceiver(receiver);
        activity = null;
        listener = null;
        fragmentManager = null;
    }

    public void reportFailure(int state) {
        dismissProgressDialog();
        listener.onError(state);
    }

    /**
     * The bar and the percent text both get the same value.
     */
    public void updateProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgressValue(progress);
            progressDialog.setPercentText(progress);
        }
    }

    public void showStorageError() {
        activity.showErrorDialog(activity.getString(R.string.alert_message_no_free_space),
                "unzip_storage_error");
    }

    public void onUnzipSuccess() {
        if (progressDialog != null) {
            progressDialog.setProgressValue(100);
            progressDialog.setPercentText(100);
        }
        // The 2000 ms delay keeps the completed dialog visible. listener is checked again because
        // release may run during the wait.
        BackgroundExecutor.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }, 2000L);
    }

    public void showUnknownErrorToast() {
        Toast.makeText(activity, activity.getString(R.string.system_error_unknown), Toast.LENGTH_SHORT).show();
    }

    public void setListener(UnzipListener listener) {
        this.listener = listener;
    }


    public void showProgressDialog() {
        if (fragmentManager == null) {
            return;
        }
        // An existing unzip_progress dialog is left alone, so repeated starts do not stack
        // dialogs, and progressDialog keeps its previous value.
        if (TalkUtils.isDialogShown(fragmentManager, "unzip_progress")) {
            return;
        }
        progressDialog = new ProgressDialog2();
        progressDialog.setCancelable(false);
        Bundle args = new Bundle();
        args.putInt("key_title_id", R.string.loading);
        args.putInt("key_progress_style", 1);
        progressDialog.setArguments(args);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(progressDialog, "unzip_progress");
        // Added through a plain commit, which throws if the activity's state has already been
        // saved.
        ft.commit();
    }

    public void startUnzip() {
        showProgressDialog();
        // The service is started with the application instance rather than the activity.
        UnzipService.start(CommonApplication.getInstance());
    }

    public interface UnzipListener {
        void onFinished();
        void onError(int state);
    }
}
