/*
 * Keeps the "displaying next alarm" setting in sync between a LiveData, the key-value store and
 * the alarm scheduler. The init block loads the stored flag, and every change goes through
 * updateDisplayingNextAlarm. That method posts the new value, saves it under the same key and then
 * reloads alarms on an IO coroutine.
 */
package jp.co.weltalin.android.vassist.alarm.injection

import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler
import jp.co.weltalin.android.vassist.alarm.common.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AlarmCommonSettingsViewModel(
    private val alarmOsVersionChecker: SdkVersion,
    private val alarmManagerRepository: AlarmScheduler,
    private val sharedPreferencesRepository: KeyValueStore,
    private val logRepository: AlarmLogSender
) : ViewModel() {

    /**
     * Runs on the main dispatcher with its own Job, and the alarm reload switches to IO.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    val state = SingleLiveEvent<ViewState>()
    val displayingNextAlarm = MutableLiveData<Boolean>()

    fun isOsVersionSupported(apiLevel: Int): Boolean {
        return when (apiLevel) {
            // Only Oreo is recognised, so any other API level reports false even on newer devices.
            Build.VERSION_CODES.O -> alarmOsVersionChecker.isAtLeastOreo()
            else -> false
        }
    }

    fun setDisplayingNextAlarm(value: Boolean) {
        updateDisplayingNextAlarm(value)
    }

    fun toggleDisplayingNextAlarm() {
        displayingNextAlarm.apply {
            // Negates the current value, but a null value (nothing stored yet) toggles to false
            // rather than true.
            updateDisplayingNextAlarm(value == false)
        }
    }

    fun showAddShortcutDialog() {
        state.postValue(ViewState.Idle)
    }

    init {
        // Set synchronously here, unlike later updates, which use postValue.
        displayingNextAlarm.value =
            sharedPreferencesRepository.getBoolean("key_displaying_next_alarm")
    }

    private fun updateDisplayingNextAlarm(value: Boolean) {
        displayingNextAlarm.postValue(value)
        sharedPreferencesRepository.putBoolean("key_displaying_next_alarm", value)
        // Alarms are reloaded after every change so that scheduling reflects the new display flag.
        scope.launch(Dispatchers.IO) {
            alarmManagerRepository.loadAlarms()
        }
    }

    sealed class ViewState {
        object Idle : ViewState()
    }
}
