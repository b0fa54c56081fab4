/*
 * Edits or creates one reminder through a DateView, holding the reminder being edited in a field
 * shared by every step. loadReminderId takes the id from view.getTimestamp. An id of -1 builds a
 * new reminder with a default title and the current time; any other id loads the reminder from
 * ReminderManager. bindReminder then fills the header, place, date, time and radio state. The date
 * and time are kept as view text: onDateSet and onTimeSet write them, while pickDate and pickTime
 * parse them back into a Calendar for the pickers. submitReminder reads the chosen mode, checks
 * that a place is set and that location permission is granted, then adds or modifies the reminder
 * and passes a result intent to the view. applyLocation, saveReminder and submitReminder need
 * loadReminderId to have run first.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import java.util.Calendar;
import java.util.Date;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.usecase.DateFormatter;
import jp.co.weltalin.android.vassist.usecase.ReminderManager;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.Place;
import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper;
import jp.co.weltalin.android.vassist.presentation.view.DateView;

/**
 * リマインダー登録画面のロジック
 */
public class ReminderEditPresenter {

    private DateView view;
    /**
     * Null until loadReminderId runs; applyLocation and submitReminder write straight into it.
     */
    private Reminder reminder;
    /**
     * Kept for the presenter's lifetime and used for loading, saving and processing.
     */
    private ReminderManager reminderStore = new ReminderManager();

    /**
     * 通知設定の初期値を生成します
     * @return 日付と時刻の文字列
     */
    private String[] timeStrings(long time) {
        // Only a positive time is formatted; zero or a negative value falls back to the current
        // date and time.
        if (time > 0) {
            return formatDateTime(time);
        }
        return currentDateTimeStrings();
    }

    /**
     * Returns {date "yyyy/MM/dd", time "HH:mm"}. If formatting throws, the failing element and any
     * after it stay null.
     */
    private String[] formatDateTime(long presetTime) {
        String[] strings = new String[2];
        try {
            DateFormatter formatter = new DateFormatter();
            strings[0] = formatter.formatDate(presetTime, "yyyy/MM/dd");
            strings[1] = formatter.formatDate(presetTime, "HH:mm");
        } catch (Exception e) {
            // 変換に失敗した場合は無視
        }
        return strings;
    }

    /**
     * An empty preset, or a string that parseDate cannot read (null result), both leave the
     * calendar at the current moment.
     */
    private Calendar parseCalendar(String preset, String format) {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(preset)) {
            return calendar;
        }
        Date date = new DateFormatter().parseDate(preset, format);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. The date is not zero-padded but the time is, so
     * 9:05 becomes "09:05".
     */
    private String[] currentDateTimeStrings() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        String[] dateTime = new String[2];
        dateTime[0] = String.format("%d/%d/%d", currentYear, currentMonth, currentDay);
        dateTime[1] = String.format("%02d:%02d", currentHour, currentMinute);
        return dateTime;
    }

    private boolean isNoReminder(long reminderId) {
        // -1 is the id that means no stored reminder yet.
        return reminderId == -1L;
    }

    private void loadReminder(long reminderId) {
        // setupReminder has to run first, because bindReminder reads this.reminder.
        setupReminder(reminderId);
        bindReminder(reminderId);
    }

    private void setupReminder(long reminderId) {
        if (isNoReminder(reminderId)) {
            this.reminder = new Reminder();
            // Default title for a new reminder; submitReminder later overwrites it with the text
            // entered in the view.
            this.reminder.title = "タイトルなし";
            this.reminder.time = System.currentTimeMillis();
        } else {
            // The loaded reminder is used by bindReminder as returned, with no check on it.
            this.reminder = reminderStore.findReminder(reminderId);
        }
    }

    private void bindReminder(long reminderId) {
        //ヘッダー
        if (isNoReminder(reminderId)) {
            // A new reminder gets the add header and opens the time picker at once.
            this.view.setHeaderTitle(R.string.label_reminder_add);
            this.view.showTimePicker();
        } else {
            // Place mode is shown only when both coordinates are above zero; otherwise the stored
            // place name and address are not shown.
            if (this.reminder.triggerLatitude > 0 && this.reminder.triggerLongitude > 0) {
                // 場所選択モード
                this.view.setLabel(this.reminder.packageName);
                this.view.setSummary(this.reminder.actionUri);
                this.view.onCancel();
                this.view.onSubmit();
            }
            this.view.showMessageText(this.reminder.title);
        }
        //日時ボタンの表示設定
        String[] dateTime = timeStrings(this.reminder.time);
        // The date string goes to setHint and the time string to setError, the same view setters
        // that onDateSet and onTimeSet use.
        this.view.setHint(dateTime[0]);
        this.view.setError(dateTime[1]);
        //ラジオボタンの設定
        if (this.reminder.requestCode == 1) {
            this.view.setShown(true);
            this.view.setAllowed(false);
        } else {
            this.view.setShown(false);
            this.view.setAllowed(true);
        }
    }

    public void setView(DateView view) {
        this.view = view;
    }

    public Intent createResultIntent(long reminderId) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        // Same extra key that ReminderListPresenter uses for its result intent.
        extras.putLong("result_key_reminder_id", reminderId);
        intent.putExtras(extras);
        return intent;
    }

    public void saveReminder() {
        // Passes the current reminder to processOne, the same call
        // ReminderListPresenter.deleteReminder makes.
        reminderStore.processOne(reminder);
    }

    public void onModeChanged(RadioGroup group, int checkedId) {
        // Any other checked id skips both branches, but onSave still runs.
        if (checkedId == R.id.rb_mode_time) {
            this.view.hideDialog();
        } else if (checkedId == R.id.rb_mode_location) {
            this.view.onSubmit();
        }
        this.view.onSave(); // ソフトキーボードを非表示に
    }

    public void loadReminderId() {
        // getTimestamp supplies the reminder id here; -1 means a new reminder.
        loadReminder(this.view.getTimestamp());
    }

    public void showDialog() {
        this.view.onReset();
    }

    public void applyLocation(Place place) {
        // Copies the chosen place into the reminder first, so bindReminder and submitReminder read
        // the same fields later.
        this.reminder.triggerLatitude = place.latitude;
        this.reminder.triggerLongitude = place.longitude;
        this.reminder.packageName = place.name;
        this.reminder.actionUri = place.address;

        this.view.setLabel(this.reminder.packageName);
        this.view.setSummary(this.reminder.actionUri);
        this.view.onCancel();
    }

    public void focusTitle(View view) {
        this.view.onSave();
        view.requestFocus(); // フォーカスをセット
    }

    public void onDateSet(int year, int month, int day) {
        // The picker's month is zero-based, hence month + 1. The date is not zero-padded, so month
        // index 0, day 5 gives ".../1/5".
        this.view.setHint(String.format("%d/%d/%d", year, month + 1, day));
    }

    public void onTimeSet(int hour, int minute) {
        this.view.setError(String.format("%02d:%02d", hour, minute));
    }

    public void submitReminder() {
        // The mode comes from the view's selection at submit time, not from the stored trigger
        // type.
        this.reminder.triggerType = this.view.isSelected() ?
                Reminder.TriggerType.GEOFENCE : Reminder.TriggerType.TIME;
        if (this.reminder.triggerType == Reminder.TriggerType.GEOFENCE) {
            // 場所が未選択の場合
            if (TextUtils.isEmpty(this.reminder.packageName)) {
                this.view.onInit();
                return;
            } else {
                // Geofence
                this.reminder.requestCode = this.view.isChecked() ? 1 : 2;
                this.reminder.triggerType = Reminder.TriggerType.GEOFENCE;
            }
        } else {
            // 入力された日時を秒に変換
            DateFormatter dateFormatter = new DateFormatter();
            // Joins the date text and the time text with one space before parsing them together.
            long triggerTime = dateFormatter.parseTimeMillis(String.format("%s %s",
                    this.view.getDateText(), this.view.getSubtitle()),
                    "yyyyy/MM/dd HH:mm");
            // The parsed millisecond value is divided by 1000 before it is stored in time.
            this.reminder.time = triggerTime / 1000;

            this.reminder.triggerType = Reminder.TriggerType.TIME;
        }
        // タイトルの上書き
        this.reminder.title = this.view.getValue();
        // 有効化
        this.reminder.enabled = true;
        if (this.reminder.triggerType == Reminder.TriggerType.GEOFENCE) {
            // Returning here leaves the in-memory reminder already changed above. A later submit
            // recomputes those fields from the view.
            if (PermissionHelper.isBackgroundLocationDenied(view.getContext())) {
                // 権限を再確認
                this.view.showDatePicker();
                return; // 保存はしない
            }
        }
        // 保存結果と返却するID
        long result;
        long requestId;
        // An id of 0 or more updates an existing row; a negative id means a new one.
        if (this.reminder.id > -1) {
            // 上書き
            result = reminderStore.modifyReminder(this.reminder);
            requestId = this.reminder.id;
        } else {
            // 新規作成
            result = reminderStore.addReminder(this.reminder);
            // For a new reminder, the value addReminder returns is used as the id sent back.
            requestId = result;
        }
        // A negative result sends no intent, so the screen stays open.
        if (result > -1) {
            this.view.handleResult(createResultIntent(requestId));
        }
    }

    public void pickDate() {
        this.view.onSave();
        // Date text that is empty or cannot be parsed opens the picker at today.
        this.view.setTime(parseCalendar(this.view.getDateText(), "yyyy/MM/dd"));
    }

    public void restoreLocation() {
        //場所のリストアをサポートします
        this.view.onSave();
        // A non-empty stored address is restored into the message text; otherwise the view's own
        // name is used as the tag.
        String latitude = AppPreferences.getInstance().getAddressAes();
        if (TextUtils.isEmpty(latitude)) {
            this.view.setTag(this.view.getName());
        } else {
            this.view.setMessageText(latitude);
        }
    }

    public void pickTime() {
        this.view.onSave();
        // The time text is parsed with HH:mm, and empty or unreadable text gives the current time.
        this.view.setDate(parseCalendar(this.view.getSubtitle(), "HH:mm"));
    }
}
