/*
 * Runs one account-switch request through AccountSwitchViewModel and turns its result events into
 * UI and callbacks. While the request is loading, it shows a loading dialog. On success or failure
 * it dismisses the dialog, notifies the listener held by the shared YJLoginManager, and closes
 * itself. The request starts only on first creation, so a rotation reuses the request already held
 * by the view model.
 */
package jp.co.weltalin.yconnect.sso;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import jp.co.weltalin.yconnect.EventObserver;
import jp.co.weltalin.yconnect.Resource;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import kotlin.Unit;

/**
 * Cookie を払い出す処理を行うためのアクティビティー。
 *
 * Activity for issuing cookies
 *
 */
public final class IssueCookieActivity extends FragmentActivity {
    public static final Companion Companion = new Companion();

    /**
     * Fetched once in the constructor; the listener it returns is read again at each result, so a
     * listener set after launch is still notified.
     */
    private final YJLoginManager loginManager;

    private AccountSwitchViewModel viewModel;

    private LoadingDialogFragment dialog;

    public IssueCookieActivity() {
        loginManager = YJLoginManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this activity, so the view model and its pending request outlive a
        // configuration change.
        viewModel = new ViewModelProvider(this).get(AccountSwitchViewModel.class);
        // The lambda is a Kotlin function type, which is why it must end by returning
        // Unit.INSTANCE.
        viewModel.getResult().observe(this, new EventObserver<Resource<Unit>>(it -> {
            if (it instanceof Resource.Loading) {
                dialog = LoadingDialogFragment.newInstance();
                Bundle arguments = new Bundle();
                arguments.putString("Message", "通信中...");
                dialog.setArguments(arguments);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Added without a container and under a fixed tag, so the dialog fragment is
                // managed by the fragment manager rather than laid out in the view.
                transaction.add(dialog, "jp.co.weltalin.yconnect.sso.IssueCookieActivity.dialog");
                transaction.commit();
            } else if (it instanceof Resource.Success) {
                // The dialog field is not restored on recreation, so it can be null when a result
                // arrives in a new instance that never saw Loading.
                if (dialog != null) {
                    dialog.dismiss();
                }

                IssueCookieListener notification = loginManager.getNotification();
                if (notification != null) {
                    notification.onSuccess();
                }

                finish();
            } else if (it instanceof Resource.Error) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                Throwable error = ((Resource.Error) it).getThrowable();
                AppLogger.error("IssueCookieActivity", error.getMessage());
                // Only IssueCookieException errors reach the listener; any other throwable is
                // logged and the activity closes without a callback.
                if (error instanceof IssueCookieException) {
                    IssueCookieListener notification = loginManager.getNotification();
                    if (notification != null) {
                        notification.onError(((IssueCookieException) error).getError());
                    }
                }

                finish();
            }
            return Unit.INSTANCE;
        }));

        // On recreation the view model already holds the request, so calling switchAccount again
        // would start a second switch.
        if (savedInstanceState == null) {
            viewModel.switchAccount();
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
