/*
 * Abstract base for FIDO login screens that turns the outcome of a login into the activity's
 * finish. onCreate reads service_url and is_handle_activity_result from the saved bundle or the
 * launching intent, and onSaveInstanceState writes them back. The login callbacks mark the login
 * as FIDO and dismiss the loading dialog that showProgress added. On success they also reset the
 * stored failure time through updateFidoLog. Each then calls finishWithResult, which either
 * returns a LoginResult in a result Intent or hands off to the base class finish methods,
 * depending on the stored flag.
 */
package jp.co.weltalin.yconnect.sso.fido;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.data.storage.FidoLogList;
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;
import jp.co.weltalin.yconnect.sdk.SharedData;
import jp.co.weltalin.yconnect.sso.BaseSsoLoginActivity;
import jp.co.weltalin.yconnect.sso.LoadingDialogFragment;
import jp.co.weltalin.yconnect.sso.LoginResult;
import jp.co.weltalin.yconnect.sso.LoginResultType;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.YJLoginException;
import jp.co.weltalin.yconnect.sso.shareddata.SaveCallback;
import jp.co.weltalin.yconnect.sso.shareddata.SaveSharedData;
import jp.co.weltalin.yconnect.util.AppLogger;

/**
 * FIDO認証のベースActivity
 */
public abstract class FidoBaseActivity extends BaseSsoLoginActivity {

    public static final Companion Companion = new Companion(null);
    /**
     * Simple class name, returned by getTag and used by LastFailureTimeCallback as its log tag.
     */
    private static final String TAG9 = FidoBaseActivity.class.getSimpleName();

    private String serviceUrl;
    /**
     * Null until a login callback sets FIDO; getLoginTypeDetail reports REFRESH_TOKEN_LOGIN while
     * it is null.
     */
    private SSOLoginTypeDetail loginTypeDetail;
    /**
     * Set only by showProgress, so it is null if no progress dialog was shown; every dismiss call
     * checks for that.
     */
    private LoadingDialogFragment loginFragment;
    /**
     * True makes finishWithResult return its result through setResult; false, also the default
     * when the extra is missing, uses the base class finish methods.
     */
    private boolean handleActivityResult;

    protected abstract String getFragmentTag();

    public static final String getTag() {
        return TAG9;
    }

    @Override
    public void onLoginSuccess() {
        this.loginTypeDetail = SSOLoginTypeDetail.FIDO;
        LoadingDialogFragment loadingDialogFragment = this.loginFragment;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismiss();
        }
        // A success stores 0 as the last failure time for the current user.
        updateFidoLog(0L);
        finishWithResult(LoginResultType.SUCCESS, null, null);
    }

    @Override
    protected SSOLoginTypeDetail getLoginTypeDetail() {
        SSOLoginTypeDetail detail = this.loginTypeDetail;
        return detail != null ? detail : SSOLoginTypeDetail.REFRESH_TOKEN_LOGIN;
    }

    @Override
    protected void showProgress() {
        LoadingDialogFragment fragment = LoadingDialogFragment.newInstance();
        this.loginFragment = fragment;
        Bundle bundle = new Bundle();
        // The dialog reads its text from the "Message" argument; here it shows a "communicating"
        // notice.
        bundle.putString("Message", "通信中...");
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(this.loginFragment, getFragmentTag());
        transaction.commit();
    }

    public final void finishWithResult(LoginResultType loginResultType, String serviceUrl, Throwable error) {
        Intrinsics.checkNotNullParameter(loginResultType, "loginResultType");
        // Case 1 is SUCCESS and 2 is FAILURE; any other type reads 0 and the method returns
        // without finishing. Example: SUCCESS with handleActivityResult true flushes cookies, puts
        // LoginResult.Success(serviceUrl) under "login_result" and finishes with RESULT_OK.
        int index = LoginResultTypeMapping.$SwitchMap$jp$co$yahoo$yconnect$sso$LoginResultType[loginResultType.ordinal()];
        if (index == 1) {
            if (this.handleActivityResult) {
                CookieUtil.flushCookies();
                Intent intent = new Intent();
                intent.putExtra("login_result", new LoginResult.Success(serviceUrl));
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            // Without the flag, success goes to the base class with serviceUrl, which is null when
            // called from onLoginSuccess.
            finishLoginWithMessage(true, true, serviceUrl);
            return;
        }
        if (index != 2) {
            return;
        }
        // Failure also uses result code RESULT_OK, so the caller must read
        // LoginResult.Failure from the extra to tell it apart.
        if (this.handleActivityResult) {
            CookieUtil.flushCookies();
            Intent intent2 = new Intent();
            intent2.putExtra("login_result", new LoginResult.Failure(error));
            setResult(RESULT_OK, intent2);
            finish();
            return;
        }
        // Failure without the flag goes to the base class, and the error itself is not passed on
        // in this path.
        finishLogin(true, false);
    }

    protected final LoadingDialogFragment getLoginFragment() {
        return this.loginFragment;
    }

    protected final String getServiceUrl() {
        return this.serviceUrl;
    }

    @Override
    public void onCreate(Bundle bundle) {
        disableProgressOnCreate();
        super.onCreate(bundle);
        // A non-null bundle means the activity is being recreated, so the values saved by
        // onSaveInstanceState take precedence over the intent.
        if (bundle != null) {
            this.serviceUrl = bundle.getString("service_url");
            this.handleActivityResult = bundle.getBoolean("is_handle_activity_result");
        } else {
            this.serviceUrl = getIntent().getStringExtra("service_url");
            this.handleActivityResult = getIntent().getBooleanExtra("is_handle_activity_result", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        outState.putString("service_url", this.serviceUrl);
        outState.putBoolean("is_handle_activity_result", this.handleActivityResult);
    }

    @Override
    public void onLoginSuccessWithUrl(String serviceUrl) {
        Intrinsics.checkNotNullParameter(serviceUrl, "serviceUrl");
        this.loginTypeDetail = SSOLoginTypeDetail.FIDO;
        // The base class handles the URL first; this class then dismisses the dialog, resets the
        // failure log and finishes with that URL.
        super.onLoginSuccessWithUrl(serviceUrl);
        LoadingDialogFragment loadingDialogFragment = this.loginFragment;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismiss();
        }
        updateFidoLog(0L);
        finishWithResult(LoginResultType.SUCCESS, serviceUrl, null);
    }

    /**
     * Save callback that only writes a debug log of the old and new last failure time;
     * existingEntry is null when the user had no entry, and the log then shows "null".
     */
    static final class LastFailureTimeCallback implements SaveCallback {
        final FidoLogList.FidoLogEntry existingEntry;
        final FidoLogList.FidoLogEntry updatedEntry;

        @Override
        public final void onFinished() {
            String tag = FidoBaseActivity.getTag();
            StringBuilder sb = new StringBuilder();
            sb.append("updated last failure time ");
            FidoLogList.FidoLogEntry fidoLogEntry = this.existingEntry;
            sb.append(fidoLogEntry != null ? Long.valueOf(fidoLogEntry.getLastFailureTime()) : null);
            sb.append(" to ");
            sb.append(this.updatedEntry.getLastFailureTime());
            AppLogger.debug(tag, sb.toString());
        }

        LastFailureTimeCallback(FidoLogList.FidoLogEntry existingEntry, FidoLogList.FidoLogEntry updatedEntry) {
            this.existingEntry = existingEntry;
            this.updatedEntry = updatedEntry;
        }
    }

    // Stores the last FIDO failure time for the current user and saves it to the shared data.
    protected final void updateFidoLog(long lastFailureTime) {
        YJLoginManager yjLoginManager = YJLoginManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(yjLoginManager, "YJLoginManager.getInstance()");
        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        Intrinsics.checkNotNullExpressionValue(secureLoginStore, "DataManager.getInstance()");
        // With no current yid the method does nothing, so neither the local log nor the shared
        // data changes.
        String currentYid = yjLoginManager.getCurrentYid(getApplicationContext());
        if (currentYid != null) {
            Intrinsics.checkNotNullExpressionValue(currentYid, "yjLoginManager.loadYid(a\u2026icationContext) ?: return");
            FidoLogList.FidoLogEntry fidoLogEntry = secureLoginStore.getFidoLogEntry(getApplicationContext(), currentYid);
            // An existing entry is replaced by a copy carrying the new time; without one, a fresh
            // entry is built from that time alone. For example, 0 after a success yields an entry
            // whose last failure time is 0.
            FidoLogList.FidoLogEntry fidoLogEntryWithLastFailureTime = fidoLogEntry != null ? fidoLogEntry.withLastFailureTime(lastFailureTime) : null;
            if (fidoLogEntryWithLastFailureTime == null) {
                fidoLogEntryWithLastFailureTime = new FidoLogList.FidoLogEntry(lastFailureTime);
            }
            // The entry is saved locally before the shared data is built, so the getFidoLogList
            // read below comes after this save.
            secureLoginStore.saveFidoLog(getApplicationContext(), currentYid, fidoLogEntryWithLastFailureTime);
            // The current refresh token, snonce and ID token are sent with the whole log list, so
            // the shared copy carries tokens and log together.
            SharedData sharedData = new SharedData(secureLoginStore.getRefreshToken(getApplicationContext()), secureLoginStore.getSharedSnonce(getApplicationContext()), secureLoginStore.getLoginIdTokenString(getApplicationContext()), secureLoginStore.getFidoLogList(getApplicationContext()).toString());
            // The callback gets both the previous entry, possibly null, and the saved one for its
            // log line.
            new SaveSharedData(getApplicationContext()).start(sharedData, new LastFailureTimeCallback(fidoLogEntry, fidoLogEntryWithLastFailureTime));
        }
    }

    @Override
    public void onLoginError(YJLoginException e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // Errors also count as FIDO logins, but unlike the success paths this one does not call
        // updateFidoLog, so the stored failure time stays as it was.
        this.loginTypeDetail = SSOLoginTypeDetail.FIDO;
        LoadingDialogFragment loadingDialogFragment = this.loginFragment;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismiss();
        }
        // The exception reaches the caller only when handleActivityResult is true.
        finishWithResult(LoginResultType.FAILURE, null, e);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
