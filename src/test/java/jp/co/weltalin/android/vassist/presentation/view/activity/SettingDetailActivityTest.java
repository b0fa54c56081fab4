/*
 * Drives the settings detail screen under Robolectric and checks that each row, switch and dialog
 * writes its value to AppPreferences and to the system services it touches. The first test reaches
 * the screen the way a user does: it taps a chip on the talk screen, which is pointed at a local
 * TalkApiServer through the feature-gate preferences. The second test builds the screen from its
 * own intent. Every helper follows one pattern: act on a view, then idle the main looper so that
 * posted dialog fragments and listeners run before anything is asserted.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.presentation.model.service.UnzipService;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.ChipListView;
import jp.co.weltalin.android.vassist.util.SpeechFixture;
import jp.co.weltalin.stub.TalkApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingDetailActivityTest {

    /**
     * Class name of the activity alias that the read-aloud switch enables and disables; the
     * package manager is queried with this name joined to the app's package name.
     */
    private static final String READ_ALOUD_ALIAS =
            "jp.co.weltalin.android.vassist.presentation.view.activity.ReadAloudMenuActivityAlias";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only set by tests that go through openFromTalkSpeedChip, so it stays null in the others,
     * which is why tearDown checks it before stopping.
     */
    private TalkApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Idles first because showing a DialogFragment is a posted transaction; without the idle, a
     * lookup by tag straight after the opening click finds nothing.
     */
    private static DialogFragment dialog(SettingDetailActivity settings, String tag) {
        ShadowLooper.idleMainLooper();
        return (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps a switch as the user does (a pressed tap, which the read-aloud switch requires). */
    private static void tap(SwitchCompat sw) {
        sw.setPressed(true);
        sw.performClick();
        sw.setPressed(false);
        // Lets the work posted by the switch's listener finish, so the stored flag can be read
        // right after the tap.
        ShadowLooper.idleMainLooper();
    }

    /** A tap flips the switch and the flag it writes. */
    private static void assertTapToggles(SwitchCompat sw, BooleanSupplier flag) {
        // Reads the flag before the tap so the check holds whichever state the switch starts in;
        // the second assertion also ties the switch's shown state to the stored one.
        boolean before = flag.getAsBoolean();
        tap(sw);
        assertEquals(!before, flag.getAsBoolean());
        assertEquals(sw.isChecked(), flag.getAsBoolean());
    }

    /** The talk screen's settings chip "話す速さ" opens this screen. */
    private SettingDetailActivity openFromTalkSpeedChip() throws Exception {
        // The server is started and its URL stored under the feature gate's base-URL key before
        // MainTalkActivity is built, so the talk screen is created with that address already in
        // the preferences.
        server = TalkApiServer.start();
        app.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
        MainTalkActivity talk = Robolectric.buildActivity(MainTalkActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Child 1 of the chip group is the speed chip; the click only records a started intent,
        // which is then used to build the settings screen the way the system would.
        ChipListView chips = MainTalkActivityTest.findView(talk.findViewById(R.id.suggest_container), ChipListView.class);
        ViewGroup group = chips.findViewById(R.id.chip_group);
        group.getChildAt(1).performClick();
        Intent started = shadowOf(talk).getNextStartedActivity();
        return Robolectric.buildActivity(SettingDetailActivity.class, started).setup().get();
    }

    @Test
    public void rowsAndSwitchesWriteTheirSettings() throws Exception {
        // Installs the voice data before the screen opens; the re-install step at the end of the
        // test resets it and runs the install again.
        SpeechFixture.installVoiceData(app);
        SettingDetailActivity settings = openFromTalkSpeedChip();
        AppPreferences prefs = AppPreferences.getInstance();

        // talk speed row: its dialog stores the chosen speed
        ((View) settings.homeAddressText.getParent()).performClick();
        AlertDialog speed = (AlertDialog) dialog(settings, "set_talk_speed").getDialog();
        ((android.widget.SeekBar) speed.findViewById(R.id.seek_bar)).setProgress(2);
        // In this dialog the negative button is the one that stores, and a seek bar progress of 2
        // ends up as a stored speed of 3.
        speed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, prefs.getTalkSpeed());

        // time-signal row: the picked interval is stored and shown
        ((View) settings.workAddressText.getParent()).performClick();
        ListView intervals = dialog(settings, "set_widget_time").getDialog().findViewById(R.id.alert_list);
        // Clicking position 1 with id 1 picks the second entry; the expected value is read from
        // the same interval_values array, and the row shows that number followed by the minute
        // string.
        intervals.performItemClick(intervals.getAdapter().getView(1, null, intervals), 1, 1);
        ShadowLooper.idleMainLooper();
        int interval = app.getResources().getIntArray(R.array.interval_values)[1];
        assertEquals(interval, prefs.getTimesignalInterval());
        assertEquals(interval + app.getString(R.string.minute), settings.workAddressText.getText().toString());

        // shortcut-bar switch: the notification comes and goes with it
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two taps cover both directions, since the second reverses whatever the first set; each
        // time, the stored flag and the presence of the notification with this id must match the
        // switch.
        for (int i = 0; i < 2; i++) {
            tap(settings.soundSwitch);
            boolean on = settings.soundSwitch.isChecked();
            assertEquals(on, prefs.isNotificationAlwaysEnabled());
            assertEquals(on, shadowOf(notifications).getNotification(-2147483644) != null);
        }

        // read-aloud switch: the read-aloud entry of other apps' share menu is enabled or disabled
        PackageManager pm = app.getPackageManager();
        ComponentName alias = new ComponentName(app.getPackageName(), READ_ALOUD_ALIAS);
        // The first tap is expected to turn the shortcut on, so this step relies on the switch
        // starting off.
        tap(settings.adSwitch);
        assertTrue(prefs.isEnableReadAloudShortcut());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        tap(settings.adSwitch);
        assertFalse(prefs.isEnableReadAloudShortcut());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));

        // the plain flags, each written by its own switch
        assertTapToggles(settings.historySwitch, prefs::isEnableTimeline);
        assertTapToggles(settings.ttsSwitch, prefs::isCallStyleEnabled);
        assertTapToggles(settings.autoStartSwitch, prefs::isSpeechBtnEnabled);
        assertTapToggles(settings.screenSwitch, prefs::isVibrationEnabled);
        assertTapToggles(settings.vibrateSwitch, prefs::isScreenOrientationPortrait);
        assertTapToggles(settings.wakeupSwitch, prefs::isLowBatteryNotification);
        assertTapToggles(settings.shortcutSwitch, prefs::isNotificationEnabled);
        // The microphone auto-on switch reverts itself without RECORD_AUDIO, as the second test
        // shows, so the permission is granted before its toggle is checked.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTapToggles(settings.notifySwitch, prefs::isMicrophoneAutoOn);

        // re-installing the voice data: the flag is reset, the install runs again and says so
        FirstRunTest.giveStorage(app);
        settings.findViewById(R.id.text_setting_init_ai).performClick();
        // The click clears the finished flag at once, before any unzip work has run.
        assertFalse(prefs.isUnzipFinishedAitalk3());
        Intent unzip = shadowOf(app).getNextStartedService();
        assertEquals(UnzipService.class.getName(), unzip.getComponent().getClassName());
        // The service is only recorded as started, so the test builds it and runs its start
        // command by hand with start id 1.
        Robolectric.buildService(UnzipService.class, unzip).create().startCommand(0, 1);
        String done = app.getString(R.string.privacy_setting_complete);
        // The unzip finishes away from the immediate click, so the loop idles the looper 100 ms at
        // a time and sleeps 10 ms per round. It gives up after 300 rounds, about 3 s of real
        // sleep, and leaves the assertions below to fail if the completion toast never appeared.
        for (int i = 0; i < 300 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(prefs.isUnzipFinishedAitalk3());
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wakeUpAsksTermsThenMicrophoneAndStaysOffWithoutThem() throws Exception {
        // Built from createIntent directly, so no talk server is started and server stays null for
        // tearDown.
        SettingDetailActivity settings = Robolectric.buildActivity(SettingDetailActivity.class,
                SettingDetailActivity.createIntent(app)).setup().get();
        AppPreferences prefs = AppPreferences.getInstance();

        // terms refused: the switch goes back off
        tap(settings.micSwitch);
        AlertDialog terms = (AlertDialog) dialog(settings, "wakeupTermDialog").getDialog();
        terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(settings.micSwitch.isChecked());

        // terms agreed, microphone refused: the error dialog, the switch off, nothing stored
        tap(settings.micSwitch);
        ((AlertDialog) dialog(settings, "wakeupTermDialog").getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Agreeing to the terms requests RECORD_AUDIO; the test then delivers the answer itself by
        // calling onRequestPermissionsResult with request code 1, as the system would.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        settings.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(dialog(settings, "wakeupMicPermissionErrorDialog"));
        assertFalse(settings.micSwitch.isChecked());
        assertFalse(prefs.isEnableWakeUp());

        // microphone allowed: a device too small for the wake-up engine keeps it off, a big one
        // turns it on
        ActivityManager memory = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // With memory class 32, a granted result leads to the not-available dialog and leaves
        // wake-up off; raising it to 64 and delivering the same result again turns both the switch
        // and the flag on.
        shadowOf(memory).setMemoryClass(32);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        settings.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, granted);
        assertNotNull(dialog(settings, "wakeupNotAvailableDialog"));
        assertFalse(settings.micSwitch.isChecked());
        assertFalse(prefs.isEnableWakeUp());
        shadowOf(memory).setMemoryClass(64);
        settings.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, granted);
        assertTrue(settings.micSwitch.isChecked());
        assertTrue(prefs.isEnableWakeUp());

        // auto mic-on refused without the microphone: the switch turns back off, nothing stored
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        tap(settings.notifySwitch);
        assertFalse(settings.notifySwitch.isChecked());
        assertFalse(prefs.isMicrophoneAutoOn());
        assertEquals(app.getString(R.string.alert_allow_permission_audio), ShadowToast.getTextOfLatestToast());
    }
}
