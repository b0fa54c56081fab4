/*
 * Hosts the reminder edit form: onCreate binds the layout, copies the binding's views into public
 * fields and sets up the toolbar, then builds a ReminderEditPresenter that gets this activity both
 * as its view and as the binding's view model. The presenter drives the screen through the
 * overridden view methods. These fill the text fields, switch between the date section and the
 * place section, open the time, date, search and popup pickers, and show confirmation dialogs.
 * Picker and dialog callbacks feed back into the presenter. Saving checks the location radio and
 * GPS before handing off to presenter.submitReminder, and each place that calls finish first sets
 * a RESULT_OK result.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Calendar;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.presenter.ReminderEditPresenter;
import jp.co.weltalin.android.vassist.alarm2.AppDialogUtils;
import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils;
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper;
import jp.co.weltalin.android.vassist.presentation.view.DateView;
import jp.co.weltalin.android.vassist.dialog.ConfigurableDialogFragment;
import jp.co.weltalin.android.vassist.dialog.MessageDialogFragment;
import jp.co.weltalin.android.vassist.dialog.SearchDialog;
import jp.co.weltalin.android.vassist.binding.BaseFormBinding;
import jp.co.weltalin.android.vassist.domain.model.Place;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.LocationPopupWindow;

/**
 * Reminder Edit
 * 
 */
public class ReminderEditActivity extends BaseActivity implements DateView,
        SearchDialog.ItemSelectListener {


    /**
     * Kept as a field so initPresenter can attach the presenter as view model; onCreate assigns it
     * from its local binding.
     */
    private BaseFormBinding binding;
    private ReminderEditPresenter presenter;
    /**
     * These view fields are null until onCreate copies them from the binding, so any view method
     * the presenter calls before then would fail.
     */
    public EditText titleEdit;
    public TextView dateText;
    public TextView timeText;
    public TextView placeText;
    public TextView errorText;
    public TextView placeHint;

    public LinearLayout dateSection;
    public LinearLayout placeSection;
    public RadioButton dateRadio;
    public RadioButton locationRadio;
    public LinearLayout placeContainer;
    public RadioButton notifyCheckBox;
    public RadioButton reminderOffRadio;

    /**
     * Sets RESULT_OK with the intent the presenter builds for the given id but does not finish, so
     * each caller calls finish itself.
     */
    private void returnResult(long reminderId) {
        setResult(Activity.RESULT_OK, presenter.createResultIntent(reminderId));
    }

    /**
     * Stores the id under the same key getTimestamp reads back; an intent built without it makes
     * getTimestamp return -1.
     */
    public static Intent createIntent(Context context, long reminderId) {
        Intent intent = new Intent(context, ReminderEditActivity.class);
        intent.putExtra("intent_key_reminder_id", reminderId);
        return intent;
    }

    /**
     * Chooses the two-step message only when DeviceUtils.isSupportedVersion is true and location
     * permission is missing; if either check fails, the plain message is used.
     */
    private int getMessageResId() {
        if (DeviceUtils.isSupportedVersion() && PermissionHelper.hasNoLocationPermission(this)) {
            return R.string.reminder_location_permission_message_two_step;
        } else {
            return R.string.reminder_location_permission_message;
        }
    }

    /**
     * setView runs before loadReminderId, and binding.setViewModel runs last, so the presenter
     * already has its view and loaded id when the binding starts reading it.
     */
    private void initPresenter() {
        presenter = new ReminderEditPresenter();
        presenter.setView(this);
        presenter.loadReminderId();
        binding.setViewModel(presenter);
    }

    /**
     * Only the positive button starts the runtime request, with code 1001 that
     * onRequestPermissionsResult matches; any other button leaves permission unchanged.
     */
    private void onLocationPermissionDialogClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            PermissionHelper.requestLocationPermission(this, 1001);
        }
    }

    /**
     * On "yes" it returns the id from the launch intent (-1 if absent) and closes; cancelling
     * leaves the form open with its edits.
     */
    private void confirmDiscard() {
        ConfigurableDialogFragment.DialogArgsBuilder builder = new ConfigurableDialogFragment.DialogArgsBuilder();
        builder.setTitle(getString(R.string.reminder_discard_title));
        builder.setMessage(getString(R.string.reminder_discard_message));
        builder.setPositiveText(getString(R.string.dialog_yes));
        builder.setNegativeText(getString(R.string.delete_history_cancel));
        builder.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    returnResult(getTimestamp());
                    finish();
                }
            }
        });
        ConfigurableDialogFragment dialogFragment = builder.build();
        addFragment(dialogFragment, null);
    }

    /**
     * The navigation icon goes through confirmDiscard, the same path as the back key, so neither
     * leaves without the discard dialog.
     */
    private void initForm() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBarWithIcon(R.string.reminder_edit_title);
        toolbar.setNavigationIcon(R.drawable.ic_reminder_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDiscard();
            }
        });
        // The location option is hidden on devices where isFireDevice is true, so those users can
        // only pick date mode.
        if (AppDialogUtils.isFireDevice(this)) {
            locationRadio.setVisibility(View.GONE);
        }
    }

    @Override
    public String getSubtitle() {
        return timeText.getText().toString();
    }

    /**
     * Opens a 24-hour TimePickerDialog preset from cal, e.g. a cal at 14:05 opens at 14:05; the
     * chosen hour and minute go to presenter.onTimeSet.
     */
    @Override
    public void setDate(Calendar cal) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        presenter.onTimeSet(hourOfDay, minute);
                    }
                },
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    @Override
    public String getDateText() {
        return dateText.getText().toString();
    }

    /**
     * In location mode with GPS off, it shows the GPS alert and does not submit; in every other
     * case it submits through the presenter. It is also retried after the location permission is
     * granted.
     */
    public void saveReminder() {
        if (this.isSelected() && !AppDialogUtils.isGpsEnabled(getApplicationContext())) {
            AppDialogUtils.showGpsAlert(getSupportFragmentManager());
        } else {
            presenter.submitReminder();
        }
    }

    /**
     * Shows the location-permission dialog under the tag "dialog_location_permission". The message
     * comes from getMessageResId, and a positive click leads to the runtime request.
     */
    @Override
    public void showDatePicker() {
        ConfigurableDialogFragment permissionFragment = new ConfigurableDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_title_id", R.string.reminder_location_permission_title);
        bundle.putInt("key_message_id", getMessageResId());
        bundle.putInt("key_positive_id", R.string.reminder_location_permission_positive);
        permissionFragment.setArguments(bundle);
        permissionFragment
                .setListener((dialog, which) -> onLocationPermissionDialogClick(dialog, which));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(permissionFragment, "dialog_location_permission");
        transaction.commit();
    }

    @Override
    public void setAllowed(boolean allowed) {
        // Writes the flag straight into the reminderOffRadio checked state.
        reminderOffRadio.setChecked(allowed);
    }

    @Override
    public void showTimePicker() {
        // Hides the place hint label and does nothing else.
        placeHint.setVisibility(View.GONE);
    }

    @Override
    public void setSummary(String text) {
        // Sets the text and also makes the label visible; nothing here hides it again.
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to date mode: checks the date radio, shows the date section and hides the place
     * section; onSubmit does the reverse.
     */
    @Override
    public void hideDialog() {
        dateRadio.setChecked(true);
        dateSection.setVisibility(View.VISIBLE);
        placeSection.setVisibility(View.GONE);
    }

    @Override
    public void onSave() {
        // Hides the soft keyboard using the decor view's window token, so it works whichever field
        // has focus.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onCancel() {
        // Only makes the place container visible.
        placeContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setHint(String text) {
        dateText.setText(text);
    }

    @Override
    public boolean isChecked() {
        return notifyCheckBox.isChecked();
    }

    /**
     * Delete confirmation: on "yes" it calls presenter.saveReminder, then returns -1 as the id
     * before closing.
     */
    @Override
    public void onReset() {
        ConfigurableDialogFragment.DialogArgsBuilder builder = new ConfigurableDialogFragment.DialogArgsBuilder();
        builder.setTitle(getString(R.string.reminder_delete_title));
        builder.setMessage(getString(R.string.reminder_delete_message));
        builder.setPositiveText(getString(R.string.dialog_yes));
        builder.setNegativeText(getString(R.string.delete_history_cancel));
        builder.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    presenter.saveReminder();
                    ReminderEditActivity.this.returnResult(-1);
                    finish();
                }
            }
        });
        ConfigurableDialogFragment dialogFragment = builder.build();
        addFragment(dialogFragment, null);
    }

    @Override
    public void onItemSelected(Place place) {
        presenter.applyLocation(place);
    }

    @Override
    public String getValue() {
        return titleEdit.getText().toString();
    }

    /**
     * A message-only dialog with an empty title and no listener, telling the user no place is
     * selected.
     */
    @Override
    public void onInit() {
        ConfigurableDialogFragment.DialogArgsBuilder builder = new ConfigurableDialogFragment.DialogArgsBuilder();
        builder.setTitle("");
        builder.setMessage(getString(R.string.reminder_place_not_selected));
        ConfigurableDialogFragment fragment = builder.build();
        addFragment(fragment, null);
    }

    @Override
    public void setError(String text) {
        timeText.setText(text);
    }

    /**
     * Calendar.MONTH is zero-based, the same base DatePickerDialog uses, so the month passes to
     * presenter.onDateSet with no adjustment.
     */
    @Override
    public void setTime(Calendar cal) {
        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(this,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        presenter.onDateSet(year, monthOfYear, dayOfMonth);
                    }
                },
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void onSubmit() {
        // Switches to location mode: checks the location radio, hides the date section and shows
        // the place section.
        locationRadio.setChecked(true);
        dateSection.setVisibility(View.GONE);
        placeSection.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the id the activity was launched with, or -1 when the extra is missing.
     */
    @Override
    public long getTimestamp() {
        return getIntent().getLongExtra("intent_key_reminder_id", -1);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the discard dialog instead of closing directly.
        confirmDiscard();
    }

    /**
     * Returns the launch id unchanged and closes without asking for confirmation.
     */
    public void onCancelButtonClicked(View view) {
        long timestamp = this.getTimestamp();
        returnResult(timestamp);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are assigned before initForm and initPresenter because both read them.
        BaseFormBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_reminder_edit);
        this.binding = binding;
        titleEdit = binding.inputField;
        dateText = binding.labelTwo;
        timeText = binding.labelFive;
        placeText = binding.labelFour;
        errorText = binding.labelThree;
        placeHint = binding.labelOne;
        dateSection = binding.rowTwo;
        placeSection = binding.rowOne;
        dateRadio = binding.optionFour;
        locationRadio = binding.optionThree;
        placeContainer = binding.rowThree;
        notifyCheckBox = binding.optionOne;
        reminderOffRadio = binding.optionTwo;
        initForm();
        initPresenter();
        // The Play services alert appears only when services are unavailable and the device is not
        // one where isFireDevice is true.
        if (!AppDialogUtils.isPlayServiceAvailable(this) && !AppDialogUtils
                .isFireDevice(this)) {
            AppDialogUtils.showPlayServiceAlertWithTitle(getSupportFragmentManager());
        }
    }

    /**
     * For code 1001, a grant retries saveReminder. A denial with no rationale allowed shows the
     * denied-message dialog. A denial that still allows a rationale, or empty result arrays, does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveReminder();
            } else if (permissions.length > 0
                    && !shouldShowRequestPermissionRationale(permissions[0])) {
                new MessageDialogFragment(
                        getString(R.string.location_permission_denied_title),
                        getString(R.string.location_permission_denied_message)
                ).show(getSupportFragmentManager(), MessageDialogFragment.class.getName());
            }
        }

    }

    /**
     * These handlers take a View, the signature Android's XML onClick attribute needs; each one
     * only forwards to saveReminder or the presenter.
     */
    public void onSaveButtonClicked(View view) {
        saveReminder();
    }

    public void onTriggerDateContainerClicked(View view) {
        presenter.pickDate();
    }

    public void onTriggerPlaceContainerClicked(View view) {
        presenter.restoreLocation();
    }

    public void onTriggerTimeContainerClicked(View view) {
        presenter.pickTime();
    }

    @Override
    public void setShown(boolean toAlert) {
        notifyCheckBox.setChecked(toAlert);
    }

    @Override
    public void showMessageText(String messageText) {
        titleEdit.setText(messageText);
    }

    @Override
    public void setHeaderTitle(int resId) {
        setupActionBarWithIcon(resId);
    }

    @Override
    public boolean isSelected() {
        // saveReminder uses this to decide whether the GPS check applies.
        return locationRadio.isChecked();
    }

    @Override
    public void setLabel(String label) {
        placeText.setText(label);
    }

    @Override
    public void handleResult(Intent intent) {
        // Closes with the intent the presenter supplies, not one built by returnResult.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public String getName() {
        return placeText.getText().toString();
    }

    /**
     * Opens the SearchDialog with this activity as listener, so a chosen place arrives in
     * onItemSelected and then presenter.applyLocation.
     */
    @Override
    public void setTag(String query) {
        SearchDialog searchDialog = new SearchDialog();
        searchDialog.setSelectionListener(this);
        searchDialog.setQuery(query);
        searchDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Shows a popup under the place label; picking a place goes to the presenter, and cancelling
     * falls back to the full SearchDialog, using the current place text as the query.
     */
    @Override
    public void setMessageText(String placeString) {
        LocationPopupWindow mPopup = new LocationPopupWindow(this, placeString,
                new LocationPopupWindow.LocationListener2() {
                    @Override
                    public void onLocationSelected(Place place) {
                        presenter.applyLocation(place);
                    }

                    @Override
                    public void onCancelled() {
                        setTag(placeText.getText().toString());
                    }
                });
        mPopup.showAsDropDown(placeText);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
