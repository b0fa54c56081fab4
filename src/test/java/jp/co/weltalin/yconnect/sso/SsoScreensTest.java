package jp.co.weltalin.yconnect.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;

import jp.co.weltalin.android.vassist.usecase.AuthUseCase;
import jp.co.weltalin.stub.PlayFidoService;
import jp.co.weltalin.stub.SignInServer;
import jp.co.weltalin.yconnect.SignInTestSupport;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.http.ClientBuilderFactory;
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.interceptor.AccessTokenInterceptor;
import jp.co.weltalin.yconnect.interceptor.TokenAuthenticator;
import jp.co.weltalin.yconnect.sso.chrome.ChromeZeroTapLoginActivity;
import jp.co.weltalin.yconnect.sso.deeplink.DeepLinkLoginActivity;
import jp.co.weltalin.yconnect.sso.deeplink.ShowUserSelectViewActivity;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sso.fido.FidoRegisterActivity;
import jp.co.weltalin.yconnect.sso.fido.FidoSignActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The login SDK's other screens, started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTestSupport.RecordingWebView.class)
public class SsoScreensTest extends SignInTestSupport {

    /**
     * A second account, so switching tests can tell the chosen account from TARO, who is logged in
     * first.
     */
    private static final SignInServer.Account HANAKO = new SignInServer.Account("hanako_y", "hanako", "はなこ");

    /**
     * Gives the active network Wi-Fi capabilities in the shadow connectivity manager; only the
     * account management test calls it, before opening that screen.
     */
    private void online() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
    }

    /**
     * Starts the FIDO screen that the management screen started, from its intent; when it calls the
     * authenticator, the user confirms there and the sign-in that follows is loaded. Its result goes
     * back to the management screen.
     */
    private void runFidoScreen(AccountManagementActivity management, Class<? extends Activity> screenClass, int requestCode)
            throws Exception {
        // Taking the next started-for-result entry also removes it, so each call checks the next
        // screen the management activity started; its class and request code must match the
        // expected FIDO screen.
        ShadowActivity.IntentForResult started = shadowOf(management).getNextStartedActivityForResult();
        assertEquals(screenClass.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        Activity screen = Robolectric.buildActivity(screenClass, started.intent).setup().get();
        // Waits until the screen either finishes by itself or hands the authenticator's pending
        // intent to startIntentSenderForResult; in the first case the confirmation and sign-in
        // steps are skipped.
        await(() -> screen.isFinishing() || shadowOf(screen).getLastIntentSenderRequest() != null);
        if (!screen.isFinishing()) {
            // PlayFidoService.confirm turns the activity the authenticator started on the
            // application into its answer, which returns under the request code the screen used
            // for the intent sender.
            Intent answer = PlayFidoService.confirm(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            shadowOf(screen).callOnActivityResult(shadowOf(screen).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, answer);
            // Once confirmed, the screen loads a sign-in page, which follow plays through to the
            // redirect back to the SDK.
            follow(loginWebView(screen));
            await(screen::isFinishing);
        }
        // Whichever path the screen took, its result code and intent go back to the management
        // screen as the result of the original intent.
        shadowOf(management).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void accountManagementRegistersThisDeviceAndSignsInWithIt() throws Exception {
        logIn();
        online();
        // setup() creates and resumes the screen, and in doing so it already starts its FIDO
        // sign-in, which the first runFidoScreen picks up.
        ActivityController<AccountManagementActivity> controller = Robolectric.buildActivity(AccountManagementActivity.class).setup();
        AccountManagementActivity management = controller.get();
        TextView status = management.findViewById(R.id.appsso_textview_setting_status);
        // A fresh screen learns its status from a FIDO sign-in: no device of the account yet.
        runFidoScreen(management, FidoSignActivity.class, 102);
        // The not-set status text, together with a visible setting button, shows that the sign-in
        // found no registered device.
        assertEquals("未設定", status.getText().toString());
        View setting = management.findViewById(R.id.appsso_button_setting);
        assertEquals(View.VISIBLE, setting.getVisibility());

        // Registration: the authenticator's new credential registers this device for the account.
        setting.performClick();
        // Registration comes back under request code 101 and sign-in under 102, as the management
        // screen starts them.
        runFidoScreen(management, FidoRegisterActivity.class, 101);
        assertEquals("設定済み", status.getText().toString());
        List<SignInServer.Device> devices = server.devices(TARO);
        assertEquals(1, devices.size());
        // The server records the device under Robolectric's Build.MODEL, the name the registration
        // sends.
        assertEquals(Build.MODEL, devices.get(0).name);

        // The device list page, shown with the login cookies; leaving it offers to check again.
        management.findViewById(R.id.appsso_textview_device_list).performClick();
        ShadowActivity.IntentForResult list = shadowOf(management).getNextStartedActivityForResult();
        // Request code 100 ties this entry to the device list page.
        assertEquals(100, list.requestCode);
        ActivityController<AccountManagementWebActivity> web = Robolectric.buildActivity(AccountManagementWebActivity.class, list.intent).setup();
        WebView page = web.get().findViewById(R.id.p);
        assertEquals("https://account.edit.weltalin.co.jp/manage_auth_device", shadowOf(page).getLastLoadedUrl());
        // Back must finish the page for the test to go on; only its result code is returned, with
        // a null intent.
        web.get().onBackPressed();
        assertTrue(web.get().isFinishing());
        shadowOf(management).receiveResult(list.intent, shadowOf(web.get()).getResultCode(), null);
        // Idling the main looper lets the management screen handle the result and show its dialog,
        // which is found under the activity's simple class name as tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) management.getSupportFragmentManager()
                .findFragmentByTag(AccountManagementActivity.class.getSimpleName());
        assertNotNull(dialog);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-in again: the device's signed assertion is verified and the status stays set.
        runFidoScreen(management, FidoSignActivity.class, 102);
        // The element of the list fetched earlier is read, so this relies on the server updating
        // that Device in place; a count of 1 means one verified assertion.
        assertEquals(1, devices.get(0).signCount);
        assertEquals("設定済み", status.getText().toString());
    }

    @Test
    public void selectAccountLoginSwitchesToTheChosenAccount() throws Exception {
        logIn();
        // From here the server signs in HANAKO, so the select-account web login returns her
        // account while TARO's is stored.
        server.signInAs(HANAKO);
        SelectAccountLoginActivity select = Robolectric.buildActivity(SelectAccountLoginActivity.class,
                YJLoginManager.getInstance().createSelectAccountLoginIntent(context)).setup().get();
        follow(loginWebView(select));
        await(select::isFinishing);
        // The current yid switches from TARO's to HANAKO's.
        assertEquals(HANAKO.yid, YJLoginManager.getInstance().getCurrentYid(context));
        assertTrue(YJLoginManager.isLoggedIn(context));
    }

    @Test
    public void reLoginIssuesARefreshTokenThatRefreshes() throws Exception {
        logIn();
        // The refresh token from logIn is now refused, so a successful refresh at the end must use
        // the one this re-login issued.
        server.revokeRefreshTokens();
        server.signInAs(TARO);
        IssueRefreshTokenActivity relogin = Robolectric.buildActivity(IssueRefreshTokenActivity.class,
                IssueRefreshTokenActivity.createIntent(context, null, true, "login")).setup().get();
        follow(loginWebView(relogin));
        await(relogin::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(relogin).getResultCode());
        // The screen reports success both by RESULT_OK and by a LoginResult.Success stored under
        // "login_result".
        assertTrue(shadowOf(relogin).getResultIntent().getSerializableExtra("login_result") instanceof LoginResult.Success);
        YJLoginManager manager = YJLoginManager.getInstance();
        // A non-null answer is taken as a working refresh for the current yid.
        assertNotNull(manager.refreshAccessTokenInternal(context, manager.getCurrentYid(context), true));
    }

    @Test
    public void newAccountSignsUpThenLogsIn() throws Exception {
        // The AuthUseCase is built only for what its constructor does; no login happens before
        // sign-up.
        new AuthUseCase(context);
        server.signInAs(HANAKO);
        RegisterNewAccountActivity register = Robolectric.buildActivity(RegisterNewAccountActivity.class).setup().get();
        WebView page = loginWebView(register);
        Uri signup = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("/signup", signup.getPath());
        // The sign-up URL carries the client id as ckey and, in .last, a URL on the authorization
        // path.
        assertEquals(YJLoginManager.getInstance().getClientId(), signup.getQueryParameter("ckey"));
        assertEquals("/yconnect/v2/authorization", Uri.parse(signup.getQueryParameter(".last")).getPath());

        // follow plays the sign-up through to the redirect to the app, which logs HANAKO in.
        follow(page);
        await(register::isFinishing);
        assertEquals(HANAKO.yid, YJLoginManager.getInstance().getCurrentYid(context));
        assertTrue(YJLoginManager.isLoggedIn(context));
    }

    @Test
    public void issueCookieRestoresTheSsoCookiesOfTheLogin() throws Exception {
        logIn();
        keepSharedSnonce();
        // isLoggedIn turns false once the cookies are gone, while the snonce kept above stays in
        // SecureLoginStore.
        CookieUtil.clearYahooCookies(context);
        assertFalse(YJLoginManager.isLoggedIn(context));

        // Started without extras, the screen runs by itself and finishes; isLoggedIn being true
        // again shows the cookies came back.
        IssueCookieActivity issue = Robolectric.buildActivity(IssueCookieActivity.class).setup().get();
        await(issue::isFinishing);
        assertTrue(YJLoginManager.isLoggedIn(context));
    }

    @Test
    public void deepLinkOfAnotherUserAsksAndLogsInTheChosenOne() throws Exception {
        logIn();
        keepSharedSnonce();
        Intent link = new Intent(context, DeepLinkLoginActivity.class)
                .putExtra("dlToken", server.deepLinkToken(HANAKO, YJLoginManager.getInstance().getClientId()))
                .putExtra("snonce", "deep-link-snonce");
        DeepLinkLoginActivity deepLink = Robolectric.buildActivity(DeepLinkLoginActivity.class, link).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(deepLink).getNextStartedActivityForResult();
        // Because the link's user differs from the current one, the screen asks first: request
        // code 200, with yid_src the link's user and yid_dst the current user.
        assertEquals(200, ask.requestCode);
        assertEquals(HANAKO.yid, ask.intent.getStringExtra("yid_src"));
        assertEquals(TARO.yid, ask.intent.getStringExtra("yid_dst"));

        // The chooser page's button for the deep link's user raises alert("login_src").
        ShowUserSelectViewActivity chooser = Robolectric.buildActivity(ShowUserSelectViewActivity.class, ask.intent).setup().get();
        WebView page = chooser.findViewById(R.id.p);
        // The alert message alone selects the link's user; the JsResult's listener does nothing,
        // and the chooser finishes at once with its result.
        shadowOf(page).getWebChromeClient().onJsAlert(page, null, "login_src", new JsResult(result -> { }));
        assertTrue(chooser.isFinishing());
        shadowOf(deepLink).receiveResult(ask.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // After the choice, the deep-link screen loads the login page, which follow plays through
        // to HANAKO's login.
        follow(loginWebView(deepLink));
        await(deepLink::isFinishing);
        assertEquals(HANAKO.yid, YJLoginManager.getInstance().getCurrentYid(context));
        assertTrue(YJLoginManager.isLoggedIn(context));
    }

    @Test
    public void deepLinkWhoseTokenIsNoBase64EndsAndKeepsTheLogin() throws Exception {
        logIn();
        Intent link = new Intent(context, DeepLinkLoginActivity.class)
                .putExtra("dlToken", "header.e.signature")
                .putExtra("snonce", "deep-link-snonce");
        DeepLinkLoginActivity deepLink = Robolectric.buildActivity(DeepLinkLoginActivity.class, link).setup().get();
        // The screen has already finished within setup(), with no await, and TARO stays the
        // current user.
        assertTrue(deepLink.isFinishing());
        assertEquals(TARO.yid, YJLoginManager.getInstance().getCurrentYid(context));
    }

    @Test
    public void chromesRedirectToTheAppSchemeCompletesTheZeroTapLogin() throws Exception {
        logIn();
        keepSharedSnonce();
        // With the cookies cleared, only the zero-tap flow below can bring the login back.
        CookieUtil.clearYahooCookies(context);
        // The authorization request (its state and nonce stored as the SDK sends it); the browser
        // follows it and hands its redirect to the app's scheme to the app.
        ZeroTapLoginActivity request = Robolectric.buildActivity(ZeroTapLoginActivity.class,
                new AuthUseCase(context).createZeroTapLoginIntent()).setup().get();
        String[] redirect = new String[1];
        server.signInAs(TARO);
        // The redirect to the app's scheme is captured rather than handed over; the request
        // screen's client gets about:blank in its place, and the captured URL is later delivered
        // the way a browser would deliver it.
        follow(loginWebView(request), url -> {
            redirect[0] = url;
            return "about:blank";
        });
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect[0])).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(ChromeZeroTapLoginActivity.class.getName(),
                context.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        ChromeZeroTapLoginActivity zeroTap = Robolectric.buildActivity(ChromeZeroTapLoginActivity.class, view).setup().get();
        await(zeroTap::isFinishing);
        assertEquals(TARO.yid, YJLoginManager.getInstance().getCurrentYid(context));
        assertTrue(YJLoginManager.isLoggedIn(context));
    }

    @Test
    public void customTabOpensItsPageAndComesBack() {
        ActivityController<ChromeCustomTabsActivity> tab = Robolectric.buildActivity(ChromeCustomTabsActivity.class,
                ChromeCustomTabsActivity.Companion.createIntent(context, "https://account.edit.weltalin.co.jp/manage_auth_device")).setup();
        // On setup the screen opens its page with an ACTION_VIEW intent for the given URL.
        Intent opened = shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://account.edit.weltalin.co.jp/manage_auth_device", opened.getDataString());
        // Pausing and then resuming stands for the user returning from the browser; the screen
        // then finishes with RESULT_CANCELED.
        tab.pause().resume();
        assertTrue(tab.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tab.get()).getResultCode());
    }

    @Test
    public void interceptorsSendTheTokenAndRefreshItOnInvalidToken() throws Exception {
        logIn();
        OkHttpClient http = ClientBuilderFactory.createClientBuilder()
                .addInterceptor(new AccessTokenInterceptor(context))
                .authenticator(new TokenAuthenticator(context)).build();
        Request userInfo = new Request.Builder().url(server.baseUrl() + "/yconnect/v2/attribute").build();
        String first = YJLoginManager.getInstance().getAccessToken(context);
        try (Response response = http.newCall(userInfo).execute()) {
            assertEquals(200, response.code());
            // response.request() is the request as sent after the interceptor ran, so its header
            // shows the token the interceptor added.
            assertEquals("Bearer " + first, response.request().header("Authorization"));
        }

        // The server now rejects the first token with 401; the authenticator refreshes it and
        // retries, so the final answer is 200, with the 401 as its prior response and a new token
        // in the header.
        server.revokeAccessTokens();
        try (Response response = http.newCall(userInfo).execute()) {
            assertEquals(200, response.code());
            assertEquals(401, response.priorResponse().code());
            assertFalse(response.request().header("Authorization").equals("Bearer " + first));
        }
    }
}
