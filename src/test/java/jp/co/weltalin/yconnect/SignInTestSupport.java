package jp.co.weltalin.yconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.fido.Fido;
import com.google.android.gms.fido.fido2.Fido2ApiClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import jp.co.weltalin.android.vassist.usecase.AuthUseCase;
import jp.co.weltalin.stub.PlayFidoService;
import jp.co.weltalin.stub.SignInServer;
import jp.co.weltalin.yconnect.core.http.ClientBuilderFactory;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;
import jp.co.weltalin.yconnect.security.keystore.KeyStoreProviderFactory;
import jp.co.weltalin.yconnect.security.keystore.KeyStoreProviderHolder;
import jp.co.weltalin.yconnect.sso.OneTapLoginActivity;
import jp.co.weltalin.yconnect.sso.OneTapLoginViewActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared set-up of the login tests (TestGlobalApplication gives the keystore and a signature): the
 * sign-in server stand-in, a fresh SDK state per test, and the part a WebView would play
 * (Robolectric's WebView loads nothing).
 */
public abstract class SignInTestSupport {

    protected static final SignInServer.Account TARO = new SignInServer.Account("taro_y", "taro", "たろう");

    protected Context context;
    protected SignInServer server;

    /** Remembers the last WebView asked to load a URL, also ones the SDK never attaches. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        public static WebView last;

        @RealObject
        private WebView real;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            last = real;
        }
    }

    /**
     * The FIDO2 authenticator stand-in, handed to the app as Play services' client (this shadow is
     * named in robolectric.properties).
     */
    @Implements(Fido.class)
    public static class ShadowFido {
        @Implementation
        protected static Fido2ApiClient getFido2ApiClient(Context context) {
            return new PlayFidoService(context);
        }
    }

    @Before
    public void startStandIns() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The SDK's singletons outlive a test in Robolectric's sandbox; start each test afresh.
        setStatic(YJLoginManager.class, "instance", null);
        setStatic(YJLoginManager.class, "sdkInitialized", false);
        setStatic(SecureLoginStore.class, "instance", null);
        // The view models' factory keeps the application it was first made with (a former test's).
        setStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        setStatic(KeyStoreProviderHolder.class, "provider", null);
        KeyStoreProviderFactory.clearInstances();
        CookieManager.getInstance().removeAllCookie();
        RecordingWebView.last = null;
        server = SignInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds; loaders and coroutines run on other threads. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static WebView loginWebView(Activity activity) {
        await(() -> activity.findViewById(R.id.j) != null
                && shadowOf((WebView) activity.findViewById(R.id.j)).getLastLoadedUrl() != null);
        return activity.findViewById(R.id.j);
    }

    protected void follow(WebView view) throws IOException {
        follow(view, UnaryOperator.identity());
    }

    /**
     * Plays the WebView: fetches the page it was told to load (through the SDK's own client
     * factory, so the server setting applies), keeps the cookies the pages set, follows http
     * redirects and hands each new URL to the WebView's client. redirect may alter the last,
     * non-http redirect (the one to the app).
     */
    protected void follow(WebView view, UnaryOperator<String> redirect) throws IOException {
        WebViewClient client = shadowOf(view).getWebViewClient();
        OkHttpClient http = ClientBuilderFactory.createClientBuilder().followRedirects(false).build();
        String url = shadowOf(view).getLastLoadedUrl();
        for (int hop = 0; hop < 10; hop++) {
            Request.Builder request = new Request.Builder().url(url);
            String cookies = cookiesFor(url);
            if (!cookies.isEmpty()) {
                request.header("Cookie", cookies);
            }
            String location;
            try (Response response = http.newCall(request.build()).execute()) {
                for (String setCookie : response.headers("Set-Cookie")) {
                    CookieManager.getInstance().setCookie(cookieUrl(url, setCookie), setCookie);
                }
                location = response.header("Location");
            }
            if (location == null) {
                return;
            }
            location = URI.create(url).resolve(location).toString();
            boolean web = location.startsWith("http:") || location.startsWith("https:");
            if (!web) {
                location = redirect.apply(location);
            }
            if (!client.shouldOverrideUrlLoading(view, location)) {
                client.onPageStarted(view, location, null);
                if (web) {
                    url = location;
                    continue;
                }
            }
            return;
        }
    }

    /** A cookie with a Domain attribute belongs to that domain, otherwise to the page's host. */
    private static String cookieUrl(String pageUrl, String setCookie) {
        for (String attribute : setCookie.split(";")) {
            String[] kv = attribute.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equalsIgnoreCase("domain")) {
                return "https://" + kv[1].replaceFirst("^\\.", "");
            }
        }
        return pageUrl;
    }

    /** The cookies of the page's host and of each domain above it, as a browser sends them. */
    private static String cookiesFor(String url) {
        Map<String, String> cookies = new LinkedHashMap<>();
        String host = URI.create(url).getHost();
        List<String> domains = new ArrayList<>();
        for (String d = host; d.contains("."); d = d.substring(d.indexOf('.') + 1)) {
            domains.add(d);
        }
        for (String domain : domains) {
            String header = CookieManager.getInstance().getCookie("https://" + domain);
            if (header == null) {
                continue;
            }
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && !kv[1].isEmpty()) {
                    cookies.putIfAbsent(kv[0], kv[1]);
                }
            }
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            out.append(out.length() == 0 ? "" : "; ").append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        return out.toString();
    }

    /**
     * On a device the app's own SharedDataService keeps the snonce of a login (pushed by
     * SaveSharedData); its caller check needs the release certificate, which a test can't have,
     * so the test stores what the service would.
     */
    protected void keepSharedSnonce() {
        SecureLoginStore.getInstance().saveSnonce(context, YJLoginManager.getInstance().getNonce());
    }

    /** Logs TARO in as the app does (its login screen through the web login); the app's AuthUseCase. */
    protected AuthUseCase logIn() throws IOException {
        AuthUseCase auth = new AuthUseCase(context);
        server.signInAs(TARO);
        webLogin(auth.createLoginIntent(), UnaryOperator.identity());
        assertTrue(YJLoginManager.isLoggedIn(context));
        return auth;
    }

    /**
     * The login screen the app opens (its one-tap screen finds no shared login and starts the
     * web login), run with the WebView's part played; returns the web login activity once it
     * finished.
     */
    protected OneTapLoginActivity webLogin(Intent loginIntent, UnaryOperator<String> redirect) throws IOException {
        OneTapLoginViewActivity oneTap = Robolectric.buildActivity(OneTapLoginViewActivity.class, loginIntent).setup().get();
        await(() -> shadowOf(oneTap).peekNextStartedActivity() != null);
        Intent next = shadowOf(oneTap).getNextStartedActivity();
        assertEquals(OneTapLoginActivity.class.getName(), next.getComponent().getClassName());
        OneTapLoginActivity login = Robolectric.buildActivity(OneTapLoginActivity.class, next).setup().get();
        follow(loginWebView(login), redirect);
        await(login::isFinishing);
        return login;
    }
}
