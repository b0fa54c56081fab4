package jp.co.weltalin.android.vassist.alarm.view.list

/**
 * One row of the alarm list: the stored alarm's id, name, time, repeat text and switch state, and
 * whether the row is checked in selection mode.
 */
data class Alarm(
    val id: Int,
    val name: String,
    val hour: Int,
    val minute: Int,
    val repeatText: String,
    val alarmTime: Long,
    val status: Boolean,
    val checkFlag: Boolean = false
)
