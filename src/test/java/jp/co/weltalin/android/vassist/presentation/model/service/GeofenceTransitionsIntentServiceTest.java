/*
 * Robolectric tests for GeofenceTransitionsIntentService, driven by the PlayLocationService stub.
 * placeReminder saves an arrival reminder through ReminderManager and waits until the stub lists
 * its geofence. Moving the stub's position then queues a service intent, which runSentIntent finds
 * and handles. Entering the place must post the reminder's notification, disable the reminder and
 * remove its geofence. An intent carrying an error code must post nothing and leave the reminder
 * enabled.
 */
package jp.co.weltalin.android.vassist.presentation.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.notification.NotificationHelper;
import jp.co.weltalin.android.vassist.usecase.ReminderFixture;
import jp.co.weltalin.android.vassist.usecase.ReminderManager;
import jp.co.weltalin.stub.PlayLocationService;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTransitionsIntentServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final PlayLocationService device = PlayLocationService.getInstance();

    @Before
    public void setUp() throws Exception {
        ReminderFixture.reset();
        // Location access is granted after the reset and before any reminder is added.
        ReminderFixture.grantLocation();
    }

    /** An arrival reminder as the edit screen saves it, with its geofence registered. */
    private Reminder placeReminder() throws Exception {
        Reminder reminder = new Reminder();
        reminder.title = "牛乳を買う";
        reminder.triggerType = Reminder.TriggerType.GEOFENCE;
        reminder.packageName = "スーパー";
        reminder.actionUri = "東京都千代田区1丁目";
        reminder.triggerLatitude = 35.68;
        reminder.triggerLongitude = 139.76;
        reminder.requestCode = 1;
        // The geofence is registered through the stub and the method waits until it lists exactly
        // one.
        new ReminderManager().addReminder(reminder);
        ReminderFixture.await(() -> device.getGeofences().size() == 1);
        return reminder;
    }

    /** Runs the service on the intent the geofencing service sent, if any. */
    private Intent runSentIntent() {
        // Started services are taken in order, and intents for other services are dropped until
        // one for this service is found or none is left.
        Intent sent = shadowOf(context).getNextStartedService();
        while (sent != null && !GeofenceTransitionsIntentService.class.getName().equals(sent.getComponent().getClassName())) {
            sent = shadowOf(context).getNextStartedService();
        }
        if (sent != null) {
            // The service is created and handleIntent is called directly, so it runs on the test
            // thread before the method returns.
            Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, sent).create().handleIntent();
        }
        // Null means no intent for this service was started.
        return sent;
    }

    private Notification notification(Reminder reminder) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationHelper.Companion.toNotificationId(reminder.id));
    }

    @Test
    public void enteringThePlacePostsTheNotificationAndEndsTheReminder() throws Exception {
        Reminder reminder = placeReminder();

        // The new position lies 0.0005 degrees from the trigger point on each axis.
        device.setPosition(context, 35.6805, 139.7605);
        assertNotNull(runSentIntent());

        Notification notification = notification(reminder);
        assertEquals("牛乳を買う", notification.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(new ReminderManager().findReminder(reminder.id).enabled);
        // The test waits for the stub's geofence list to empty before asserting.
        ReminderFixture.await(() -> device.getGeofences().isEmpty());
        assertTrue(device.getGeofences().isEmpty());
    }

    @Test
    public void aFailedTransitionPostsNothing() throws Exception {
        Reminder reminder = placeReminder();
        // A hand-built failed transition: the reminder id as a long under
        // intent_key_notification_id, plus an error code under gms_error_code.
        Intent failed = new Intent(context, GeofenceTransitionsIntentService.class)
                .putExtra("intent_key_notification_id", (long) reminder.id)
                .putExtra("gms_error_code", 1000);
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, failed).create().handleIntent();

        assertNull(notification(reminder));
        // The reminder stays enabled, so the failed intent neither fired nor ended it.
        assertTrue(new ReminderManager().findReminder(reminder.id).enabled);
    }
}
