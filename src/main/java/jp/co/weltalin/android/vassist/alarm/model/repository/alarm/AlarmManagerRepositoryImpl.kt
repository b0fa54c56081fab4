/*
 * Works out when each stored alarm should next fire, registers it with AlarmManager as a broadcast
 * to a ring receiver, and keeps the next-alarm and cancel notifications in step. Next-fire times
 * come from an hour, a minute and a weekday mask: an alarm with no days set goes to today or
 * tomorrow, while a day-masked one walks forward day by day, skipping dates listed in the holiday
 * asset when the mask's repeat flag is set. Main rings use PendingIntent request code alarmId +
 * 1000 and snooze rings alarmId + 1100, and cancelling rebuilds the same code and component so it
 * reaches the same PendingIntent. Database reads and writes run on Dispatchers.IO through
 * AlarmRepository, and notification id 50 shows the nearest enabled alarm while id 101 holds the
 * cancel notice.
 */
package jp.co.weltalin.android.vassist.alarm.model.repository.alarm

import android.annotation.TargetApi
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.format.DateFormat
import androidx.core.app.NotificationManagerCompat
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Calendar
import jp.co.weltalin.android.vassist.alarm.R
import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask
import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore
import jp.co.weltalin.android.vassist.alarm.notification.AlarmNameNotification
import jp.co.weltalin.android.vassist.alarm.notification.TimeNotification
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlarmManagerRepositoryImpl(
    val context: Context,
    private val alarmListsRepository: AlarmRepository,
    private val bitmapRepository: BitmapLoader,
    private val dateRepository: DayMask,
    private val sharedPreferencesRepository: KeyValueStore
) : AlarmScheduler {
    /**
     * When set, getCurrentTime2 hands out copies of this instead of the real clock.
     */
    private var cachedCalendar: Calendar? = null
    /**
     * When non-null, getHolidays returns this set instead of reading the asset.
     */
    private var holidayCache: HashSet<String>? = null

    /**
     * Cloning lets callers move the returned Calendar with set and add without changing
     * cachedCalendar.
     */
    private fun getCurrentTime2() = cachedCalendar?.let { it.clone() as Calendar } ?: Calendar.getInstance()

    val currentTimeMillis: Long
        get() = System.currentTimeMillis()

    /**
     * Each asset line is either a bare key or "something,key"; a two-field line keeps only its
     * second field and the result is trimmed. Keys must match the year/month/day strings built in
     * isHoliday and findNextMatchingDateMillis, with a 1-based month and no zero padding.
     */
    fun getHolidays(): HashSet<String> = holidayCache ?: BufferedReader(InputStreamReader(context.assets.open("holiday_jp.txt"))).use {
        it.lineSequence().map { line ->
            val elements = line.split(",")
            if (elements.size == 2) elements[1] else line
        }.map { h -> h.trim() }.toHashSet()
    }

    /**
     * Tells whether notification id 50, the one posted by showNextAlarmNotification, is still
     * active; activeNotifications needs API 23, so older devices always report false.
     */
    @get:TargetApi(23)
    private val isNextAlarmNotificationShowing: Boolean
        get() {
            if (SdkVersion.INSTANCE.isAtLeastMarshmallow()) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notifications = notificationManager.activeNotifications
                for (sbn in notifications) {
                    if (sbn.id == 50) {
                        return true
                    }
                }
                return false
            } else {
                return false
            }
        }

    /**
     * Compares only hour and minute against now, and the current minute already counts as passed:
     * an alarm at 07:15 checked at 07:15:40 gives true, so it is pushed to a later day.
     */
    fun isTimePassed(hour: Int, minute: Int): Boolean {
        val alarmCalendar = getCurrentTime2()
        val nowHour = alarmCalendar.get(Calendar.HOUR_OF_DAY)
        val nowMin = alarmCalendar.get(Calendar.MINUTE)
        return hour < nowHour || hour == nowHour && minute <= nowMin
    }

    /**
     * Holidays are only consulted for masks with the repeat flag; the key uses MONTH + 1 because
     * Calendar months start at 0.
     */
    fun isHoliday(alarmTime: Calendar, daysOfWeek: Int): Boolean {
        return if (dateRepository.hasRepeatFlag(daysOfWeek)) {
            val key = "${alarmTime.get(Calendar.YEAR)}/${alarmTime.get(Calendar.MONTH) + 1}/${alarmTime.get(Calendar.DAY_OF_MONTH)}"
            getHolidays().contains(key)
        } else false
    }

    /**
     * Today is rejected if its weekday is not in the mask, its time has already passed, or it is a
     * listed holiday; findAlarmId then searches later days.
     */
    private fun shouldSkipAlarm(alarmTime: Calendar, daysOfWeek: Int): Boolean {
        val currentTime = getCurrentTime2()
        return !dateRepository.isActiveToday(daysOfWeek, currentTime)
            // 設定時刻が本日で既に過ぎている場合
            // 例. 設定時刻が02:00で現在時刻が02:30等
            || isTimePassed(alarmTime.get(Calendar.HOUR_OF_DAY), alarmTime.get(Calendar.MINUTE))
            || isHoliday(alarmTime, daysOfWeek)
    }

    /**
     * Advances result in place one day per step for up to 30 days, shifting the weekday bit
     * alongside it; when the shift reaches 128 it wraps to 1, so the bit cycles through 1 to 64.
     * The first day whose bit is in daysOfWeek and whose key is not in cal wins, and null means
     * none was found in the window.
     */
    private fun findNextMatchingDateMillis(daysOfWeek: Int, result: Calendar, cal: HashSet<String>): Long? {
        var nextDate: Int = dateRepository.calendarDayToBit(result.get(Calendar.DAY_OF_WEEK))
        for (x in 1..30) {
            result.add(Calendar.DATE, 1)
            nextDate = nextDate shl 1
            nextDate = if (nextDate >= 128) 1 else nextDate
            val key = "${result.get(Calendar.YEAR)}/${result.get(Calendar.MONTH) + 1}/${result.get(Calendar.DAY_OF_MONTH)}"
            if (daysOfWeek and nextDate != 0) {
                if (!cal.contains(key)) {
                    return result.timeInMillis
                }
            }
        }
        return null
    }

    override fun is24HourFormat(): Boolean {
        return DateFormat.is24HourFormat(context)
    }

    /**
     * In 12-hour mode the hour is passed unchanged before noon and reduced modulo 12 after, so
     * 13:05 is formatted as 1 and 5 with the PM pattern.
     */
    override fun formatTimeText(hour: Int, minutes: Int): String {
        val time: String
        if (is24HourFormat()) {
            time = String.format(context.getString(R.string.alarm_lists_time_format), hour, minutes)
        } else {
            time = if (hour < 12) {
                String.format(context.getString(R.string.alarm_lists_time_format_am), hour, minutes)
            } else {
                String.format(context.getString(R.string.alarm_lists_time_format_pm), hour % 12, minutes)
            }
        }
        return time
    }

    /**
     * Returns epoch milliseconds for the next firing of the given time and mask; seconds and
     * milliseconds are zeroed so the result sits exactly on the minute.
     */
    override fun findAlarmId(hour: Int, minutes: Int, daysOfWeek: Int): Long? {
        val calendar = getCurrentTime2()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minutes)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // With no weekday selected the alarm is one-off: today if the time is still ahead,
        // otherwise the same time tomorrow.
        return if (!dateRepository.hasAnyDay(daysOfWeek)) {
            if (isTimePassed(hour, minutes)) {
                calendar.add(Calendar.DATE, 1)
            }
            calendar.getTimeInMillis()
        } else if (shouldSkipAlarm(calendar, daysOfWeek)) {
            findNextNonHolidayTime(daysOfWeek, calendar)
        } else {
            calendar.getTimeInMillis()
        }
    }

    /**
     * Without the repeat flag an empty set is passed, so only the weekday match decides; alarmTime
     * is moved forward by the search.
     */
    fun findNextNonHolidayTime(daysOfWeek: Int, alarmTime: Calendar): Long? {
        if (!dateRepository.hasAnyDay(daysOfWeek)) {
            return null
        }
        val holidays = if (dateRepository.hasRepeatFlag(daysOfWeek)) getHolidays() else HashSet<String>()
        return findNextMatchingDateMillis(daysOfWeek, alarmTime, holidays)
    }

    /**
     * Finds alarms stored with the same alarmTime as entity; when there is more than one, returns
     * the other alarm with the highest alarmId, and otherwise null.
     */
    override suspend fun saveAlarm(entity: AlarmEntity): AlarmEntity? {
        return withContext(Dispatchers.IO) {
            // 重複チェック
            val holdIds = alarmListsRepository.getAlarmsByAlarmTime(entity.alarmTime)

            return@withContext if (holdIds.size > 1) {
                holdIds.filter { it.alarmId != entity.alarmId }.maxBy { it.alarmId }
            } else {
                null
            }
        }
    }

    /**
     * Recomputes the next firing time for a stored alarm, writes it back with its current enabled
     * state and re-arms the main ring only if the alarm is enabled; a missing alarm or no
     * reachable time ends the call without changes.
     */
    override suspend fun deleteAlarm(alarmId: Int) {
        return withContext(Dispatchers.IO) {
            val alarm = alarmListsRepository.getById(alarmId) ?: return@withContext
            val nextTime = findAlarmId(alarm.hour, alarm.minutes, alarm.daysOfWeek) ?: return@withContext
            alarmListsRepository.updateEnabledAndTime(alarmId, alarm.isEnabled, nextTime)
            if (alarm.isEnabled) {
                doSetAlarm(alarmId, nextTime)
            }
        }
    }

    /**
     * Rebuilds the main-ring PendingIntent with the code doSetAlarm uses (alarmId + 1000) so that
     * both the PendingIntent and the AlarmManager entry it matches are cancelled.
     */
    override suspend fun toggleAlarm(alarmId: Int) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val sender = PendingIntent.getBroadcast(context, alarmId + 1000, createReceiveIntent(alarmId),
                PendingIntent.FLAG_UPDATE_CURRENT)
        sender.cancel()
        am.cancel(sender)
    }

    /**
     * Uses alarmId + 1100 and the ring intent from checkAlarmTime, so this cancels the snooze ring
     * rather than the main one.
     */
    override fun cancelAlarm(alarmId: Int) {
        val sender: PendingIntent
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        sender = PendingIntent.getBroadcast(context, 1100 + alarmId, createAlarmRingIntent(alarmId),
                PendingIntent.FLAG_UPDATE_CURRENT)
        sender.cancel()
        am.cancel(sender)
    }

    /**
     * Picks the enabled alarm with the smallest alarmTime strictly after now; an empty list gives
     * null.
     */
    fun findNextAlarm(): AlarmEntity? {
        val nowTime = currentTimeMillis
        val findList = alarmListsRepository.getAllAlarms().filter { a -> a.isEnabled && a.alarmTime > nowTime }
        return if (findList.size > 1) {
            findList.minBy { it.alarmTime - nowTime }
        } else {
            findList.firstOrNull()
        }
    }

    /**
     * Adding 60000 ms rounds the remaining time up a minute before splitting it. Example: 90 min
     * 30 s ahead gives 5490000 ms, so d=0, h=1, m=31 and the hour_minute text. A minute-only
     * remainder of 0 or 1, or a time already past, falls to the soon text.
     */
    override fun formatAlarmTime(timeMilliSeconds: Long): String {
        val gap = (timeMilliSeconds - currentTimeMillis) + 60000L
        val d = (gap / 86400000L).toInt()
        val h = (gap % 86400000L / 3600000L).toInt()
        val m = (gap % 3600000L / 60000L).toInt()
        val str = when {
            d > 0 && h > 0 && m > 0 -> String.format(context.getString(R.string.alarm_notification_day_hour_minute), d.toString(), h.toString(), m.toString())
            d > 0 && h > 0 -> String.format(context.getString(R.string.alarm_notification_day_hour), d.toString(), h.toString())
            d > 0 && m > 0 -> String.format(context.getString(R.string.alarm_notification_day_minute), d.toString(), m.toString())
            d > 0 -> String.format(context.getString(R.string.alarm_notification_day), d.toString())
            h > 0 && m > 0 -> String.format(context.getString(R.string.alarm_notification_hour_minute), h.toString(), m.toString())
            h > 0 -> String.format(context.getString(R.string.alarm_notification_hour), h.toString())
            m > 1 -> String.format(context.getString(R.string.alarm_notification_minute), m.toString())
            else -> context.getString(R.string.alarm_notification_soon)
        }
        return str
    }

    /**
     * The weekday name comes from WEEKDAY_NAMES at DAY_OF_WEEK - 1, so Sunday (1) maps to index 0;
     * afternoon hours are shown as hour - 12.
     */
    private fun formatNextAlarmText(alarmTime: Long): String {
        val alarmCalendar = getAlarmCalendar(alarmTime)
        val month = (alarmCalendar[Calendar.MONTH] + 1).toString()
        val day = alarmCalendar[Calendar.DAY_OF_MONTH].toString()
        val dayOfWeek = WEEKDAY_NAMES[alarmCalendar[Calendar.DAY_OF_WEEK] - 1]
        val hour = alarmCalendar[Calendar.HOUR_OF_DAY]
        val min = alarmCalendar[Calendar.MINUTE]
        val result: String
        if (is24HourFormat()) {
            result = String.format(context.getString(R.string.alarm_notification_next_alarm_date), month, day, dayOfWeek, hour, min)
        } else {
            if (hour < 12) {
                result = String.format(context.getString(R.string.alarm_notification_next_alarm_date_am), month, day, dayOfWeek, hour, min)
            } else {
                result = String.format(context.getString(R.string.alarm_notification_next_alarm_date_pm), month, day, dayOfWeek,
                        hour - 12, min)
            }
        }
        return result
    }

    /**
     * Rebuilds the target time as now plus the gap split into days, hours and minutes, rounding a
     * partial minute up. Example: a gap of 61500 ms gives 0 days, 0 hours, 1 minute, and the 1500
     * ms remainder raises it to 2.
     */
    private fun getAlarmCalendar(alarmTimeMillis: Long): Calendar {
        val calendar = Calendar.getInstance()
        val gap = alarmTimeMillis - currentTimeMillis
        val day = (gap / 86400000L).toInt()
        val hour = (gap % 86400000L / 3600000L).toInt()
        var min = (gap % 3600000L / 60000L).toInt()
        // 1分未満の端数は切り上げる
        if (gap % 60000L != 0L) {
            min++
        }
        calendar.add(Calendar.DATE, day)
        calendar.add(Calendar.HOUR_OF_DAY, hour)
        calendar.add(Calendar.MINUTE, min)
        return calendar
    }

    /**
     * From API 21 the alarm is set as an alarm clock with a show intent (request code 0); KitKat
     * gets an exact RTC_WAKEUP alarm and older versions a plain set.
     */
    private fun scheduleAlarm(alarmTimeMillis: Long, sender: PendingIntent) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val showIntent = PendingIntent.getBroadcast(context, 0,
                createAlarmShowIntent(), PendingIntent.FLAG_UPDATE_CURRENT)
        if (SdkVersion.INSTANCE.isAtLeastLollipop()) {
            am.setAlarmClock(AlarmManager.AlarmClockInfo(alarmTimeMillis, showIntent), sender)
        } else {
            if (SdkVersion.INSTANCE.isAtLeastKitKat()) {
                am.setExact(AlarmManager.RTC_WAKEUP, alarmTimeMillis, sender)
            } else {
                am.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, sender)
            }
        }
    }

    /**
     * The target receiver is named by its class-name string inside this app's package.
     */
    private fun createAlarmShowIntent(): Intent {
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.component = ComponentName(context.packageName,
                "jp.co.weltalin.android.vassist.presentation.model.receiver.AlarmShowIntentReceiver")
        return intent
    }

    /**
     * Unlike createReceiveIntent, the snooze extras are fixed and no alarm record is read.
     */
    private fun createAlarmRingIntent(alarmId: Int): Intent {
        val intent = Intent().apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            component = ComponentName(context.packageName, "jp.co.weltalin.android.vassist.presentation.model.receiver.AlarmRingReceiver")
            putExtra("alarmSnoozeEnable", true)
            putExtra("alarmId", alarmId)
            putExtra("isSnooze", true)
        }
        return intent
    }

    /**
     * Returns false without scheduling when any stored alarm already has this exact time;
     * otherwise arms a snooze ring at alarmIdentifier + 1100 and returns true.
     */
    override suspend fun checkAlarmTime(alarmIdentifier: Int, alarmTime: Long): Boolean {
        return withContext(Dispatchers.IO) {
            val alarms = alarmListsRepository.getAlarmsByAlarmTime(alarmTime)
            if(alarms.isNotEmpty()) {
                return@withContext false
            }
            val requestCode = alarmIdentifier + 1100
            val intent = createAlarmRingIntent(alarmIdentifier)
            val sender = PendingIntent.getBroadcast(
                    context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            scheduleAlarm(alarmTime, sender)
            return@withContext true
        }
    }

    /**
     * Fills the ring intent from the stored alarm on the IO dispatcher; if the alarm is missing
     * the intent carries only flags and the component. Snooze is marked enabled when snoozeTime is
     * above 0.
     */
    private suspend fun createReceiveIntent(alarmId: Int): Intent {
        val intent = Intent()
        withContext(Dispatchers.IO) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.component = ComponentName(context.packageName,
                    "jp.co.weltalin.android.vassist.presentation.model.receiver.AlarmRingReceiver")
            val alarm = alarmListsRepository.getById(alarmId)
            if (alarm != null) {
                intent.putExtra("alarmSnoozeEnable", alarm.snoozeTime > 0)
                intent.putExtra("alarmId", alarmId)
                intent.putExtra("alarmName", alarm.message)
                intent.putExtra("alarmTimeInMills", alarm.alarmTime)
            }
        }
        return intent
    }

    /**
     * FLAG_UPDATE_CURRENT makes a repeat call with the same alarmId reuse the existing
     * PendingIntent with fresh extras, so re-arming replaces rather than duplicates the alarm.
     */
    suspend fun doSetAlarm(alarmId: Int, alarmTimeMills: Long) {
        val requestCode = alarmId + 1000
        val intent = createReceiveIntent(alarmId)
        val sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        scheduleAlarm(alarmTimeMills, sender)

    }

    /**
     * Shows or refreshes the next-alarm notification for the nearest enabled future alarm when the
     * key_displaying_next_alarm preference is on, and removes it when that preference is off or no
     * alarm remains.
     */
    override suspend fun loadAlarms() {
        return withContext(Dispatchers.IO) {
            val nearestAlarm = findNextAlarm()
            if (nearestAlarm != null) {
                val displayingNextAlarm = sharedPreferencesRepository.getBoolean("key_displaying_next_alarm")
                when {
                    displayingNextAlarm -> showNextAlarmNotification(nearestAlarm.alarmTime)
                    !displayingNextAlarm -> dismissNextAlarmNotification()
                }
            } else {
                dismissNextAlarmNotification()
            }
        }
    }

    /**
     * Id 50 is shared with showNextAlarmNotification and isNextAlarmNotificationShowing.
     */
    fun dismissNextAlarmNotification() {
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.cancel(50)
    }

    /**
     * Removes the notification posted by showCancelAlarmNotification under id 101.
     */
    override fun clearCache() {
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.cancel(101)
    }

    fun showCancelAlarmNotification(alarmName: String) {
        val notification = AlarmNameNotification(context, bitmapRepository, alarmName)
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(101, notification.build().build())
    }

    /**
     * The last shown time is kept in preferences (default -1), so the notification is re-posted
     * only when the time changed or it is no longer active.
     */
    fun showNextAlarmNotification(alarmTime: Long) {
        val prefAlarmTime = sharedPreferencesRepository.getLong("next_alarm_notification_unix_time", -1L)
        if (alarmTime != prefAlarmTime || !isNextAlarmNotificationShowing) {
            sharedPreferencesRepository.putLong("next_alarm_notification_unix_time", alarmTime)
            val notificationManager = NotificationManagerCompat.from(context)
            val notificationText = formatNextAlarmText(alarmTime)
            val notification = TimeNotification(context, bitmapRepository, notificationText)
            notificationManager.notify(50, notification.build().build())
        }
    }

    /**
     * allowedMinutesWithZero is snoozeMinutes with 0 added at the front.
     */
    companion object {
        val allowedMinutesWithZero = listOf(0, 1, 2, 3, 4, 5, 10, 15, 20, 25, 30)
        val snoozeMinutes = listOf(1, 2, 3, 4, 5, 10, 15, 20, 25, 30)
        /**
         * Ordered Sunday first to match Calendar.DAY_OF_WEEK values 1 to 7.
         */
        private val WEEKDAY_NAMES = listOf("日", "月", "火", "水", "木", "金", "土")
    }
}
