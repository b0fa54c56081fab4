/*
 * Stores reminders and manages the system triggers behind them. Each operation uses a new
 * NotificationRepository for the rows. It then uses an AlarmScheduler for TIME reminders, keyed by
 * a pending intent from ReminderMapper, or a GeofenceManager for GEOFENCE reminders, keyed by a
 * Place2 built from id, coordinates, request code, package and title. Adding and modifying store
 * the row and then register the trigger, while disabling, cancelling and deleting remove it. A
 * reminder must be inserted before its trigger is built, because the trigger keys use the id
 * returned by the insert.
 */
package jp.co.weltalin.android.vassist.usecase;

import java.util.List;
import jp.co.weltalin.android.vassist.mapper.ReminderMapper;
import jp.co.weltalin.android.vassist.data.repository.AlarmScheduler;
import jp.co.weltalin.android.vassist.data.repository.GeofenceManager;
import jp.co.weltalin.android.vassist.data.repository.NotificationRepository;
import jp.co.weltalin.android.vassist.domain.model.Place2;
import jp.co.weltalin.android.vassist.domain.model.Reminder;

/**
 * 通知の取得・削除を提供する。
 */
public class ReminderManager {

    public List<Reminder> loadEnabledReminders() {
        return new NotificationRepository().getEnabled();
    }

    public Reminder findReminder(long requestCode) {
        return new NotificationRepository().getById(requestCode);
    }

    public List<Reminder> loadAllReminders() {
        return new NotificationRepository().getAll();
    }

    /**
     * The insert's row id is written back into the reminder, narrowed to int, before the pending
     * intent or Place2 is built, since both use reminder.id.
     */
    public long addReminder(Reminder reminder) {
        long id = new NotificationRepository().insert(reminder);
        reminder.id = (int) id;

        if (reminder.triggerType == Reminder.TriggerType.TIME) {
            new AlarmScheduler().schedule(reminder.time, new ReminderMapper().createPendingIntent(reminder));
        } else if (reminder.triggerType == Reminder.TriggerType.GEOFENCE) {
            // Geofence registration runs on a new thread and is not awaited, so the returned id
            // does not mean the geofence exists yet, and an exception on that thread does not
            // reach the caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new GeofenceManager().addGeofence(new Place2(String.valueOf(reminder.id),
                            reminder.triggerLatitude, reminder.triggerLongitude, reminder.requestCode,
                            reminder.packageName, reminder.title));
                }
            }).start();
        }

        return id;
    }

    public long modifyReminder(Reminder reminder) {
        // Works like addReminder for the trigger, but keeps the existing id and returns the
        // repository's update result.
        long result = new NotificationRepository().update(reminder);

        if (reminder.triggerType == Reminder.TriggerType.TIME) {
            new AlarmScheduler().schedule(reminder.time, new ReminderMapper().createPendingIntent(reminder));
        } else if (reminder.triggerType == Reminder.TriggerType.GEOFENCE) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new GeofenceManager().addGeofence(new Place2(String.valueOf(reminder.id),
                            reminder.triggerLatitude, reminder.triggerLongitude, reminder.requestCode,
                            reminder.packageName, reminder.title));
                }
            }).start();
        }

        return result;
    }

    public long disableReminder(Reminder reminder) {
        // enabled is cleared before the update so the stored row records it; the trigger is then
        // removed on the calling thread, unlike the background geofence registration in
        // addReminder.
        reminder.enabled = false;
        long result = new NotificationRepository().update(reminder);

        if (reminder.triggerType == Reminder.TriggerType.TIME) {
            new AlarmScheduler().cancel(new ReminderMapper().createPendingIntent(reminder));
        } else if (reminder.triggerType == Reminder.TriggerType.GEOFENCE) {
            new GeofenceManager().removeGeofence(new Place2(String.valueOf(reminder.id),
                    reminder.triggerLatitude, reminder.triggerLongitude, reminder.requestCode,
                    reminder.packageName, reminder.title));
        }

        return result;
    }

    /**
     * Cancels the alarm or geofence of every reminder, then deletes every row (the list's "close
     * all"). The return value is the repository's deleteAll result.
     */
    public int processAll() {
        // Triggers are cancelled one by one before deleteAll removes every row.
        List<Reminder> reminders = loadAllReminders();

        for(Reminder reminder: reminders ) {
            cancelReminder(reminder);
        }

        return new NotificationRepository().deleteAll();
    }

    /**
     * Cancels the trigger first, then deletes the row, and returns the repository's delete result.
     */
    public int processOne(Reminder reminder) {
        cancelReminder(reminder);

        return new NotificationRepository().delete(reminder);
    }

    /**
     * Reminders of any other trigger type have nothing to cancel and are left untouched.
     */
    public void cancelReminder(Reminder reminder) {
        if (reminder.triggerType == Reminder.TriggerType.TIME) {
            new AlarmScheduler().cancel(new ReminderMapper().createPendingIntent(reminder));
        } else if (reminder.triggerType == Reminder.TriggerType.GEOFENCE) {
            new GeofenceManager().removeGeofence(new Place2(String.valueOf(reminder.id),
                    reminder.triggerLatitude, reminder.triggerLongitude, reminder.requestCode,
                    reminder.packageName, reminder.title));
        }
    }
}
