/*
 * A Robolectric test that launches the splash screen from the launcher intent. It polls until the
 * ad cookie library holds a value and a stream request has carried that value as its "A" cookie.
 * It then checks that the server issued the value, the name-prefixed form, the WebView cookie
 * store and the logged-out lookup call.
 */
package jp.co.weltalin.android.ads.acookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.vassist.AnalyticsStartTest;
import jp.co.weltalin.android.vassist.TestGlobalApplication;
import jp.co.weltalin.android.vassist.presentation.view.activity.SplashActivity;
import jp.co.weltalin.stub.BeaconServer;

/** The ad cookie that the app's start fetches once a screen shows. */
@RunWith(RobolectricTestRunner.class)
public class YJACookieLibraryTest {

    @Test
    public void shownScreenFetchesCookieThatBeaconsCarry() throws Exception {
        BeaconServer server = TestGlobalApplication.beaconServer();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // await gives up silently after 40 seconds, so a missing cookie shows up as a failure in
        // the asserts below.
        AnalyticsStartTest.await(() -> YJACookieLibrary.getValue() != null
                && server.received().stream().anyMatch(r -> r.path.equals("/api/v1/stream/")
                        && r.cookie != null && r.cookie.contains("A=" + YJACookieLibrary.getValue())));

        String value = YJACookieLibrary.getValue();
        assertTrue(server.issuedCookies().contains(value));
        // getValueWithName is the value prefixed with "A=".
        assertEquals("A=" + value, YJACookieLibrary.getValueWithName());
        // The cookie must also sit in the platform CookieManager for the portal URL, where
        // WebViews would send it.
        assertTrue(CookieManager.getInstance().getCookie("https://www.portal.example/").contains("A=" + value));
        // Logged out: the lookup without a token.
        assertTrue(server.received().stream().anyMatch(r -> r.path.equals("/v2/acookie/lookup")));
    }
}
