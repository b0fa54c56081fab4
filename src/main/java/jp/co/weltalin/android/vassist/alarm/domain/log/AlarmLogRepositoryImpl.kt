/*
 * Builds alarm log events from the alarm database and device state, then hands them to an
 * AlarmLogSender. Each send moves onto the IO dispatcher. A received-alarm log also sends a full
 * database snapshot first.
 */
package jp.co.weltalin.android.vassist.alarm.domain.log

import jp.co.weltalin.android.vassist.alarm.device.DeviceChecker
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlarmLogRepositoryImpl(
    private val osVersionChecker: SdkVersion,
    private val permissionCheckRepository: DeviceChecker,
    private val alarmListsRepository: AlarmRepository,
    private val logRepository: AlarmLogSender
) : AlarmLogStore {
    override suspend fun sendReceiveIntentLog(time: Long, alarmId: Int, isError: Boolean, spaceId: String) {
        // An error stops all logging, including the database snapshot below.
        if (isError) return
        withContext(Dispatchers.IO) {
            val alarmData = alarmListsRepository.getById(alarmId)
            // The snapshot is sent under the ALARM_RUN code as its space id, before the null
            // check, so it still goes out when no alarm matches alarmId.
            sendAlarmDbLog(AlarmScreen.ALARM_RUN.code)
            alarmData?.let {
                // Collects every alarm that shares this alarm's ring time, for the received-alarm
                // parameters.
                val list = alarmListsRepository.getAlarmsByRingTime(alarmData.alarmTime)
                val params = RecvAlarmParams(alarmId, alarmData, time, describePermissions(), list)
                logRepository.touchEventLog(params, spaceId)
            }
        }
    }

    override suspend fun sendAlarmDbLog(spaceId: String) {
        withContext(Dispatchers.IO) {
            val list = getDBInfo()
            // With no alarms stored, nothing is sent.
            if (list.isEmpty()) return@withContext
            logRepository.touchEventLog(AlarmRegistTouchEvent(list), spaceId)
        }
    }

    /**
     * AlertWindowパーミッション取得状態
     */
    fun getAlertWindowState(): String =
        if (!osVersionChecker.isAtLeastAndroid10()) "UnderQ"
        else if (permissionCheckRepository.canDrawOverlays()) "Allowed"
        else "Denied"

    /**
     * バッテリー最適化取得状態
     */
    fun getBatteryOptimizationState(): String =
        if (!osVersionChecker.isAtLeastMarshmallow()) "UnderM"
        else if (permissionCheckRepository.isIgnoringBatteryOptimizations()) "Allowed"
        else "Denied"

    /**
     * パーミッション状態の文字列
     */
    private fun describePermissions(): String {
        // For example, on Android 10 with overlay allowed and below Marshmallow this yields
        // "AlertWindow_Allowed/BatteryOptimization_UnderM".
        return "AlertWindow_${getAlertWindowState()}/BatteryOptimization_${getBatteryOptimizationState()}"
    }

    /**
     * 現在のDB内容取得
     */
    suspend fun getDBInfo(): List<AlarmLogInfo> {
        return withContext(Dispatchers.IO) {
            val list = mutableListOf<AlarmLogInfo>()
            // Copies each alarm's fields in the order the repository returns them.
            alarmListsRepository.getAllAlarms().forEach {
                list.add(
                    AlarmLogInfo(
                        it.alarmId,
                        it.hour,
                        it.minutes,
                        it.daysOfWeek,
                        it.alarmTime,
                        it.snoozeTime,
                        it.isEnabled
                    )
                )
            }
            list
        }
    }
}
