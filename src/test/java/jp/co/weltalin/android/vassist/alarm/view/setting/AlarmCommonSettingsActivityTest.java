/*
 * Checks the alarm app's common settings screen end to end under Robolectric, reusing the list
 * screen test's helpers to open the list, create alarms and wait on background work. Each test
 * reaches settings through openSettings, which needs a list that is already set up because it
 * clicks the list's menu and builds the settings activity from the intent the list started. One
 * test turns the next-alarm switch off and on and follows the posted notification back to the
 * list. The other pins the list shortcut through a settings row and its confirm dialog.
 */
package jp.co.weltalin.android.vassist.alarm.view.setting;

import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.clickDialogButton;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.clickText;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.createFromList;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.find;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.openList;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmCommonSettingsActivityTest {

    /**
     * Looks up the posted notification with id 50 in the shadow notification manager. It returns
     * null while none is posted, so the tests poll on it through waitFor instead of asserting at
     * once.
     */
    private static Notification nextAlarmNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(50);
    }

    /**
     * Checks that the menu click started the settings activity before building that same intent.
     * Idling the main looper after setup lets posted work run before the caller reads the switch.
     */
    private static AlarmCommonSettingsActivity openSettings(AlarmListsActivity list) {
        shadowOf(list).clickMenuItem(3);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AlarmCommonSettingsActivity.class.getName(), next.getComponent().getClassName());
        AlarmCommonSettingsActivity settings = Robolectric.buildActivity(AlarmCommonSettingsActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    @Test
    public void nextAlarmSwitchRemovesAndShowsTheNotificationWhoseTapOpensTheList() throws Exception {
        AlarmListsActivity list = openList();
        createFromList(list, 6, 30);
        // Creating the alarm posts the notification asynchronously, so settings are opened only
        // once it exists, and the switch must start checked.
        waitFor(() -> nextAlarmNotification(list) != null);
        AlarmCommonSettingsActivity settings = openSettings(list);
        SwitchCompat nextAlarm = find(settings.getWindow().getDecorView(), SwitchCompat.class);
        assertTrue(nextAlarm.isChecked());

        // Turning the switch off must withdraw the notification and turning it on must post it
        // again; each change is awaited, not asserted straight away.
        nextAlarm.performClick();
        waitFor(() -> nextAlarmNotification(list) == null);
        nextAlarm.performClick();
        waitFor(() -> nextAlarmNotification(list) != null);

        Notification notification = nextAlarmNotification(list);
        // The alarm created at 6, 30 must appear as "6:30" in the notification text.
        assertTrue(shadowOf(notification).getContentText().toString().contains("6:30"));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlarmListsActivity.class.getName(), tap.getComponent().getClassName());
        // Building the list from the tap's saved intent must show row 0, which is the alarm
        // created above.
        AlarmListsActivity opened = Robolectric.buildActivity(AlarmListsActivity.class, tap).setup().get();
        assertTrue(jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.row(opened, 0).isShown());
    }

    @Test
    public void shortcutRowPinsAShortcutThatOpensTheList() throws Exception {
        AlarmListsActivity list = openList();
        AlarmCommonSettingsActivity settings = openSettings(list);
        clickText(settings, settings.getString(R.string.alarm_common_settings_shortcut));
        // The row opens a confirm dialog, and the shortcut is pinned only after its positive
        // button; exactly one pinned shortcut is then expected, with the fixed id
        // "alarm_lists_shortcut".
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        List<ShortcutInfo> pinned = settings.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("alarm_lists_shortcut", pinned.get(0).getId());
        ResolveInfo target = settings.getPackageManager().resolveActivity(pinned.get(0).getIntent(), 0);
        assertEquals(AlarmListsActivity.class.getName(), target.activityInfo.name);
        // Pinning must leave the settings screen open rather than finishing it.
        assertFalse(settings.isFinishing());
    }
}
