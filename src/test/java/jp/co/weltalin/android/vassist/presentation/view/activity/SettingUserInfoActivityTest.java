/*
 * Tests the user info screen: its name, birthday and home address rows, and the account row that
 * logs in through the sign-in support this class extends. It inherits context, server, TARO,
 * webLogin and await from SignInTestSupport and runs with that class's RecordingWebView shadow,
 * which the login tests drive. Some tests reach the screen from the talk screen, whose API base
 * URL points at a started TalkApiServer that is stopped in a finally block; the others build the
 * screen directly.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.UnaryOperator;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.ChipListView;
import jp.co.weltalin.stub.TalkApiServer;
import jp.co.weltalin.yconnect.SignInTestSupport;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.logout.ShowLogoutDialogActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTestSupport.RecordingWebView.class)
public class SettingUserInfoActivityTest extends SignInTestSupport {

    /**
     * Idles first so that a dialog fragment shown by the last click is attached and can be found
     * by its tag.
     */
    private static DialogFragment dialog(SettingUserInfoActivity info, String tag) {
        ShadowLooper.idleMainLooper();
        return (DialogFragment) info.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Each row shows its label in text1 and its current value in text2; value and title read these
     * back as strings.
     */
    private static String value(View row) {
        return ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    /** Picks a date in the birthday dialog and presses the given button. */
    private static void pickBirthday(SettingUserInfoActivity info, int year, int month, int day, int button) {
        // The month argument uses Calendar's zero-based constants, which is what
        // DatePicker.updateDate expects.
        info.birthdayRow.performClick();
        AlertDialog picker = (AlertDialog) dialog(info, "set_birthday").getDialog();
        ((DatePicker) picker.findViewById(R.id.talkAddPicker)).updateDate(year, month, day);
        picker.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The main talk screen, talking to the stand-in. */
    private MainTalkActivity talkScreen(TalkApiServer talkServer) {
        // The base URL is stored before the talk screen is built, and the idle afterwards lets the
        // screen's start-up work run.
        context.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, talkServer.baseUrl()).commit();
        MainTalkActivity talk = Robolectric.buildActivity(MainTalkActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return talk;
    }

    /** The talk screen's chip "呼び名の設定" asks for the name; the reply opens this screen. */
    private SettingUserInfoActivity openFromNameChip() throws Exception {
        // The server is stopped in finally even if an assertion fails; the settings screen is
        // built from the recorded intent and needs no server after that.
        TalkApiServer talkServer = TalkApiServer.start();
        try {
            MainTalkActivity talk = talkScreen(talkServer);
            ChipListView chips = MainTalkActivityTest.findView(talk.findViewById(R.id.suggest_container), ChipListView.class);
            ((ViewGroup) chips.findViewById(R.id.chip_group)).getChildAt(0).performClick();
            ShadowActivity shadow = shadowOf(talk);
            // The chip sends an utterance and the screen is opened only from the reply, so the
            // test waits for a started activity before taking it; the first recorded call must
            // carry the name-setting utterance.
            await(() -> shadow.peekNextStartedActivity() != null);
            Intent started = shadow.getNextStartedActivity();
            assertEquals("名前を設定して", talkServer.talkCalls().get(0).utterance);
            return Robolectric.buildActivity(SettingUserInfoActivity.class, started).setup().get();
        } finally {
            talkServer.stop();
        }
    }

    @Test
    public void rowsSetNameBirthdayAndHomeAddress() throws Exception {
        SettingUserInfoActivity info = openFromNameChip();
        AppPreferences prefs = AppPreferences.getInstance();
        // Nothing has been stored yet, so the birthday row shows the no-info text.
        assertEquals(info.getString(R.string.no_info), value(info.birthdayRow));

        // name, its reading and the honorific
        info.userNameRow.performClick();
        AlertDialog name = (AlertDialog) dialog(info, "set_user_name").getDialog();
        ((EditText) name.findViewById(R.id.name_input)).setText("山田");
        ((EditText) name.findViewById(R.id.yomi_input)).setText("やまだ");
        ((CheckedTextView) name.findViewById(R.id.san_check)).setChecked(true);
        // The negative button stores all three fields; the row then joins the name, the reading in
        // full-width parentheses and the honorific, as in the expected string.
        name.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("山田", prefs.getUserNameAes());
        assertEquals("やまだ", prefs.getUserYomiAes());
        assertTrue(prefs.isUserSan());
        assertEquals("山田（やまだ）さん", value(info.userNameRow));

        // birthday: stored as that day's local midnight
        pickBirthday(info, 1990, Calendar.MAY, 10, AlertDialog.BUTTON_NEGATIVE);
        // clear() zeroes every field, so after set() the value is midnight of 10 May 1990 in the
        // default time zone, which the stored birthday must equal.
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(1990, Calendar.MAY, 10);
        assertEquals(day.getTimeInMillis(), prefs.getBirthday());
        assertEquals("1990年5月10日", value(info.birthdayRow));

        // home address: its screen, told whether one is registered
        info.workAddressRow.performClick();
        Intent address = shadowOf(info).getNextStartedActivity();
        assertEquals(SettingHomeAddressActivity.class.getName(), address.getComponent().getClassName());
        // The default given here is true, so the check passes only if the intent carries
        // isRegistered explicitly set to false.
        assertFalse(address.getBooleanExtra("isRegistered", true));

    }

    @Test
    public void accountRowLogsInThroughTheLoginSdkThenOffersLogout() throws Exception {
        SettingUserInfoActivity info = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
        // Before login, the row shows the emergency contact name label, and clicking it starts the
        // login for a result with request code 200.
        assertEquals(info.getString(R.string.user_name_setting_label_emergency_contact_name), title(info.emergencyContactRow));
        info.emergencyContactRow.performClick();
        ShadowActivity.IntentForResult login = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(200, login.requestCode);
        server.signInAs(TARO);
        webLogin(login.intent, UnaryOperator.identity());
        assertTrue(YJLoginManager.isLoggedIn(context));
        // After RESULT_OK is delivered, the screen loads the profile; the home address row becomes
        // visible and shows the nickname, and the account row's title changes.
        shadowOf(info).receiveResult(login.intent, Activity.RESULT_OK, null);
        await(() -> TARO.nickname.equals(value(info.homeAddressRow)));
        assertEquals(View.VISIBLE, info.homeAddressRow.getVisibility());
        assertEquals(info.getString(R.string.user_name_setting_label_emergency_contact), title(info.emergencyContactRow));

        // Once logged in, the same row starts ShowLogoutDialogActivity instead of the login.
        info.emergencyContactRow.performClick();
        ShadowActivity.IntentForResult logout = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ShowLogoutDialogActivity.class.getName(), logout.intent.getComponent().getClassName());
    }

    @Test
    public void loginFromTheDrawersUserInfoHoldsWhileTheTalkScreenLives() throws Exception {
        TalkApiServer talkServer = TalkApiServer.start();
        try {
            MainTalkActivity talk = talkScreen(talkServer);
            // Opens user info from the drawer row labelled menu_user_info while the talk screen is
            // still alive, and checks that the login still holds afterwards.
            MainTalkActivityTest.clickRow(talk.findViewById(R.id.drawer_layout), talk.getString(R.string.menu_user_info));
            SettingUserInfoActivity info = Robolectric.buildActivity(SettingUserInfoActivity.class,
                    shadowOf(talk).getNextStartedActivity()).setup().get();
            info.emergencyContactRow.performClick();
            ShadowActivity.IntentForResult login = shadowOf(info).getNextStartedActivityForResult();
            server.signInAs(TARO);
            webLogin(login.intent, UnaryOperator.identity());
            shadowOf(info).receiveResult(login.intent, Activity.RESULT_OK, null);
            await(() -> TARO.nickname.equals(value(info.homeAddressRow)));
            assertTrue(YJLoginManager.isLoggedIn(context));
        } finally {
            talkServer.stop();
        }
    }

    @Test
    public void birthdayRefusesFutureDatesAndClearingStoresNoInfo() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        SettingUserInfoActivity info = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
        pickBirthday(info, 1985, Calendar.JANUARY, 2, AlertDialog.BUTTON_NEGATIVE);
        // Kept so the test can show that the refused date does not overwrite it.
        long stored = prefs.getBirthday();

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        info.birthdayRow.performClick();
        AlertDialog picker = (AlertDialog) dialog(info, "set_birthday").getDialog();
        DatePicker datePicker = picker.findViewById(R.id.talkAddPicker);
        // the picker's own limit stops at today; a date past it still reaches the check at OK
        datePicker.setMaxDate(Long.MAX_VALUE);
        // The picker's max date was lifted just above, so tomorrow's date can be set on it.
        datePicker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The future date is refused with a toast, and both the stored value and the row text stay
        // at 2 January 1985.
        assertEquals(info.getString(R.string.toast_invalid_date), ShadowToast.getTextOfLatestToast());
        assertEquals(stored, prefs.getBirthday());
        assertEquals("1985年1月2日", value(info.birthdayRow));

        // The neutral button clears the birthday whatever date the picker holds: Long.MIN_VALUE is
        // stored and the row shows the no-info text.
        pickBirthday(info, 1985, Calendar.JANUARY, 2, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Long.MIN_VALUE, prefs.getBirthday());
        assertEquals(info.getString(R.string.no_info), value(info.birthdayRow));
    }

    @Test
    public void nameWithSymbolsIsRefusedAndNotStored() throws Exception {
        SettingUserInfoActivity info = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
        info.userNameRow.performClick();
        AlertDialog name = (AlertDialog) dialog(info, "set_user_name").getDialog();
        ((EditText) name.findViewById(R.id.name_input)).setText("<山田>");
        name.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(info.getString(R.string.user_name_setting_label_error_name), ShadowToast.getTextOfLatestToast());
        assertTrue(TextUtils.isEmpty(AppPreferences.getInstance().getUserNameAes()));
        assertEquals(info.getString(R.string.no_info), value(info.userNameRow));
    }
}
