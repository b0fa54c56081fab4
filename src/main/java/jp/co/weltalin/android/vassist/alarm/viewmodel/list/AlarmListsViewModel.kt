/*
 * Backs an alarm list screen: it loads stored alarms on the IO dispatcher into LiveData, tracks
 * selection and edit mode, and sends one-shot actions and view states that the screen reacts to.
 * The methods read the current list from alarms.value and write the result back with postValue.
 * Because postValue applies later on the main thread, a read right after a post still sees the old
 * list. Every coroutine is a child of parentJob, so onCleared can stop them all before the
 * repository is closed.
 */
package jp.co.weltalin.android.vassist.alarm.viewmodel.list

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.vassist.alarm.R
import jp.co.weltalin.android.vassist.alarm.device.DeviceChecker
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogStore
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmScreen
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver
import jp.co.weltalin.android.vassist.alarm.d.b.toast.ToastSink
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler
import jp.co.weltalin.android.vassist.alarm.view.list.Alarm
import jp.co.weltalin.android.vassist.alarm.common.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AlarmListsViewModel(
    private val repository: AlarmRepository,
    private val alarmManagerRepository: AlarmScheduler,
    private val dateRepository: DayMask,
    private val stringProviderRepository: StringResolver,
    private val toastRepository: ToastSink,
    private val alarmOsVersionChecker: SdkVersion,
    private val permissionCheckRepository: DeviceChecker,
    private val logRepository: AlarmLogSender,
    private val alarmLogRepository: AlarmLogStore,
    private val parentJob: Job,
) : ViewModel() {

    /**
     * One-shot requests the screen turns into navigation or a delete confirmation dialog.
     */
    sealed class Action {
        data class Edit(
            val alarmId: Int
        ) : Action()

        object Close : Action()
        object Create : Action()
        object ConfirmDelete : Action()
    }

    /**
     * Screen states sent once each through a SingleLiveEvent, so they are not replayed to a new
     * observer.
     */
    sealed class ViewState {
        object PermissionRequired : ViewState()
        object OverlaySettings : ViewState()
        object Refresh : ViewState()
        object Deleted : ViewState()
        object Dismissed : ViewState()
        object Idle : ViewState()
    }

    /**
     * Starts as an empty list in init, so the null-safe reads below only get null if null is
     * posted.
     */
    val alarms = MutableLiveData<List<Alarm>?>()
    val actions = SingleLiveEvent<Action>()
    val state = SingleLiveEvent<ViewState>()
    val checkedCount = SingleLiveEvent<Int>()
    val editMode = MutableLiveData<Boolean>()
    val use24HourFormat = MutableLiveData<Boolean>()

    /**
     * Runs on Main by default; each launch here switches to IO itself.
     */
    private val scope = CoroutineScope(parentJob + Dispatchers.Main)

    /**
     * The permission check runs before the first load, so a missing overlay permission is reported
     * as soon as the model is built.
     */
    init {
        alarms.value = listOf()
        editMode.value = false
        use24HourFormat.value = alarmManagerRepository.is24HourFormat()
        if (!hasOverlayPermission()) {
            state.postValue(ViewState.PermissionRequired)
        }
        fetchAlarms()
    }

    fun hasOverlayPermission(): Boolean {
        return when {
            // Only the Q branch consults the device; any check reporting an earlier version counts
            // as already permitted.
            isVersion(Build.VERSION_CODES.Q) -> {
                permissionCheckRepository.canDrawOverlays()
            }

            else -> true
        }
    }

    /**
     * Only Q, R and M map to checker calls; any other code returns false rather than comparing SDK
     * numbers.
     */
    fun isVersion(value: Int) = when (value) {
        Build.VERSION_CODES.Q -> alarmOsVersionChecker.isAtLeastAndroid10()
        Build.VERSION_CODES.R -> alarmOsVersionChecker.isAtLeastAndroid11()
        Build.VERSION_CODES.M -> alarmOsVersionChecker.isAtLeastMarshmallow()
        else -> false
    }

    /**
     * From R on, the settings intent carries no package URI; before that, "package:<name>" opens
     * this app's own entry.
     */
    fun overlayPermissionIntent(packageName: String): Intent {
        return if (isVersion(Build.VERSION_CODES.R)) {
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        } else {
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
        }
    }

    fun resultIntent(alarmId: Int): Intent {
        // The caller receives the alarm id under "result_key_alarm_id".
        val bundle = Bundle().apply { putInt("result_key_alarm_id", alarmId) }
        return Intent().apply { putExtras(bundle) }
    }

    /**
     * Each alarm is removed from storage and then passed to toggleAlarm before the list is
     * updated.
     */
    fun delete(deleteList: List<Alarm>) = scope.launch(Dispatchers.IO) {
        deleteList.forEach {
            repository.deleteById(it.id)
            alarmManagerRepository.toggleAlarm(it.id)
        }
        state.postValue(ViewState.Deleted)
        // Alarm is a data class, so removal matches whole objects; an entry with any changed
        // field, such as checkFlag, stays in the list.
        alarms.postValue(alarms.value?.filter { !deleteList.contains(it) })
    }

    fun clearCache() {
        alarmManagerRepository.clearCache()
    }

    fun is24HourFormat() = alarmManagerRepository.is24HourFormat()

    /**
     * When isChecked is true a tap only changes the selection; otherwise it opens that alarm for
     * editing.
     */
    fun onItemClick(listId: Int, isChecked: Boolean) {
        if (isChecked) {
            toggleChecked(listId)
        } else {
            actions.postValue(Action.Edit(listId))
        }
    }

    fun toggleChecked(id: Int) {
        alarms.postValue(alarms.value?.map { if (id == it.id) it.copy(checkFlag = !it.checkFlag) else it })
        // The count is computed from its own copy of the map because alarms.value still holds the
        // old list. Example: ids 1 (checked) and 2 (unchecked), toggle 2 gives 2.
        checkedCount.postValue(alarms.value?.map {
            if (id == it.id) it.copy(
                checkFlag = !it.checkFlag
            ) else it
        }?.count { it.checkFlag }
            ?: 0)
    }

    fun openOverlaySettings() {
        state.postValue(ViewState.OverlaySettings)
    }

    fun requestRefresh() {
        state.postValue(ViewState.Refresh)
    }

    fun closeScreen() {
        actions.postValue(Action.Close)
    }

    /** The add button under the list opens the create screen. */
    fun onFrameContainerClicked() {
        actions.postValue(Action.Create)
    }

    /** The delete button of selection mode asks before deleting the checked alarms. */
    fun onRightButtonClicked() {
        actions.postValue(Action.ConfirmDelete)
    }

    fun toggleAlarmStatus(alarmId: Int, isChecked: Boolean) {
        runBlocking {
            val alarmEntity = withContext(Dispatchers.IO) {
                alarms.postValue(alarms.value?.map { if (alarmId == it.id) it.copy(status = isChecked) else it })
                // The posted list is not yet applied, so the lookup below uses the old list; it
                // only needs the id.
                repository.setEnabled(alarmId, isChecked)

                (if (isChecked) alarms.value?.singleOrNull { it.id == alarmId }?.let { alarm ->
                    alarmManagerRepository.deleteAlarm(alarm.id)
                    // Turning on: the old schedule is deleted and the stored entity is reloaded to
                    // reschedule it. Turning off: toggleAlarm runs and the result is null, so no
                    // toast follows.
                    repository.getById(alarmId)
                } else null.also { alarmManagerRepository.toggleAlarm(alarmId) }).also {
                    // Fire-and-forget launch; loadAlarms runs after this block returns.
                    updateNextAlarmNotification()
                }
            }

            alarmEntity?.let {
                // When saveAlarm returns null, the elvis branch shows the time from
                // formatAlarmTime instead.
                alarmManagerRepository.saveAlarm(it)?.let { savedAlarm ->
                    val shortHour = alarmManagerRepository.formatTimeText(savedAlarm.hour, savedAlarm.minutes)
                    toastRepository.show(
                        String.format(
                            stringProviderRepository.getString(R.string.alarm_set_toast), shortHour, savedAlarm.message
                        )
                    )
                } ?: toastRepository.show(alarmManagerRepository.formatAlarmTime(it.alarmTime))
            }
        }
    }

    fun setEditMode(onRequest: Boolean) {
        editMode.postValue(onRequest)
    }

    /**
     * Posts only when the stored flag differs from the system's current 24-hour setting; the
     * negated value then equals that setting. Does nothing while no value is stored.
     */
    fun sync24HourFormat() = use24HourFormat.value?.let {
        if (it == is24HourFormat()) null else it
    }?.let {
        use24HourFormat.postValue(!it)
    }

    fun updateNextAlarmNotification() {
        scope.launch(Dispatchers.IO) {
            alarmManagerRepository.loadAlarms()
        }
    }

    fun touchSpaceId() {
        scope.launch(Dispatchers.IO) {
            logRepository.touchSpaceId(AlarmScreen.ALARM_LIST)
        }
    }

    fun fetchAlarms() {
        scope.launch(Dispatchers.IO) {
            alarms.postValue(
                repository.getAllAlarms().filterNotNull().map {
                    Alarm(
                        it.alarmId,
                        it.message,
                        it.hour,
                        it.minutes,
                        dateRepository.describeDays(it.daysOfWeek),
                        it.alarmTime,
                        it.isEnabled
                    )
                })
        }
    }

    override fun onCleared() {
        super.onCleared()
        // GlobalScope lets this cleanup outlive the cleared model and its cancelled scope.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                alarmLogRepository.sendAlarmDbLog(AlarmScreen.ALARM_LIST.code)
            }
            // Waits for running child jobs to finish being cancelled before the repository is
            // closed, so none of them uses it after close.
            parentJob.cancelAndJoin()
            repository.close()
        }
    }
}
