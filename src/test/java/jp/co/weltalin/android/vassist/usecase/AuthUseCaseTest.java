/*
 * Runs the app's sign-in jobs through AuthUseCase and the sign-in library's screens.
 * SignInTestSupport supplies the helpers, the test account and the server, and its
 * RecordingWebView shadow records the web views. Most tests log in first, then drive one flow to
 * its end. The flows are reading the nickname, zero-tap login after cookies are cleared, the
 * logout dialog's buttons before and after recreation, refreshing expired tokens, and the re-login
 * screen when refresh tokens are revoked. They also cover the promotion page's login and the
 * update of old-format tokens to the second token type. Asynchronous callbacks store their results
 * in AtomicReference holders that the test awaits.
 */
package jp.co.weltalin.android.vassist.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import jp.co.weltalin.android.vassist.alarm.login.LoginTokenProvider;
import jp.co.weltalin.yconnect.SignInTestSupport;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;
import jp.co.weltalin.yconnect.sso.PromotionLoginActivity;
import jp.co.weltalin.yconnect.sso.SelectAccountLoginActivity;
import jp.co.weltalin.yconnect.sso.ShowPromotionViewActivity;
import jp.co.weltalin.yconnect.sso.ZeroTapLoginActivity;
import jp.co.weltalin.yconnect.sso.fido.FidoSignActivity;
import jp.co.weltalin.yconnect.sso.logout.LogoutInvisibleActivity;
import jp.co.weltalin.yconnect.sso.logout.ShowLogoutDialogActivity;

/** The app's login jobs through AuthUseCase against the sign-in server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTestSupport.RecordingWebView.class)
public class AuthUseCaseTest extends SignInTestSupport {

    @Test
    public void loginFromUserInfoScreenStoresTheAccountAndGivesItsNickname() throws Exception {
        AuthUseCase auth = logIn();
        // Login stores the account, so its id becomes the current one.
        assertEquals(TARO.yid, YJLoginManager.getInstance().getCurrentYid(context));

        AtomicReference<String> nickname = new AtomicReference<>();
        // The callback checks the state and records the name. The holder is polled because the
        // callback may arrive after getNickname returns.
        auth.getNickname((state, name) -> {
            assertEquals(AuthUseCase.LoginState.LOGIN, state);
            nickname.set(name);
            return true;
        });
        await(() -> nickname.get() != null);
        assertEquals(TARO.nickname, nickname.get());
    }

    @Test
    public void zeroTapLoginFromFirstRunRestoresTheSessionOfTheStoredAccount() throws Exception {
        logIn();
        keepSharedSnonce();
        // Clearing the sign-in cookies ends the session, which the zero-tap login then has to
        // restore for the same account.
        CookieUtil.clearYahooCookies(context);
        assertFalse(YJLoginManager.isLoggedIn(context));

        ZeroTapLoginActivity zeroTap = Robolectric.buildActivity(ZeroTapLoginActivity.class,
                new AuthUseCase(context).createZeroTapLoginIntent()).setup().get();
        // follow drives the zero-tap screen's web view, and the test then waits for the screen to
        // finish.
        follow(loginWebView(zeroTap));
        await(zeroTap::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(zeroTap).getResultCode());
        assertTrue(YJLoginManager.isLoggedIn(context));
        assertEquals(TARO.yid, YJLoginManager.getInstance().getCurrentYid(context));
    }

    /**
     * Opens the logout dialog screen from the use case's intent and clicks the given dialog
     * button. It then idles the main looper, so the click's work, such as starting the next
     * screen, has run before the caller checks it.
     */
    private ShowLogoutDialogActivity logoutDialog(AuthUseCase auth, int button) {
        ShowLogoutDialogActivity dialogActivity = Robolectric.buildActivity(ShowLogoutDialogActivity.class,
                auth.createLogoutDialogIntent(true)).setup().get();
        DialogFragment dialog = (DialogFragment) dialogActivity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialogActivity;
    }

    @Test
    public void logoutFromTheDialogRemovesTheAccount() throws Exception {
        AuthUseCase auth = logIn();
        ShowLogoutDialogActivity dialogActivity = logoutDialog(auth, AlertDialog.BUTTON_POSITIVE);
        Intent next = shadowOf(dialogActivity).getNextStartedActivity();
        assertEquals(LogoutInvisibleActivity.class.getName(), next.getComponent().getClassName());

        LogoutInvisibleActivity logout = Robolectric.buildActivity(LogoutInvisibleActivity.class, next).setup().get();
        // The loading dialog stays up while the web logout runs.
        assertTrue(((DialogFragment) logout.getSupportFragmentManager().findFragmentByTag("progress")).getDialog().isShowing());
        // The logout screen's web view is the last one the shadow recorded, so following it
        // completes the web logout.
        follow(RecordingWebView.last);
        await(logout::isFinishing);

        assertFalse(YJLoginManager.isLoggedIn(context));
        assertNull(YJLoginManager.getInstance().getCurrentYid(context));
    }

    @Test
    public void anotherIdFromTheLogoutDialogOpensTheAccountChooser() throws Exception {
        AuthUseCase auth = logIn();
        ShowLogoutDialogActivity dialogActivity = logoutDialog(auth, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(SelectAccountLoginActivity.class.getName(),
                shadowOf(dialogActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutDialogStillLogsOutAfterTheScreenTurns() throws Exception {
        AuthUseCase auth = logIn();
        ActivityController<ShowLogoutDialogActivity> screen = Robolectric.buildActivity(ShowLogoutDialogActivity.class,
                auth.createLogoutDialogIntent(true)).setup();
        // Recreation rebuilds the screen, so the dialog fragment is looked up again on the new
        // instance, and its positive button must still start the logout screen.
        screen.recreate();
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LogoutInvisibleActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredAccessTokenIsRefreshedForTheAppsApiCalls() throws Exception {
        // Tokens that live under a minute are stored as already expired (the SDK keeps a minute's margin).
        server.setAccessTokenLifetime(30);
        AuthUseCase auth = logIn();
        // The use case and the token provider both give null for the expired token.
        assertNull(auth.getValidAccessToken());
        assertNull(new LoginTokenProvider(context).getAccessToken());

        // Tokens issued from here on live two hours, so the refresh yields one that is still
        // valid.
        server.setAccessTokenLifetime(7200);
        // The callback is the re-login route, so reaching it fails the test.
        auth.refreshTokenWithRefresh(intent -> {
            fail("no re-login expected");
            return true;
        });

        String token = auth.getValidAccessToken();
        assertNotNull(token);
        // The provider and the use case hand out the same token.
        assertEquals(token, new LoginTokenProvider(context).getAccessToken());

        // A second refresh in a row still has the refresh token and gives another valid token.
        YJLoginManager manager = YJLoginManager.getInstance();
        // Refreshes through the manager directly for the current id. The new token must differ
        // from the first and become the one the use case returns.
        String second = manager.refreshAccessTokenInternal(context, manager.getCurrentYid(context), true);
        assertNotNull(second);
        assertFalse(second.equals(token));
        assertEquals(second, auth.getValidAccessToken());
    }

    @Test
    public void revokedRefreshTokenLeadsToTheReLoginScreen() throws Exception {
        server.setAccessTokenLifetime(30);
        AuthUseCase auth = logIn();
        // Revoking refresh tokens after login makes the refresh fail, so the use case hands back
        // an intent to sign in again.
        server.revokeRefreshTokens();

        AtomicReference<Intent> relogin = new AtomicReference<>();
        auth.refreshTokenWithRefresh(intent -> {
            relogin.set(intent);
            return true;
        });
        await(() -> relogin.get() != null);
        // The re-login intent names FidoSignActivity.
        assertEquals(FidoSignActivity.class.getName(), relogin.get().getComponent().getClassName());
    }

    @Test
    public void loginPromotionPageStartsThePromotionLogin() {
        ShowPromotionViewActivity promotion = Robolectric.buildActivity(ShowPromotionViewActivity.class,
                new AuthUseCase(context).createLoginPromotionIntent()).setup().get();
        WebView page = promotion.findViewById(R.id.p);
        // The page's login button raises alert("login").
        shadowOf(page).getWebChromeClient().onJsAlert(page, null, "login", new JsResult(result -> { }));

        // The alert alone starts the promotion login screen.
        assertEquals(PromotionLoginActivity.class.getName(),
                shadowOf(promotion).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startUpdatesAnOldFormatLoginToV2Tokens() throws Exception {
        // The login is made while old-format tokens are issued. Switching issuance back afterwards
        // lets the update obtain second-type tokens.
        server.issueV1Tokens(true);
        AuthUseCase auth = logIn();
        server.issueV1Tokens(false);
        keepSharedSnonce();
        SecureLoginStore store = SecureLoginStore.getInstance();
        // The stored id token reports type 1 for the old-format login.
        assertEquals(1, store.getLoginIdToken(context).getTokenType());

        // As in the refresh test, this callback is the re-login route and must not be reached.
        auth.updateToV2Token(intent -> {
            fail("no re-login expected");
            return true;
        });
        // Waits for the store's own update flag before the token type is checked.
        await(() -> store.isUpdatedToV2Token(context));

        assertEquals(2, store.getLoginIdToken(context).getTokenType());
        assertTrue(YJLoginManager.isLoggedIn(context));
    }
}
