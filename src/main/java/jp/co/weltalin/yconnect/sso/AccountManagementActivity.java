/*
 * Shows whether device authentication is set for the current login and lets the user register it,
 * check it again or open device pages. On first creation onPostCreate starts a sign check (request
 * 102), and its result picks one of showRegisteredStatus, showUnregisteredStatus or
 * showFailureStatus. Each of these updates the button and status text, sends a page analytics
 * event and records settingStatus, which survives recreation through the saved-state bundle. The
 * setting button starts registration (101); a session error there goes through a token reissue
 * (103) and then back to registration. Error dialogs report back through the Listener callbacks,
 * keyed by dialog request code.
 */
package jp.co.weltalin.yconnect.sso;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.ult.SlkPos;
import jp.co.weltalin.yconnect.core.ult.UltEvent;
import jp.co.weltalin.yconnect.core.ult.YConnectUlt;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sso.chrome.CustomTabsHelper;
import jp.co.weltalin.yconnect.sso.fido.FidoErrorDialogs;
import jp.co.weltalin.yconnect.sso.fido.FidoRegisterActivity;
import jp.co.weltalin.yconnect.sso.fido.FidoRegisterException;
import jp.co.weltalin.yconnect.sso.fido.FidoSignActivity;
import jp.co.weltalin.yconnect.sso.fido.FidoSignException;
import jp.co.weltalin.yconnect.sso.web.NetworkUtil;

/**
 * 端末認証設定画面の実装　
 */
public final class AccountManagementActivity extends FragmentActivity implements ErrorDialogFragment.Listener {

    /**
     * Has no members of its own and is reached only through the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    public static final AccountManagementActivity.Companion Companion = new AccountManagementActivity.Companion();
    private static final String simpleClassName = AccountManagementActivity.class.getSimpleName();
    /**
     * Built once in the static block at the end of the class and shared by all instances; each
     * event holds a single link, which sendUltLink reads.
     */
    private static final UltEvent registerUltData;
    private static final UltEvent deviceListUltData;
    private static final UltEvent helpUltData;
    /**
     * Null until the first status is shown, so state saved before any sign result stores null.
     */
    private AccountManagementActivity.SettingStatus settingStatus;
    /**
     * Login id captured in onPostCreate; setChangedLoginResult compares the current id against it
     * to report whether the login changed while this screen was open.
     */
    private String loginUserId;
    private final YJLoginManager loginManager;
    /**
     * Raw map from view id to view, filled lazily by getCachedView.
     */
    private HashMap viewCache;

    public AccountManagementActivity() {
        // Passing the layout id to the FragmentActivity constructor makes the base class inflate
        // the content view, so no setContentView call is needed before getCachedView runs.
        super(R.layout.appsso_activity_account_management);
        YJLoginManager instance = YJLoginManager.getInstance();
        this.loginManager = instance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 100 returns from the device-list web screen and 104 from the auth-device
            // page in a custom tab. Only a result of RESULT_CANCELED, which is what leaving
            // those screens yields, offers the refresh dialog (203). Devices may have changed
            // there, so "はい" re-runs the sign check.
            case 100:
            case 104:
                if (resultCode == RESULT_CANCELED) {
                    this.showSettingUpdateDialog();
                }
                break;
            case 101:
                LoginResult result = null;
                // A missing Intent or an extra of another type both end up as a null result and
                // take the generic retry dialog below.
                Serializable serializableExtra = data != null ? data.getSerializableExtra("login_result") : null;
                if (serializableExtra instanceof LoginResult) {
                    result = (LoginResult) serializableExtra;
                }

                // Dialog 200 has no branch in onPositiveClick, so it only informs and leaves the
                // screen as it is.
                if (result == null) {
                    FidoErrorDialogs launcher = FidoErrorDialogs.INSTANCE;
                    FragmentManager manager = this.getSupportFragmentManager();
                    launcher.showRegisterRetryError(manager, simpleClassName, 200);
                    return;
                }

                if (result instanceof LoginResult.Success) {
                    this.showRegisteredStatus();
                } else if (result instanceof LoginResult.Failure) {
                    LoginResult.Failure failure = (LoginResult.Failure) result;
                    // The checks run in order and the first match wins. For example, an error that
                    // is both canceled and timed out shows dialog 204 when Chrome is available,
                    // and dialog 206 when it is not.
                    if (failure.getError() instanceof FidoRegisterException) {
                        if (((FidoRegisterException) failure.getError()).isSessionError()) {
                            // The registration is not retried here; it restarts only when the
                            // reissue activity returns RESULT_OK under request 103.
                            this.startIssueRefreshToken();
                            return;
                        } else if (((FidoRegisterException) failure.getError()).isRegisterInvalidStateError()) {
                            // An invalid-state result from registration is taken to mean a
                            // credential is already present, so the registered view is shown
                            // instead of an error.
                            this.showRegisteredStatus();
                            return;
                        } else if (((FidoRegisterException) failure.getError()).isRegisterCancelError()) {
                            return;
                        } else if (((FidoRegisterException) failure.getError()).isLimitOverError()) {
                            FidoErrorDialogs launcher = FidoErrorDialogs.INSTANCE;
                            FragmentManager manager = this.getSupportFragmentManager();
                            launcher.showRegisterLimitError(manager, simpleClassName, 200);
                        } else if (((FidoRegisterException) failure.getError()).isNotAvailableError()) {
                            FidoErrorDialogs launcher = FidoErrorDialogs.INSTANCE;
                            FragmentManager manager = this.getSupportFragmentManager();
                            launcher.showFingerprintSetupError(manager, simpleClassName, 205);
                        } else if (((FidoRegisterException) failure.getError()).isRegisterResultCanceled() && CustomTabsHelper.isChromeAvailable(this.getApplicationContext())) {
                            FidoErrorDialogs launcher = FidoErrorDialogs.INSTANCE;
                            FragmentManager manager = this.getSupportFragmentManager();
                            launcher.showTerminalListError(manager, simpleClassName, 204);
                        } else if (((FidoRegisterException) failure.getError()).isRegisterTimeoutError()) {
                            FidoErrorDialogs launcher = FidoErrorDialogs.INSTANCE;
                            FragmentManager manager = this.getSupportFragmentManager();
                            launcher.showRetryError(manager, simpleClassName, 206);
                        } else if (((FidoRegisterException) failure.getError()).isLifecycleError()) {
                            FidoErrorDialogs launcher = FidoErrorDialogs.INSTANCE;
                            FragmentManager manager = this.getSupportFragmentManager();
                            launcher.showCredentialNotKeptError(manager, simpleClassName, 207);
                        } else {
                            FidoErrorDialogs launcher = FidoErrorDialogs.INSTANCE;
                            FragmentManager manager = this.getSupportFragmentManager();
                            launcher.showRegisterRetryError(manager, simpleClassName, 200);
                        }
                    } else {
                        FidoErrorDialogs launcher = FidoErrorDialogs.INSTANCE;
                        FragmentManager manager = this.getSupportFragmentManager();
                        launcher.showRegisterRetryError(manager, simpleClassName, 200);
                    }
                }
                break;
            case 102:
                LoginResult loginResult = null;
                // Reuses the variable declared in the case 101 branch, since the switch cases
                // share one scope.
                serializableExtra = data != null ? data.getSerializableExtra("login_result") : null;
                if (serializableExtra instanceof LoginResult) {
                    loginResult = (LoginResult) serializableExtra;
                }

                // Unlike registration, a missing sign result shows the failure status rather than
                // a dialog.
                if (loginResult == null) {
                    this.showFailureStatus();
                    return;
                }

                if (loginResult instanceof LoginResult.Success) {
                    this.showRegisteredStatus();
                } else if (loginResult instanceof LoginResult.Failure) {
                    LoginResult.Failure failure = (LoginResult.Failure) loginResult;
                    if (failure.getError() instanceof FidoSignException) {
                        // Dialog 202 closes this screen: both its positive button and its
                        // dismissal call finish, with the login-changed result set in the positive
                        // path.
                        if (((FidoSignException) failure.getError()).isSignNotAllowedError()) {
                            FidoErrorDialogs launcher = FidoErrorDialogs.INSTANCE;
                            FragmentManager manager = this.getSupportFragmentManager();
                            launcher.showFingerprintSetupError(manager, simpleClassName, 202);
                            return;
                        } else if (((FidoSignException) failure.getError()).isKeyIdNotFoundError()) {
                            // A missing key id means this login has no credential on the device,
                            // so the screen offers registration.
                            this.showUnregisteredStatus();
                            return;
                        }
                    }
                    // Reached for every other failure, including errors that are not
                    // FidoSignException.
                    this.showFailureStatus();
                }
                break;
            case 103:
                // Registration is retried only when the refresh-token screen returned
                // RESULT_OK. A failed or cancelled reissue leaves the screen as it was.
                if (resultCode == RESULT_OK) {
                    this.startFidoRegister();
                }
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The result must be set before super handles the key and finishes the activity, or the
        // caller would not get the login-changed flag.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setChangedLoginResult();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Read on every creation, including recreation, so the baseline is the login at the time
        // of the latest onPostCreate.
        this.loginUserId = this.loginManager.getCurrentYid(this.getApplicationContext());
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable("setting_status");
            SettingStatus status = serializable instanceof SettingStatus ? (SettingStatus) serializable : null;
            // A bundle without a saved status (settingStatus was still null) leaves the layout's
            // default state and starts no sign check.
            if (status == null) {
                return;
            }

            this.settingStatus = status;
            switch (status) {
                case REGISTERED:
                    this.showRegisteredStatus();
                    break;
                case UNREGISTERED:
                    this.showUnregisteredStatus();
                    break;
                case FAILURE:
                    this.showFailureStatus();
                    break;
                default:
                    return;
            }
        } else {
            // Only a fresh start runs the sign check, so recreation does not launch
            // FidoSignActivity again.
            this.startFidoSign();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) this.getCachedView(R.id.appsso_textview_device_list)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AccountManagementActivity.sendUltClick(AccountManagementActivity.this, AccountManagementActivity.getDeviceListUltData());
                Context applicationContext = AccountManagementActivity.this.getApplicationContext();
                // Without a connection dialog 201 is shown and no screen is launched. Dialog 201
                // has no positive-click branch.
                if (!NetworkUtil.isOnline(applicationContext)) {
                    AccountManagementActivity.showNetworkErrorDialogFromActivity(AccountManagementActivity.this);
                } else {
                    AccountManagementWebActivity.Companion companion = AccountManagementWebActivity.Companion;
                    Context context = AccountManagementActivity.this.getApplicationContext();
                    Intent intent = companion.createIntent(context);
                    AccountManagementActivity.this.startActivityForResult(intent, 100);
                }
            }
        });
        ((TextView) this.getCachedView(R.id.appsso_textview_help)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AccountManagementActivity.sendUltClick(AccountManagementActivity.this, AccountManagementActivity.getHelpUltData());
                // Opens in an external browser task and is not started for a result, so returning
                // from help offers no refresh dialog.
                AccountManagementActivity.openUrlFromActivity(AccountManagementActivity.this, "https://support.yahoo-net.jp/SccLogin/s/article/H000008597");
            }
        });
        ((Button) this.getCachedView(R.id.appsso_button_setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // 連続タップを防ぐため1秒間ボタンを無効化する
                Button button = (Button) AccountManagementActivity.this.getCachedView(R.id.appsso_button_setting);
                button.setEnabled(false);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Button button = (Button) AccountManagementActivity.this.getCachedView(R.id.appsso_button_setting);
                        button.setEnabled(true);
                    }
                }, 1000L);
                AccountManagementActivity.sendUltClick(AccountManagementActivity.this, AccountManagementActivity.getRegisterUltData());
                Context applicationContext = AccountManagementActivity.this.getApplicationContext();
                // The network check comes after the analytics event and the button lock, so a tap
                // while offline is still tracked and still locks the button for one second.
                if (!NetworkUtil.isOnline(applicationContext)) {
                    AccountManagementActivity.showNetworkErrorDialogFromActivity(AccountManagementActivity.this);
                } else {
                    AccountManagementActivity.startFidoRegisterFromActivity(AccountManagementActivity.this);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serializable enum is stored under the same key that onPostCreate reads back.
        outState.putSerializable("setting_status", this.settingStatus);
    }

    @Override
    public void onPositiveClick(ErrorDialogFragment errorDialogFragment) {
        // The default handling runs first, and then the request code picks the follow-up. Dialogs
        // 200, 201, 205, 206 and 207 have no follow-up here.
        ErrorDialogFragment.Listener.DefaultImpls.positiveDefault(this, errorDialogFragment);
        switch (errorDialogFragment.getErrorDialogConfig().getRequestCode()) {
            case 202:
                this.setChangedLoginResult();
                this.finish();
                break;
            case 203:
                this.startFidoSign();
                break;
            case 204:
                this.openAuthDeviceManagement();
        }

    }

    @Override
    public void onNegativeClick(ErrorDialogFragment errorDialogFragment) {
        ErrorDialogFragment.Listener.DefaultImpls.negativeDefault(this, errorDialogFragment);
    }

    @Override
    public void onDismissed(ErrorDialogFragment errorDialogFragment) {
        ErrorDialogFragment.Listener.DefaultImpls.dismissDefault(this, errorDialogFragment);
        ErrorDialogFragment.ErrorDialogConfig config = errorDialogFragment.getErrorDialogConfig();
        // getErrorDialogConfig is null-checked here but not in onPositiveClick. Dialog 202
        // finishes the screen on dismissal even when no button was pressed.
        if (config != null && config.getRequestCode() == 202) {
            this.finish();
        }

    }

    /**
     * Sends a click event only when a notification emitter is set and the section, slk and pos of
     * the first link are all non-null; otherwise it silently does nothing.
     */
    private final void sendUltLink(UltEvent linkData) {
        if (this.loginManager.getNotification() != null) {
            String sec = linkData.getSec();
            if (sec != null) {
                // Reads only the first link of the event; the events built in the static block
                // each add exactly one link.
                SlkPos firstSlkPos = linkData.slkPosList.get(0);
                String slk = firstSlkPos.getSlk();
                if (slk != null) {
                    firstSlkPos = linkData.slkPosList.get(0);
                    String pos = firstSlkPos.getPos();
                    if (pos != null) {
                        SsoEventEmitter emitter = this.loginManager.getNotification();
                        emitter.emitUltClick(sec, slk, pos);
                    }
                }
            }
        }
    }

    private final void showNetworkErrorDialog() {
        ErrorDialogFragment.Companion companion = ErrorDialogFragment.Companion;
        FragmentManager manager = this.getSupportFragmentManager();
        companion.show(manager, simpleClassName, new ErrorDialogFragment.ErrorDialogConfig(201, "ネットワークに接続したうえで再試行してください。", "ネットワークエラー", null, null, 24, null));
    }

    /**
     * setVisibility(0) is View.VISIBLE, so the setting button can be tapped to register.
     */
    private final void showUnregisteredStatus() {
        Button button = (Button) this.getCachedView(R.id.appsso_button_setting);
        button.setVisibility(0);
        TextView statusView = (TextView) this.getCachedView(R.id.appsso_textview_setting_status);
        statusView.setText("未設定");
        this.sendManagementUlt("account_management_unregistered");
        this.settingStatus = SettingStatus.UNREGISTERED;
    }

    /**
     * Builds the page parameters together with the list of links visible on screen. The register
     * link is left out only for the registered state, matching the hidden button there.
     */
    private final void sendManagementUlt(String slkTarget) {
        if (this.loginManager.getNotification() != null) {
            // hasValidIdToken is checked on each call, so the parameter follows the current token
            // state rather than the state at startup.
            HashMap<String, String> ultParameter = YConnectUlt.createUltParameter("configuration", YJLoginManager.hasValidIdToken(this), slkTarget, "new");
            List linkData = new ArrayList<>();
            linkData.add(deviceListUltData);
            linkData.add(helpUltData);
            if (!"account_management_registered".equals(slkTarget)) {
                linkData.add(registerUltData);
            }

            SsoEventEmitter emitter = this.loginManager.getNotification();
            emitter.emitUltLinkData(ultParameter, linkData);
        }
    }

    private final void showRegisteredStatus() {
        Button button = (Button) this.getCachedView(R.id.appsso_button_setting);
        // setVisibility(8) is View.GONE, which removes the button from layout so a registered
        // login cannot start another registration from here.
        button.setVisibility(8);
        TextView statusView = (TextView) this.getCachedView(R.id.appsso_textview_setting_status);
        statusView.setText("設定済み");
        this.sendManagementUlt("account_management_registered");
        this.settingStatus = SettingStatus.REGISTERED;
    }

    /**
     * Keeps the setting button visible, so after a failed sign check the user can try registration
     * again.
     */
    private final void showFailureStatus() {
        Button button = (Button) this.getCachedView(R.id.appsso_button_setting);
        button.setVisibility(0);
        TextView statusView = (TextView) this.getCachedView(R.id.appsso_textview_setting_status);
        statusView.setText("認証失敗");
        this.sendManagementUlt("account_management_failed");
        this.settingStatus = SettingStatus.FAILURE;
    }

    private final void setChangedLoginResult() {
        // TextUtils.equals treats two nulls as equal, so a screen that started and ended logged
        // out reports no change. The result code is always RESULT_OK. The change is carried
        // only in the extra.
        boolean isChangedLoginStatus = !TextUtils.equals(this.loginUserId, this.loginManager.getCurrentYid(this.getApplicationContext()));
        // Example: if onPostCreate saw one id and a token reissue left another, the extra is true;
        // if both ids are equal, it is false.
        Intent data = new Intent();
        data.putExtra("jp.co.weltalin.yconnect.EXTRA_IS_CHANGED_LOGIN_STATUS", isChangedLoginStatus);
        this.setResult(RESULT_OK, data);
    }

    /**
     * The reissue result comes back under request 103, where only RESULT_OK leads on to
     * startFidoRegister.
     */
    private final void startIssueRefreshToken() {
        IssueRefreshTokenActivity.Companion companion = IssueRefreshTokenActivity.Companion;
        Context context = this.getApplicationContext();
        Intent intent = companion.createIntent(context, null, true, "login");
        this.startActivityForResult(intent, 103);
    }

    /**
     * Started on a fresh creation and again when the user answers はい in dialog 203; the result is
     * handled under request 102.
     */
    private final void startFidoSign() {
        Context context = this.getApplicationContext();
        Intent intent = FidoSignActivity.createIntent(context, null, true, false, "");
        this.startActivityForResult(intent, 102);
    }

    /**
     * Request code 203 ties the positive button to startFidoSign in onPositiveClick; the negative
     * button keeps the current status.
     */
    private final void showSettingUpdateDialog() {
        ErrorDialogFragment.Companion companion = ErrorDialogFragment.Companion;
        FragmentManager manager = this.getSupportFragmentManager();
        companion.show(manager, simpleClassName, new ErrorDialogFragment.ErrorDialogConfig(203, "「はい」を押すと、最新の設定状態が表示されます。", "設定を更新しますか？", "はい", "いいえ"));
    }

    /**
     * Reached from the setting button and after a successful token reissue; the result is handled
     * under request 101.
     */
    private final void startFidoRegister() {
        FidoRegisterActivity.Companion companion = FidoRegisterActivity.Companion;
        Context context = this.getApplicationContext();
        Intent intent = companion.createIntent(context, null, true);
        this.startActivityForResult(intent, 101);
    }

    private final void openUrl(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // NEW_TASK with MULTIPLE_TASK launches the viewer in its own new task, separate from this
        // activity's back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        this.startActivity(intent);
    }

    /**
     * Reached only from dialog 204. Its result comes back under 104, where a canceled result
     * offers the refresh dialog.
     */
    private final void openAuthDeviceManagement() {
        ChromeCustomTabsActivity.Companion companion = ChromeCustomTabsActivity.Companion;
        Application application = this.getApplication();
        Intent intent = companion.createIntent(application, "https://account.edit.weltalin.co.jp/manage_auth_device");
        this.startActivityForResult(intent, 104);
    }

    /**
     * Each id is looked up once with findViewById and then served from the map. A view that is not
     * found is stored as null, so that lookup repeats on each call.
     */
    public View getCachedView(int view) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View) this.viewCache.get(view);
        if (cachedView == null) {
            cachedView = this.findViewById(view);
            this.viewCache.put(view, cachedView);
        }

        return cachedView;
    }

    /**
     * Static accessors let the anonymous listeners in onResume reach private fields and methods
     * through their enclosing activity.
     */
    public static final UltEvent getDeviceListUltData() {
        return deviceListUltData;
    }

    public static final UltEvent getHelpUltData() {
        return helpUltData;
    }

    public static final UltEvent getRegisterUltData() {
        return registerUltData;
    }

    /**
     * Forwards to the private sendUltLink of the given activity; it is used by all three click
     * listeners.
     */
    public static final void sendUltClick(AccountManagementActivity activity, UltEvent ultEvent) {
        activity.sendUltLink(ultEvent);
    }

    public static final void openUrlFromActivity(AccountManagementActivity activity, String url) {
        activity.openUrl(url);
    }

    /**
     * Used only by the setting button's listener after the network check has passed.
     */
    public static final void startFidoRegisterFromActivity(AccountManagementActivity activity) {
        activity.startFidoRegister();
    }

    public static final void showNetworkErrorDialogFromActivity(AccountManagementActivity activity) {
        activity.showNetworkErrorDialog();
    }

    static {
        // Every event uses section "contents" and one link with pos "0"; only the slk differs:
        // register, device_list or help.
        UltEvent ultEvent = new UltEvent("contents");
        ultEvent.addLink("register", "0");
        registerUltData = ultEvent;
        ultEvent = new UltEvent("contents");
        ultEvent.addLink("device_list", "0");
        deviceListUltData = ultEvent;
        ultEvent = new UltEvent("contents");
        ultEvent.addLink("help", "0");
        helpUltData = ultEvent;
    }

    /**
     * Saved in the instance-state bundle and restored in onPostCreate, where each value maps to
     * its matching show method.
     */
    public static enum SettingStatus {
        REGISTERED,
        UNREGISTERED,
        FAILURE;
    }
}
