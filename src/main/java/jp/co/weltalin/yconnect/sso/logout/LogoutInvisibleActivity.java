/*
 * Runs logout with no visible screen. It hides its own content, adds a loading dialog, and then
 * chooses between the manager's logout for a stored login ID and the WebView-based logout when
 * there is none. Both paths end in onLogoutSucceeded or onLogoutFailed. These notify the manager's
 * event emitter when one exists, then dismiss the dialog and finish the activity.
 */
package jp.co.weltalin.yconnect.sso.logout;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;
import jp.co.weltalin.yconnect.sso.LoadingDialogFragment;
import jp.co.weltalin.yconnect.util.AppLogger;

/**
 * ログアウトを行うためのActivity.
 */
public class LogoutInvisibleActivity extends FragmentActivity {

    private static final String className = LogoutInvisibleActivity.class.getSimpleName();

    public LoadingDialogFragment progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logout_invisible);
        // Activityのルート（一番親のView）となるContent Viewを取得する。
        View windowContent = findViewById(android.R.id.content);
        // Without the content root the activity ends at once; the progress lookup then finds no
        // dialog, and only finish runs.
        if (windowContent == null) {
            AppLogger.error(className, "windowContent is null");
            dismissProgressAndFinish();
            return;
        }
        // Hiding the root leaves the loading dialog as the only visible element while logout runs.
        windowContent.setVisibility(View.INVISIBLE);

        Bundle args = new Bundle();
        // The text reaches the loading fragment as the "Message" argument.
        args.putString("Message", "読み込み中...");

        progressDialog = LoadingDialogFragment.newInstance();
        progressDialog.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The "progress" tag is how dismissProgressAndFinish finds the dialog again, so the lookup
        // works even when the field no longer points to the live instance.
        fragmentTransaction.add(progressDialog, "progress");
        fragmentTransaction.commit();

        Context context = getApplicationContext();
        String yid = SecureLoginStore.getInstance().getLoginYid(context);
        // A stored login ID selects the manager's logout, the only path here whose failure is
        // reported as a failure.
        if (yid != null) {
            // ログイン状態の場合
            YJLoginManager.getInstance().logout(context, yid, new LogoutCallback() {
                @Override
                public void onSuccess() {
                    onLogoutSucceeded();
                }

                @Override
                public void onFailure() {
                    onLogoutFailed();
                }
            });
        } else {
            // 未ログイン状態の場合は通常ログアウトを実施する
            WebLogoutHelper.logout(context, new LogoutCallback() {
                @Override
                public void onSuccess() {
                    onLogoutSucceeded();
                }

                @Override
                public void onFailure() {
                    // Without a stored ID, both outcomes of the web logout are reported as
                    // success.
                    onLogoutSucceeded();
                }
            });
        }
    }

    private void onLogoutSucceeded() {
        YJLoginManager yjLoginManager = YJLoginManager.getInstance();
        if (yjLoginManager.getNotification() != null) {
            yjLoginManager.getNotification().emitLogoutSuccess();
        }
        dismissProgressAndFinish();
    }

    private void onLogoutFailed() {
        YJLoginManager yjLoginManager = YJLoginManager.getInstance();
        if (yjLoginManager.getNotification() != null) {
            yjLoginManager.getNotification().emitLogoutFailure();
        }
        dismissProgressAndFinish();
    }

    private void dismissProgressAndFinish() {
        // Refreshes the field from the fragment manager; if no dialog was added, the result is
        // null and only finish runs.
        progressDialog = (LoadingDialogFragment) getSupportFragmentManager().findFragmentByTag("progress");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        finish();
    }
}
