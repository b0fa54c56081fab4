/*
 * Reports whether the alarm repository holds no alarms by fetching every alarm on the IO
 * dispatcher. isAlarmNotSet wraps that suspend check for callers outside coroutines.
 */
package jp.co.weltalin.android.vassist.presentation.model.utils

import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AlarmDBChecker(private val alarmRepository: AlarmRepository) {

    // Blocks the calling thread until the repository has been queried.
    fun isAlarmNotSet(): Boolean = runBlocking {
        isEmptyAlarm()
    }

    internal suspend fun isEmptyAlarm(): Boolean = withContext(Dispatchers.IO) {
        // Loads the full alarm list only to test whether it is empty.
        alarmRepository.getAllAlarms().isEmpty()
    }
}
