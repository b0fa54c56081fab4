package jp.co.weltalin.android.vassist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.Signature;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.acookie.impl.SharedPrefs;
import cookie.config.CookieStrategies;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.stub.AndroidKeyStoreProvider;
import jp.co.weltalin.stub.BeaconServer;

/**
 * Robolectric uses this in place of GlobalApplication in every test: it gives the app what a
 * device has (a signing certificate, the keystore) and drops the settings singleton that the
 * previous test's application left behind. It points the analytics SDKs at this sandbox's beacon
 * stand-in and gives them the state of a new process, as each test starts a new application.
 */
public class TestGlobalApplication extends GlobalApplication implements TestLifecycleApplication {

    private static BeaconServer beaconServer;

    /** The analytics and ad cookie stand-in that the SDKs of this test talk to. */
    public static BeaconServer beaconServer() {
        return beaconServer;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Before the SDKs' start-up providers run.
        try {
            if (beaconServer == null) {
                beaconServer = BeaconServer.start();
            }
            beaconServer.received().clear();
            beaconServer.issuedCookies().clear();
            System.setProperty(BeaconServer.SERVER_PROPERTY, beaconServer.baseUrl());
            setStatic("jp.co.weltalin.android.yas.core.YASLogManager", "transport", null);
            setStatic("jp.co.weltalin.android.yas.core.LogBufferHolder", "database", null);
            setStatic("jp.co.weltalin.android.yas.core.LogBufferHolder", "dao", null);
            setStatic("jp.co.weltalin.android.yas.useractionlogger.UserActionLogger", "delegate", null);
            setStatic("jp.co.weltalin.android.yas.yaplugin.LoggerFactory", "instance", null);
            setStatic("jp.co.weltalin.android.yas.yaplugin.LaunchTracker", "reported", false);
            ((Map<?, ?>) getStatic("jp.co.weltalin.android.yas.yaplugin.AnalyticsConfigLoader", "trackers")).clear();
            ((Map<?, ?>) getStatic("jp.co.weltalin.android.yas.yaplugin.AnalyticsConfigLoader", "screenNames")).clear();
            ((SharedPrefs) CookieStrategies.primaryKeys).prefs = null;
            ((SharedPrefs) CookieStrategies.secondaryKeys).prefs = null;
            setStatic("jp.co.weltalin.android.yssens2.SensorFacade", "core", null);
            setStatic("jp.co.weltalin.android.yssens2.AppConfig", "instance", null);
            setStatic("jp.co.weltalin.android.yssens2.LogSender", "instance", null);
            setStatic("jp.co.weltalin.android.yssens2.LogSender", "sending", false);
            setStatic("jp.co.weltalin.android.yssens2.Utils", "sessionId", null);
            setStatic("pvrequest.sdk.core.api.AdSdkConfig", "instance", null);
            setStatic("jp.co.weltalin.android.yssens2.SessionTimer", "startTime", 0L);
            setStatic("jp.co.weltalin.android.yssens2.SessionTimer", "endTime", 0L);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        AndroidKeyStoreProvider.install();
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature("3082010a")};
        // The connected mobile network Robolectric gives, with the type name a device reports.
        NetworkInfo mobile = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        try {
            Field instance = AppPreferences.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            // As Android does between attaching the application and its onCreate.
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ((ContentProvider) Class.forName(provider.name).getDeclaredConstructor().newInstance()).attachInfo(this, provider);
            }
            // Android binds the app's services: the device-id share service the analytics SDK asks.
            String share = "jp.co.weltalin.android.yssens2.YSSensDataShareService";
            Intent bind = new Intent(share).setClassName(getPackageName(), share);
            Service service = Robolectric.buildService(Class.forName(share).asSubclass(Service.class), bind).create().get();
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(getPackageName(), share), service.onBind(bind));
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        try {
            // The session state the analytics of the started SDK begin with.
            Object sessions = newInstance("jp.co.weltalin.android.yssens2.SessionManager");
            setStatic("jp.co.weltalin.android.yssens2.SessionManager", "instance", sessions);
            setStatic("jp.co.weltalin.android.yssens2.AnalyticsImpl", "sessionManager", sessions);
            setStatic("jp.co.weltalin.android.yssens2.YSSensAnalytics", "impl",
                    newInstance("jp.co.weltalin.android.yssens2.AnalyticsImpl"));
            // The SDK's start settles the device id through the share service on its own thread.
            // Robolectric lists each binding as a started service, which on a device it is not:
            // wait for the id, then drop those entries.
            SharedPreferences sensor = getSharedPreferences("yssens_preferences", MODE_PRIVATE);
            for (long end = System.currentTimeMillis() + 10_000;
                    sensor.getString("yssens_duid", "").isEmpty() && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(5);
            }
            List<Intent.FilterComparison> started = ReflectionHelpers.getField(
                    Shadow.extract(ShadowInstrumentation.getInstrumentation()), "startedServices");
            started.removeIf(intent -> intent.getIntent().getAction() != null
                    && intent.getIntent().getAction().endsWith(".YSSensDataShareService"));
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String className, String name) throws ReflectiveOperationException {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object getStatic(String className, String name) throws ReflectiveOperationException {
        return field(className, name).get(null);
    }

    private static void setStatic(String className, String name, Object value) throws ReflectiveOperationException {
        field(className, name).set(null, value);
    }

    private static Object newInstance(String className) throws ReflectiveOperationException {
        Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
