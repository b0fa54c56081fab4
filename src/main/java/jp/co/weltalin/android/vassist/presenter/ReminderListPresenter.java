/*
 * Shows reminders in a ListingView, using a new ReminderManager for each operation. onResume and
 * onRestart both reload the enabled reminders. The first time that list is empty, a one-time guide
 * is shown and a preference records that it was. showReminderList instead runs processAll and then
 * lists every stored reminder. createResultIntent uses the same reminder-id extra key as the edit
 * screen.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import jp.co.weltalin.android.vassist.usecase.ReminderManager;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.presentation.view.ListingView;

/**
 * リマインダー一覧画面のロジック
 */
public class ReminderListPresenter {

    private ListingView view;

    public void setView(ListingView view) {
        this.view = view;
    }

    public void addReminderShortcut() {
        // Delegates shortcut creation to TalkUtils with the view's context.
        TalkUtils.addReminderShortcut(this.view.getContext());
    }

    public Intent createResultIntent(long reminderId) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putLong("result_key_reminder_id", reminderId);
        intent.putExtras(extras);
        return intent;
    }

    public void showReminderList() {
        ReminderManager reminderStore = new ReminderManager();
        // processAll runs before loading, so the list shows its effect. All reminders, enabled or
        // not, are listed.
        reminderStore.processAll();
        this.view.showList(reminderStore.loadAllReminders());
    }

    public void deleteReminder(Reminder reminder) {
        // Hands the reminder to processOne, the same call the edit screen's saveReminder makes.
        new ReminderManager().processOne(reminder);
    }

    public void loadReminders() {
        // Only enabled reminders are loaded here, unlike showReminderList.
        List<Reminder> reminders = new ReminderManager().loadEnabledReminders();
        this.view.showList(reminders);
        // ガイド未表示でリマインダーが無ければガイドを表示
        if (!AppPreferences.getInstance().isAlreadyDisplayReminderGuide() &&
                reminders.size() < 1) {
            // The flag is stored before onLoad, so the guide shows once even if the list stays
            // empty later.
            AppPreferences.getInstance().setAlreadyDisplayReminderGuide(true);
            this.view.onLoad();
        }
    }

    public void onResume() {
        loadReminders();
    }

    public void onRestart() {
        loadReminders();
    }

    public void onResult(Intent data) {
        // Passes the returned intent straight to the view.
        this.view.openForResult(data);
    }
}
