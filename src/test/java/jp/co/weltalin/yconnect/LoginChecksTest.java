/*
 * Runs the whole web login through loginIsRefused with one part spoiled per test (the redirect's
 * state, the ID token's nonce, its lifetime, or the key the verifier checks it with) and expects
 * no ID-token login and no current yid afterwards. The last test instead completes a real login,
 * keeps its snonce, and asks SharedDataService for it as a caller from another package.
 */
package jp.co.weltalin.yconnect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;

import java.security.KeyPairGenerator;
import java.util.function.UnaryOperator;

import jp.co.weltalin.android.vassist.usecase.AuthUseCase;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenVerifier;
import jp.co.weltalin.yconnect.sdk.ISharedDataService;
import jp.co.weltalin.yconnect.sdk.SharedDataService;

/** The login checks refuse a forged or stale answer (nothing gets stored) and a stranger app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTestSupport.RecordingWebView.class)
public class LoginChecksTest extends SignInTestSupport {

    /**
     * The operator rewrites only the final non-http redirect, the one to the app, so any tampering
     * reaches the SDK's own check of that answer.
     */
    private void loginIsRefused(UnaryOperator<String> redirect) throws Exception {
        server.signInAs(TARO);
        webLogin(new AuthUseCase(context).createLoginIntent(), redirect);
        assertFalse(YJLoginManager.isLoggedInWithIdToken(context));
        assertNull(YJLoginManager.getInstance().getCurrentYid(context));
    }

    @Test
    public void redirectWithAnotherStateIsRefused() throws Exception {
        // [^&]* stops at the next parameter, so "…&state=abc&code=x" becomes
        // "…&state=forged&code=x", which no longer matches the state the SDK sent.
        loginIsRefused(url -> url.replaceAll("state=[^&]*", "state=forged"));
    }

    @Test
    public void idTokenWithAnotherNonceIsRefused() throws Exception {
        server.forceNonce("replayed-nonce");
        loginIsRefused(UnaryOperator.identity());
    }

    @Test
    public void expiredIdTokenIsRefused() throws Exception {
        server.setIdTokenLifetime(-120);
        loginIsRefused(UnaryOperator.identity());
    }

    @Test
    public void idTokenNotSignedWithTheServersKeyIsRefused() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // A newly generated RSA key, X.509-encoded and Base64 without line breaks, becomes the key
        // the verifier checks against, so the server's real signature cannot match it.
        System.setProperty(IdTokenVerifier.KEY_PROPERTY,
                Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        loginIsRefused(UnaryOperator.identity());
    }

    @Test
    public void sharedLoginIsRefusedToAnAppWithoutTheExpectedCertificate() throws Exception {
        server.signInAs(TARO);
        webLogin(new AuthUseCase(context).createLoginIntent(), UnaryOperator.identity());
        keepSharedSnonce();

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.signatures = new Signature[]{new Signature("3082010b")};
        shadowOf(context.getPackageManager()).installPackage(other);
        // The package manager maps uid 20001 to that package, and the binder reports it as the
        // caller, so the service's caller check sees the other app's certificate.
        shadowOf(context.getPackageManager()).setPackagesForUid(20001, other.packageName);
        ShadowBinder.setCallingUid(20001);

        // asInterface on an in-process binder returns the service's own stub, so getSharedData
        // runs directly under the calling uid set above.
        ISharedDataService service = ISharedDataService.Stub.asInterface(
                Robolectric.buildService(SharedDataService.class).create().get().onBind(new Intent()));
        assertNull(service.getSharedData());
    }
}
