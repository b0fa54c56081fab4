/*
 * Robolectric test that follows one time reminder from its alarm to the main screen. Firing the
 * reminder's alarm must post a notification titled with the reminder, disable the reminder and
 * leave no alarms. Tapping that notification must then pass through SplashActivity to
 * MainTalkActivity, which must show the reminder's time in a chat bubble. ReminderFixture.reset
 * runs before the test.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.notification.NotificationHelper;
import jp.co.weltalin.android.vassist.presentation.view.activity.MainTalkActivity;
import jp.co.weltalin.android.vassist.presentation.view.activity.MainTalkActivityTest;
import jp.co.weltalin.android.vassist.presentation.view.activity.SplashActivity;
import jp.co.weltalin.android.vassist.usecase.ReminderFixture;
import jp.co.weltalin.android.vassist.usecase.ReminderManager;

@RunWith(RobolectricTestRunner.class)
public class GlobalAlarmReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ReminderFixture.reset();
    }

    @Test
    public void firedAlarmPostsTheNotificationWhoseTapShowsTheReminderOnTheMainScreen() throws Exception {
        // The trigger time is parsed in the default time zone and divided by 1000, so timeReminder
        // receives seconds since the epoch.
        Reminder reminder = ReminderFixture.timeReminder("会議",
                new SimpleDateFormat("yyyy/MM/dd HH:mm").parse("2030/01/15 09:05").getTime() / 1000);

        // The alarm fires.
        ReminderFixture.reminderAlarms(context).get(0).operation.send();
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the id NotificationHelper derives from the reminder
        // id.
        Notification notification = shadowOf(manager).getNotification(NotificationHelper.Companion.toNotificationId(reminder.id));
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("会議", notification.extras.getString(Notification.EXTRA_TITLE));
        // Only the prefix is checked: the text must start with the date in the 2030年01月15日 form.
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).startsWith("2030年01月15日"));
        assertFalse(new ReminderManager().findReminder(reminder.id).enabled);
        // After firing, the reminder is disabled and ReminderFixture lists no reminder alarms.
        assertTrue(ReminderFixture.reminderAlarms(context).isEmpty());

        // Its tap, on a later launch, goes through the splash screen to the main screen.
        AppPreferences.getInstance().setFirstLaunch(false);
        // The splash runs with first launch off and the stored version code equal to the running
        // one, the state in which the next assertion expects it to start MainTalkActivity.
        AppPreferences.getInstance().setLastVersionCode(CommonApplication.getVersionCode());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The splash is built with the intent saved in the notification's PendingIntent, so
        // whatever extras the tap carries reach it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTalkActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is built from the intent the splash started.
        MainTalkActivity activity = Robolectric.buildActivity(MainTalkActivity.class, main).setup().get();
        // Five idles of 400 ms advance the looper 2 s before the bubbles are read.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // The expected bubble is reminder_time_notification filled with 9 and 5, the hour and
        // minute of the 09:05 reminder.
        assertTrue(MainTalkActivityTest.bubbles(activity).contains(context.getString(R.string.reminder_time_notification, 9, 5)));
    }

}
