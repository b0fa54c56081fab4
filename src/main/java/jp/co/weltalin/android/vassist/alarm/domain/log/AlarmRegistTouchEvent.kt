/*
 * Turns a list of alarm snapshots into a flat string map for an event beacon of type "a_regist",
 * with one count entry and one entry per alarm.
 */
package jp.co.weltalin.android.vassist.alarm.domain.log

import android.text.format.DateFormat

class AlarmRegistTouchEvent(
    private val alarmInfoLists: List<AlarmLogInfo>
) : LogParams {
    private fun Long.formatTime(): CharSequence = DateFormat.format("yyyyMMddHHmmss", this)

    override fun toParams(): HashMap<String, String> {
        // "a_c" holds the count, e.g. two alarms give "2" plus entries "a_0" and "a_1".
        val params = mutableMapOf(
            "a_c" to alarmInfoLists.size.toString()
        )
        alarmInfoLists.forEachIndexed { index, alarmInfo ->
            params["a_$index"] =
                "id:${alarmInfo.id}_h:${alarmInfo.hour}_m:${alarmInfo.minutes}_repeat:${alarmInfo.daysOfWeek}_time:${alarmInfo.alarmTime.formatTime()}_snooze:${alarmInfo.snooze}_enable:${alarmInfo.isEnabled}"
        }

        // mutableMapOf builds a LinkedHashMap, a HashMap subclass, so this cast succeeds and keeps
        // insertion order.
        return params as HashMap<String, String>
    }

    override fun getType(): String = "a_regist"
}
