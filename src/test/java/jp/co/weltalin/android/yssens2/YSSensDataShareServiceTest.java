/*
 * Binds the app's device-id share service, then checks its rules. saveDuid replaces the settled id
 * only with one whose timestamp is older. A caller whose package has a different signature gets an
 * empty id and cannot save. The calling uid is switched through the binder shadow and restored
 * afterwards.
 */
package jp.co.weltalin.android.yssens2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** The device-id share service that the app's start settles the id through. */
@RunWith(RobolectricTestRunner.class)
public class YSSensDataShareServiceTest {

    private DataShareInterface bind() {
        Context context = RuntimeEnvironment.getApplication();
        String name = YSSensDataShareService.class.getName();
        // A one-element array lets the anonymous connection hand the binder back to this method.
        final IBinder[] bound = new IBinder[1];
        context.bindService(new Intent(name).setClassName(context.getPackageName(), name), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName component, IBinder service) {
                bound[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName component) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback is delivered on the main looper; idling it sets bound[0] before
        // the stub is wrapped.
        ShadowLooper.idleMainLooper();
        return DataShareInterface.DataShareStub.asInterface(bound[0]);
    }

    @Test
    public void onlyAnOlderIdReplacesTheSettledOneAndOtherSignersGetNothing() throws Exception {
        DataShareInterface share = bind();
        Map<?, ?> settled = share.getDuidMap();
        String duid = (String) settled.get("yssens_duid");
        // The timestamp is stored as a string; parsing it lets the test build ids that are just
        // newer and just older.
        long ts = Long.parseLong((String) settled.get("yssens_duid_timestamp"));
        assertTrue(duid.length() > 0);

        // A timestamp 1000 later is refused (false), and the settled id stays.
        assertFalse(share.saveDuid("newer", ts + 1000));
        assertEquals(duid, share.getDuidMap().get("yssens_duid"));
        // A timestamp 1000 earlier is accepted and replaces the id.
        assertTrue(share.saveDuid("older", ts - 1000));
        assertEquals("older", share.getDuidMap().get("yssens_duid"));

        // An app signed with another key.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.signatures = new Signature[]{new Signature("3082020b")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(20001, "com.example.other");
        // Binder calls made after this report uid 20001, the package signed with the other key.
        ShadowBinder.setCallingUid(20001);
        try {
            assertEquals("", share.getDuidMap().get("yssens_duid"));
            assertFalse(share.saveDuid("oldest", 1));
        } finally {
            // The reset sits in finally, so the calling uid is restored even when an assertion
            // fails.
            ShadowBinder.reset();
        }
        // Back under the app's own uid, the id is still "older", so the other signer's save
        // changed nothing.
        assertEquals("older", share.getDuidMap().get("yssens_duid"));
    }
}
