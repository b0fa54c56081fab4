/*
 * Android activity that registers a FIDO credential and then signs the user in. On a fresh start,
 * onCreate attaches two observers to FidoRegisterViewModel and asks it for a registration
 * PendingIntent, using the refresh token, cookies, client ID and service URL. A successful
 * PendingIntent is launched with request code 100. The FIDO API's answer arrives in
 * onActivityResult, which passes it to viewModel.register together with the client ID and cookies.
 * A successful Uri is loaded by SsoLoginHandler as an authorization. An error on either observed
 * stream dismisses the login dialog and finishes with a FAILURE result.
 */
package jp.co.weltalin.yconnect.sso.fido;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Unit;

import jp.co.weltalin.yconnect.EventObserver;
import jp.co.weltalin.yconnect.Resource;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.sso.LoginResultType;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.SsoLoginHandler;

public final class FidoRegisterActivity extends FidoBaseActivity {

    /**
     * Static holder for createIntent, reached as FidoRegisterActivity.Companion.
     */
    public static final Companion Companion = new Companion();

    private static final String TAG = FidoRegisterActivity.class.getSimpleName();

    public static final class Companion {

        private Companion() {
        }

        /**
         * Puts the service URL and the handled-result flag into the extras under the fixed keys
         * "service_url" and "is_handle_activity_result".
         */
        public final Intent createIntent(Context context, String serviceUrl, boolean isHandledActivityResult) {
            Intent intent = new Intent(context, FidoRegisterActivity.class);
            intent.putExtra("service_url", serviceUrl);
            intent.putExtra("is_handle_activity_result", isHandledActivityResult);
            return intent;
        }
    }

    @Override
    protected String getFragmentTag() {
        return dialogTag;
    }

    /**
     * Tag returned by getFragmentTag; the no-argument constructor fixes it to a class-qualified
     * default.
     */
    private final String dialogTag;
    private final YJLoginManager loginManager = YJLoginManager.getInstance();
    private FidoRegisterViewModel viewModel;

    /**
     * Android creates activities through this public no-argument constructor, which supplies the
     * default dialog tag.
     */
    public FidoRegisterActivity() {
        this("jp.co.weltalin.yconnect.sso.fido.FidoRegisterActivity.dialog");
    }

    public FidoRegisterActivity(String dialogTag) {
        this.dialogTag = dialogTag;
    }

    // Activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code given to startIntentSenderForResult below, so only the FIDO
        // API's answer is handled here.
        if (requestCode == 100) {
            AppLogger.info(TAG, "The result was returned from FIDO API");
            // viewModel is set only by a fresh onCreate, so it is null after a recreation that
            // took the early return there. In that case the answer cannot be processed, and the
            // activity fails with LIFECYCLE_ERROR.
            if (viewModel == null) {
                Exception fallbackException = new FidoRegisterException(FidoRegisterError.LIFECYCLE_ERROR);
                AppLogger.error(TAG, fallbackException.getMessage());
                finishWithResult(LoginResultType.FAILURE, null, fallbackException);
            } else {
                String clientId = loginManager.getClientId();
                String cookies = CookieUtil.getYahooCookies(getApplicationContext());
                // The client ID and cookies are read again at result time rather than reused from
                // onCreate.
                viewModel.register(clientId, cookies, resultCode, data);
            }
        }
    }

    // Activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the flow is not restarted. finishActivity(100) closes any activity this
        // one started with request code 100, and no observers or view model are set up.
        if (savedInstanceState != null) {
            finishActivity(100);
            return;
        }

        viewModel = new ViewModelProvider(this).get(FidoRegisterViewModel.class);
        // Each handler returns Unit.INSTANCE to satisfy the Kotlin function type that
        // EventObserver takes.
        viewModel.getPendingIntentData().observe(this, new EventObserver<Resource<PendingIntent>>(result -> {
            if (result instanceof Resource.Loading) {
                showProgress();
            } else if (result instanceof Resource.Success) {
                AppLogger.debug(TAG, "startIntentSenderForResult");
                // The login dialog may be absent, hence the null check. Dismissing with state loss
                // allowed avoids an exception if the activity's state was already saved.
                DialogFragment loginFragment = getLoginFragment();
                if (loginFragment != null) {
                    loginFragment.dismissAllowingStateLoss();
                }
                try {
                    startIntentSenderForResult(
                            ((Resource.Success<PendingIntent>) result).getValue().getIntentSender()
                            , 100
                            , null
                            , 0
                            , 0
                            , 0
                    );
                } catch (IntentSender.SendIntentException e) {
                    // A PendingIntent that cannot be sent is rethrown unchecked instead of
                    // producing a FAILURE result.
                    throw new IllegalStateException(e);
                }
            } else if (result instanceof Resource.Error) {
                Resource.Error<PendingIntent> error = (Resource.Error<PendingIntent>) result;
                AppLogger.error(TAG, error.getThrowable().getMessage());
                DialogFragment loginFragment = getLoginFragment();
                if (loginFragment != null) {
                    loginFragment.dismissAllowingStateLoss();
                }
                // The view model's throwable is passed through unchanged as the failure cause.
                finishWithResult(LoginResultType.FAILURE, null, error.getThrowable());
            }
            return Unit.INSTANCE;
        }));
        viewModel.getUriData().observe(this, new EventObserver<Resource<Uri>>(result -> {
            if (result instanceof Resource.Loading) {
                showProgress();
            } else if (result instanceof Resource.Success) {
                AppLogger.debug(TAG, "authorization");
                // This activity is passed as both of the first two constructor arguments, with the
                // fixed string "none" and the FIDO login type.
                new SsoLoginHandler(
                        this,
                        this,
                        "none",
                        SSOLoginTypeDetail.FIDO
                ).loadAuthorization(((Resource.Success<Uri>) result).getValue());
            } else if (result instanceof Resource.Error) {
                Resource.Error<Uri> error = (Resource.Error<Uri>) result;
                AppLogger.error(TAG, error.getThrowable().getMessage());
                DialogFragment loginFragment = getLoginFragment();
                if (loginFragment != null) {
                    loginFragment.dismissAllowingStateLoss();
                }
                finishWithResult(LoginResultType.FAILURE, null, error.getThrowable());
            }
            return Unit.INSTANCE;
        }));
        // Starts the flow only after both observers are attached, using the stored refresh token,
        // the cookies, the client ID and the service URL.
        viewModel.getRegisterPendingIntent(
                getApplicationContext(),
                loginManager.getRefreshToken(this),
                CookieUtil.getYahooCookies(this),
                loginManager.getClientId(),
                getServiceUrl()
        );
    }
}
