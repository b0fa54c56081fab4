/*
 * Checks the home address screen against a LocalSearchServer; setUp starts it and stores it as the
 * API base URL before every test, and tearDown stops it. One test searches by name, picks a result
 * and follows that result back to the user info screen. The other starts with a registered
 * address, replaces it with the current location, then deletes it. Searches and location lookups
 * answer asynchronously, so the tests poll with idleUntil and press each confirmation dialog
 * through confirm.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.Place;
import jp.co.weltalin.android.vassist.download.GeoCoordinate;
import jp.co.weltalin.stub.LocalSearchServer;

@RunWith(RobolectricTestRunner.class)
public class SettingHomeAddressActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalSearchServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalSearchServer.start();
        app.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 300 rounds of 50 ms of main-looper time plus 10 ms of real sleep, so
        // background replies can land; it returns without failing when time runs out, and the
        // assertion after it reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static void search(SettingHomeAddressActivity screen, String text) {
        screen.addressInput.setText(text);
        // Only a key-up ENTER event is sent after the text is set, and the tests expect the search
        // to start on that event.
        screen.addressInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Presses the positive button of the screen's confirmation dialog. */
    private static void confirm(SettingHomeAddressActivity screen) {
        ShadowLooper.idleMainLooper();
        // The dialog is looked up by its tag only after idling, since it is shown through a posted
        // fragment transaction.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("setting_homeaddress_tag");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchedPlaceIsSavedAndShownOnUserInfo() throws Exception {
        SettingUserInfoActivity info = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
        // The work address row of user info opens this screen; its intent is kept so that this
        // screen's result can be handed back to user info later.
        info.workAddressRow.performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        SettingHomeAddressActivity screen = Robolectric.buildActivity(SettingHomeAddressActivity.class, intent).setup().get();

        search(screen, "渋谷");
        // Waits until the search has put three places into the adapter.
        idleUntil(() -> screen.adapter.getItems().size() == 3);
        assertEquals(View.VISIBLE, screen.addressList.getVisibility());
        // The list is as tall as its three rows and the dividers under them.
        int rows = 0;
        for (int i = 0; i < 3; i++) {
            View row = screen.adapter.getView(i, null, screen.addressList);
            row.measure(0, 0);
            rows += row.getMeasuredHeight();
        }
        assertEquals(rows + screen.addressList.getDividerHeight() * 3, screen.addressList.getLayoutParams().height);
        Place first = screen.adapter.getItems().get(0);
        assertEquals("渋谷", first.name);
        assertEquals("渋谷駅", screen.adapter.getItems().get(1).name);

        // Clicking the first row stores its name and sets RESULT_OK before the confirmation dialog
        // is pressed; confirming then finishes the screen.
        screen.addressList.performItemClick(null, 0, 0);
        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals("渋谷", prefs.getAddressAes());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        confirm(screen);
        assertTrue(screen.isFinishing());

        // Hands this screen's result intent back to the user info screen, which then shows the
        // chosen name in its row's second text view.
        shadowOf(info).receiveResult(intent, Activity.RESULT_OK, shadow.getResultIntent());
        assertEquals("渋谷", ((TextView) info.workAddressRow.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void registeredAddressChangesToCurrentLocationOrIsDeleted() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        // Seeds a registered address so the screen, started with isRegistered set to true, shows
        // it.
        prefs.setLatLonAddress("35.0", "139.0", "自宅");
        Intent intent = new Intent(app, SettingHomeAddressActivity.class).putExtra("isRegistered", true);
        SettingHomeAddressActivity screen = Robolectric.buildActivity(SettingHomeAddressActivity.class, intent).setup().get();
        assertEquals("自宅", ((TextView) screen.findViewById(R.id.home_address_value)).getText().toString());

        // change: the current position, named by the reverse geocoder
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        screen.findViewById(R.id.home_address_change).performClick();
        confirm(screen);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.681);
        here.setLongitude(139.767);
        here.setTime(System.currentTimeMillis());
        // The simulated fix is delivered after the confirm, once the screen is waiting for a
        // location; the got_location dialog appears once the lookup has finished.
        shadowOf(locations).simulateLocation(here);
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("got_location") != null);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("got_location"));
        assertEquals("北緯35.681度 東経139.767度の地点", prefs.getAddressAes());
        // The stored latitude and longitude must equal the Tokyo-datum values that GeoCoordinate
        // derives from these WGS84 coordinates, compared to within 1e-9.
        GeoCoordinate tokyo = new GeoCoordinate(35.681, 139.767, GeoCoordinate.Datum.WGS84);
        assertEquals(tokyo.tokyoLatitude, Double.parseDouble(prefs.getLatAes()), 1e-9);
        assertEquals(tokyo.tokyoLongitude, Double.parseDouble(prefs.getLonAes()), 1e-9);

        // delete: nothing stays registered
        screen.findViewById(R.id.home_address_delete).performClick();
        confirm(screen);
        // Deleting stores an empty address and returns an empty GEO_NAME extra.
        assertEquals("", prefs.getAddressAes());
        assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("GEO_NAME"));
    }
}
