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
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;
import jp.co.weltalin.yconnect.sso.IssueRefreshTokenActivity;
import jp.co.weltalin.yconnect.sso.LoginResultType;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.SsoLoginHandler;
import jp.co.weltalin.yconnect.util.AppLogger;

/**
 * Logs in again with FIDO2 biometrics (assertion) to get fresh tokens: the sign options come
 * from the passport server, the platform authenticator signs, and the returned authorization
 * URL is loaded silently. With fallback enabled, a device or account that cannot use FIDO, or
 * a failed sign-in other than a user cancel, continues with the web re-login
 * ({@link IssueRefreshTokenActivity}), which then answers the caller.
 */
public final class FidoSignActivity extends FidoBaseActivity {

    private static final String TAG = FidoSignActivity.class.getSimpleName();
    private static final int REQUEST_CODE_SIGN = 100;

    private final String dialogTag = "jp.co.weltalin.yconnect.sso.fido.FidoSignActivity.dialog";
    private final YJLoginManager loginManager = YJLoginManager.getInstance();
    private FidoSignViewModel viewModel;

    /**
     * @param serviceUrl             service URL handed back after login, may be null
     * @param isHandleActivityResult answer with a LoginResult under "login_result"
     * @param isFallbackEnabled      continue with the web re-login when FIDO cannot be used
     * @param prompt                 prompt of that web re-login
     */
    public static final Intent createIntent(Context context, String serviceUrl, boolean isHandleActivityResult,
                                            boolean isFallbackEnabled, String prompt) {
        Intent intent = new Intent(context, FidoSignActivity.class);
        intent.putExtra("service_url", serviceUrl);
        intent.putExtra("is_handle_activity_result", isHandleActivityResult);
        intent.putExtra("is_fallback_enabled", isFallbackEnabled);
        intent.putExtra("prompt", prompt);
        return intent;
    }

    @Override
    protected String getFragmentTag() {
        return dialogTag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SIGN) {
            AppLogger.info(TAG, "The result was returned from FIDO API");
            if (viewModel == null) {
                handleError(new FidoSignException(FidoSignError.LIFECYCLE_ERROR));
            } else {
                viewModel.sign(loginManager.getClientId(), CookieUtil.getYahooCookies(getApplicationContext()), resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the sign-in is not restarted; a late answer ends as LIFECYCLE_ERROR.
        if (savedInstanceState != null) {
            finishActivity(REQUEST_CODE_SIGN);
            return;
        }

        viewModel = new ViewModelProvider(this).get(FidoSignViewModel.class);
        viewModel.getSignPendingIntentLiveData().observe(this, new EventObserver<Resource<PendingIntent>>(result -> {
            if (result instanceof Resource.Loading) {
                showProgress();
            } else if (result instanceof Resource.Success) {
                dismissLoginFragment();
                try {
                    startIntentSenderForResult(
                            ((Resource.Success<PendingIntent>) result).getValue().getIntentSender(),
                            REQUEST_CODE_SIGN, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    handleError(new FidoSignException(FidoSignError.ISSUE_PENDING_INTENT_ERROR));
                }
            } else if (result instanceof Resource.Error) {
                handleError(((Resource.Error<PendingIntent>) result).getThrowable());
            }
            return Unit.INSTANCE;
        }));
        viewModel.getUriLiveData().observe(this, new EventObserver<Resource<Uri>>(result -> {
            if (result instanceof Resource.Loading) {
                showProgress();
            } else if (result instanceof Resource.Success) {
                // The signed-in authorization URL is loaded without UI, reported as a FIDO login.
                new SsoLoginHandler(this, this, "none", SSOLoginTypeDetail.FIDO)
                        .loadAuthorization(((Resource.Success<Uri>) result).getValue());
            } else if (result instanceof Resource.Error) {
                handleError(((Resource.Error<Uri>) result).getThrowable());
            }
            return Unit.INSTANCE;
        }));

        // The ID token of the login is the hint for the account; the SSO cookies go as Cookie.
        viewModel.getSignPendingIntent(
                getApplicationContext(),
                SecureLoginStore.getInstance().getLoginIdTokenString(getApplicationContext()),
                CookieUtil.getYahooCookies(getApplicationContext()),
                loginManager.getClientId(),
                getServiceUrl()
        );
    }

    private void dismissLoginFragment() {
        DialogFragment loginFragment = getLoginFragment();
        if (loginFragment != null) {
            loginFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * A refused or timed-out biometric sign-in is stored as the last FIDO failure.
     */
    private void handleError(Throwable error) {
        AppLogger.error(TAG, String.valueOf(error.getMessage()));
        dismissLoginFragment();
        boolean isCancel = false;
        if (error instanceof FidoSignException) {
            FidoSignException signException = (FidoSignException) error;
            if (signException.isSignNotAllowedError() || signException.isSignTimeoutError()) {
                updateFidoLog(System.currentTimeMillis());
            }
            isCancel = signException.isSignCancelError();
        }
        if (!isCancel && getIntent().getBooleanExtra("is_fallback_enabled", false)) {
            startFallbackLogin();
            return;
        }
        finishWithResult(LoginResultType.FAILURE, null, error);
    }

    /**
     * Hands over to the web re-login; its result goes straight to this screen's caller.
     */
    private void startFallbackLogin() {
        String prompt = getIntent().getStringExtra("prompt");
        Intent intent = IssueRefreshTokenActivity.createIntent(this, getServiceUrl(),
                getIntent().getBooleanExtra("is_handle_activity_result", false), prompt == null ? "" : prompt);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
