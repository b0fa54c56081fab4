package jp.co.weltalin.android.vassist;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.stub.AndroidKeyStoreProvider;

/**
 * Robolectric uses this in place of GlobalApplication in every test: it gives the app what a
 * device has (a signing certificate, the keystore) and drops the settings singleton that the
 * previous test's application left behind.
 */
public class TestGlobalApplication extends GlobalApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        AndroidKeyStoreProvider.install();
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature("3082010a")};
        try {
            Field instance = AppPreferences.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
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
