/*
 * Shows the settings screen and acts as the view for a SettingsPresenter. onCreate binds the
 * layout, stores its switches and two text views in public fields, then creates the presenter,
 * which reads and writes the screen through the SettingsView setters and the notification, alarm
 * and dialog methods. Click handlers and dialog listeners pass user choices back to the presenter.
 * Permission results for request codes 0 and 1 become presenter calls or an error dialog. An
 * UnzipController is created in onCreate with this activity as listener and is released in
 * onDestroy. An intent extra can name a view to scroll to once the first layout pass finishes.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.binding.SettingDetailBaseBinding;
import jp.co.weltalin.android.vassist.alarm2.UnzipController;
import jp.co.weltalin.android.vassist.notification.NotificationHelper;
import jp.co.weltalin.android.vassist.alarmcheck.AlarmHelper;
import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.presenter.SettingsPresenter;
import jp.co.weltalin.android.vassist.presentation.view.SettingsView;
import jp.co.weltalin.android.vassist.dialog.ConfirmDialogFragment;
import jp.co.weltalin.android.vassist.dialog.SeekBarDialog;
import jp.co.weltalin.android.vassist.dialog.SelectionDialogFragment;
import jp.co.weltalin.android.vassist.dialog.WakeUpDialogFragment;

public class SettingDetailActivity extends BaseActivity implements UnzipController.UnzipListener, SettingsView,
        WakeUpDialogFragment.WakeUpListener {
    /**
     * Runs the unzip work that startUnzip triggers; it is created in onCreate and released in
     * onDestroy, so it lives as long as the activity.
     */
    private UnzipController presenter;
    private SettingDetailBaseBinding binding;
    /**
     * Receives the user's actions from this screen; its view is set to this activity before
     * loadSettings runs.
     */
    private SettingsPresenter wakeupPresenter;
    /**
     * Set once the mic permission error dialog has been shown, so repeated denials for request
     * code 1 don't stack dialogs; only clearMicPermissionErrorShown sets it back to false.
     */
    private Boolean micErrorShown = false;

    /**
     * The public view fields are null until onCreate assigns them from the binding, and the
     * setters below dereference them, so presenter callbacks must not arrive before that
     * assignment.
     */
    public SwitchCompat wakeupSwitch;

    public SwitchCompat autoStartSwitch;

    public SwitchCompat ttsSwitch;

    public SwitchCompat notifySwitch;

    public SwitchCompat shortcutSwitch;

    public SwitchCompat soundSwitch;

    public SwitchCompat vibrateSwitch;

    public SwitchCompat screenSwitch;

    public SwitchCompat micSwitch;

    public SwitchCompat historySwitch;

    public SwitchCompat adSwitch;

    public TextView homeAddressText;

    public TextView workAddressText;

    /**
     * Every intent carries scroll_target_id; -1 means no scroll target, a value that
     * scrollToTarget skips.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SettingDetailActivity.class);
        intent.putExtra("scroll_target_id", -1);
        return intent;
    }

    /**
     * Builds on createIntent and overwrites the extra, so the screen opens scrolled to the
     * time-signal title.
     */
    public static Intent createTimeSignalIntent(Context context) {
        Intent intent = createIntent(context);
        intent.putExtra("scroll_target_id", R.id.title_time_signal);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (SettingDetailBaseBinding) DataBindingUtil.setContentView(this, R.layout.setting_detail_base);
        wakeupSwitch = binding.detailInclude.switchNotify;
        autoStartSwitch = binding.detailInclude.switchBackup;
        ttsSwitch = binding.detailInclude.switchMicrophone;
        notifySwitch = binding.detailInclude.switchPrivacy;
        shortcutSwitch = binding.detailInclude.switchLight;
        soundSwitch = binding.detailInclude.switchVibrate;
        vibrateSwitch = binding.detailInclude.switchSound;
        screenSwitch = binding.detailInclude.switchCamera;
        micSwitch = binding.detailInclude.switchSync;
        historySwitch = binding.detailInclude.switchContacts;
        adSwitch = binding.detailInclude.switchLocation;
        homeAddressText = binding.detailInclude.titleText;
        workAddressText = binding.detailInclude.subtitleText;
        // The switch fields are assigned above before setUpPresenter runs, so setter callbacks
        // coming from loadSettings find them set.
        presenter = new UnzipController(this);
        presenter.setListener(this);
        setUpPresenter();

        final View contentView = findViewById(R.id.content_root);
        if (contentView != null) {
            ViewTreeObserver vto = contentView.getViewTreeObserver();
            // A view's position is only known after layout, so the scroll waits for the first
            // global layout pass. The listener removes itself at the end so later layout passes
            // don't scroll again.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Intent intent = getIntent();
                    if (intent != null) {
                        // Example: an intent from createTimeSignalIntent yields
                        // R.id.title_time_signal and scrolls there; a plain createIntent yields -1
                        // and nothing moves.
                        int targetId = intent.getIntExtra("scroll_target_id", -1);
                        scrollToTarget(targetId);
                    }
                    ViewTreeObserver obs = contentView.getViewTreeObserver();
                    obs.removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    private void setUpPresenter() {
        wakeupPresenter = new SettingsPresenter();
        // setView comes before loadSettings so results from loading can be pushed into this view;
        // the included layout's binding receives the same presenter instance.
        wakeupPresenter.setView(this);
        wakeupPresenter.loadSettings();
        binding.detailInclude.setPresenter(wakeupPresenter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up button closes the screen through finish, which adds the slide
        // transition.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void initToolbar() {
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setupActionBarWithIcon(R.string.pref_title_setting);
        // On devices for which DeviceUtils.isAvailable is false, the recorders container is
        // removed from the layout.
        if (!DeviceUtils.isAvailable()) {
            findViewById(R.id.recorders_container).setVisibility(View.GONE);
        }
    }

    /**
     * スクロール対象のViewを表示
     * @param targetId スクロール対象のViewのID
     */
    private void scrollToTarget(int targetId) {
        final ScrollView scrollView = findViewById(R.id.scroll_container);
        if (scrollView == null) {
            return;
        }
        // -1 is the no-target value from createIntent; an ID that isn't found inside the scroll
        // view is ignored as well.
        if (targetId != -1) {
            final View target = scrollView.findViewById(targetId);
            if (target != null) {
                // getTop is measured from the target's own parent, so the target lands at the top
                // only when that parent starts at the top of the scroll content; ScrollView clamps
                // the offset to its scrollable range.
                scrollView.scrollTo(0, target.getTop());
            }
        }
    }

    @Override
    public void cancelNotificationAndAlarm() {
        // Cancels the default notification and the alarm together, the counterpart to
        // scheduleAlarm.
        NotificationHelper.Companion.cancelDefaultNotification(this);
        AlarmHelper.cancelAlarm(this);
    }

    @Override
    public void scheduleAlarm() {
        AlarmHelper.scheduleAlarm(this);
    }

    @Override
    public void setHomeAddress(String address) {
        homeAddressText.setText(address);
    }

    @Override
    public void setWorkAddress(String address) {
        workAddressText.setText(address);
    }

    @Override
    public void cancelTimeoutNotification() {
        NotificationHelper.Companion.cancelTimeoutNotification(this);
    }

    @Override
    public void showErrorNotification() {
        NotificationHelper.Companion.showErrorNotification(this);
    }

    @Override
    public void onFinished() {
        // Confirms with a toast, then asks the presenter to send analytics.
        Toast.makeText(this, R.string.privacy_setting_complete, Toast.LENGTH_SHORT).show();
        wakeupPresenter.sendAnalytics();
    }

    @Override
    public void showWakeupNotAvailable() {
        TalkUtils.showSimpleAlert(getSupportFragmentManager(), getString(R.string.alert_voice_call_unpossible),
                getString(R.string.alert_voice_call_unpossible_description), -1,
                "wakeupNotAvailableDialog");
    }

    @Override
    public void setWakeupChecked(boolean isEnabled) {
        // Each setXxxChecked call only moves its switch; the presenter decides the value.
        wakeupSwitch.setChecked(isEnabled);
    }

    @Override
    public void setNotifyChecked(boolean isEnabled) {
        notifySwitch.setChecked(isEnabled);
    }

    @Override
    public void setMicChecked(boolean isEnabled) {
        micSwitch.setChecked(isEnabled);
    }

    @Override
    public void setVibrateChecked(boolean isEnabled) {
        vibrateSwitch.setChecked(isEnabled);
    }

    @Override
    public void clearMicPermissionErrorShown() {
        // Lets the next denial for request code 1 show the error dialog again.
        micErrorShown = false;
    }

    @Override
    public void setAdChecked(boolean isEnabled) {
        adSwitch.setChecked(isEnabled);
    }

    @Override
    public void startUnzip() {
        presenter.startUnzip();
    }

    @Override
    public void showShortcutNotification() {
        NotificationHelper.Companion.showShortcutNotification(this);
    }

    @Override
    public void showWakeupTermDialog() {
        new WakeUpDialogFragment().show(getSupportFragmentManager(), "wakeupTermDialog");
    }

    @Override
    public void setTtsChecked(boolean isEnabled) {
        ttsSwitch.setChecked(isEnabled);
    }

    @Override
    public void setScreenChecked(boolean isEnabled) {
        screenSwitch.setChecked(isEnabled);
    }

    @Override
    public void setHistoryChecked(boolean isEnabled) {
        historySwitch.setChecked(isEnabled);
    }

    @Override
    public void setShortcutChecked(boolean isEnabled) {
        shortcutSwitch.setChecked(isEnabled);
    }

    @Override
    public void setAutoStartChecked(boolean isEnabled) {
        autoStartSwitch.setChecked(isEnabled);
    }

    @Override
    public void onError(int statusCode) {
        // statusCode is not used; every error shows the same toast.
        Toast.makeText(this, R.string.privacy_setting_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setSoundChecked(boolean isEnabled) {
        soundSwitch.setChecked(isEnabled);
    }

    public void showTalkSpeedDialog() {
        // Nothing is created while a dialog tagged set_talk_speed exists, so repeated taps open
        // only one. The chosen level goes straight to setVoiceOption.
        if (!TalkUtils.isDialogShown(getSupportFragmentManager(), "set_talk_speed")) {
            SeekBarDialog seekBarDialog = new SeekBarDialog();
            seekBarDialog.setListener(new SeekBarDialog.LevelChangeListener() {
                @Override
                public void onLevelChanged(int level) {
                    wakeupPresenter.setVoiceOption(level);
                }
            });
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The tag given here is the one isDialogShown checks above.
            transaction.add(seekBarDialog, "set_talk_speed");
            transaction.commit();
        }
    }

    @Override
    public void onConfirm(androidx.fragment.app.DialogFragment dialogFragment) {
        // Agreeing in the wake-up terms dialog asks the presenter to request the mic permission.
        wakeupPresenter.requestMicPermission(true);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every close path, the up button included, applies the slide
        // transition.
        BaseActivity.overrideSlideIn(this);
    }

    /**
     * Closing the terms dialog without agreeing turns the mic switch back off. onConfirm does not
     * flip it.
     */
    @Override
    public void onDismiss(androidx.fragment.app.DialogFragment dialogFragment) {
        setMicChecked(false);
    }

    /**
     * Click handler with the (View) signature; it shares showTimeSignalDialog with callers that
     * have no view.
     */
    public void onTimeSignalClick(View view) {
        showTimeSignalDialog();
    }

    public void showTimeSignalDialog() {
        FragmentManager manager = getSupportFragmentManager();
        // Same duplicate guard as showTalkSpeedDialog, keyed by set_widget_time; the selected
        // option is passed to setVoiceCount.
        if (!TalkUtils.isDialogShown(manager, "set_widget_time")) {
            SelectionDialogFragment selectionDialog = new SelectionDialogFragment();
            selectionDialog.setListener(new SelectionDialogFragment.SelectionListener() {
                @Override
                public void onSelected(int option) {
                    wakeupPresenter.setVoiceCount(option);
                }
            });
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(selectionDialog, "set_widget_time");
            transaction.commit();
        }
    }

    public void onTalkSpeedClick(View view) {
        showTalkSpeedDialog();
    }

    public void onInitAiClick(View view) {
        // Calls the presenter's onPermissionGranted directly, with no permission check in this
        // method.
        wakeupPresenter.onPermissionGranted();
    }

    @Override
    public void cancelTimeNotification() {
        NotificationHelper.Companion.cancelNotification(this, -2147483644);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0: a grant resets the settings through the presenter; a denial does
        // nothing.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                wakeupPresenter.resetSettings();
            }
        } else if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant repeats requestMicPermission(true), the same call onConfirm makes.
                wakeupPresenter.requestMicPermission(true);
            } else {
                if (!micErrorShown) {
                    showMicPermissionError();
                    micErrorShown = true;
                }
                setMicChecked(false);
            }
        }
    }

    private void showMicPermissionError() {
        new ConfirmDialogFragment().show(getSupportFragmentManager(), "wakeupMicPermissionErrorDialog");
    }

    /**
     * Portrait setting: locks this screen to portrait while it is on.
     */
    @Override
    public void setOrientationLocked(boolean shouldLock) {
        // false sets UNSPECIFIED, which lets the system pick the orientation again.
        setRequestedOrientation(shouldLock ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void hideKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public Context getContext() {
        // Satisfies SettingsView with the activity itself.
        return this;
    }
}
