/*
 * Edits one stored alarm, chosen by alarmId, on top of the delegated AlarmEditView, which supplies
 * the shared live data, the repositories and `job`. Construction starts loading ringtones in the
 * background. It then blocks the constructing thread while the alarm is read and copied into the
 * live data, and derives the dialog indexes from those values. Saving runs on IO and reports its
 * outcome through a ViewEvent callback that is relaunched on `scope`. onCleared restores the
 * volume, then cancels `job` before closing the repositories.
 */
package jp.co.weltalin.android.vassist.alarm.factory

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity
import jp.co.weltalin.android.vassist.alarm.common.SingleLiveEvent
import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl.GreetingType
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl.ViewEvent
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl.ViewModelAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AlarmEditViewModel(private val alarmGenerateEditViewModel: AlarmEditView, private val alarmId: Int) :
    ViewModel(), AlarmEditView by alarmGenerateEditViewModel {

    /**
     * Every coroutine started here is a child of the delegated `job`, so cancelling it in
     * onCleared stops them all.
     */
    private val scope = CoroutineScope(job + Dispatchers.Main)

    /**
     * Read once at construction so that onCleared can put the volume back with setVolume.
     */
    private val initialSoundCount: Int = ringtoneRepository.volume

    /**
     * The screen observes Cancel and Saved through getEvents.
     */
    private val events = SingleLiveEvent<ViewModelEvent>()
    sealed class ViewModelEvent{
        object Cancel :  ViewModelEvent()
        object Saved : ViewModelEvent()
    }

    init {
        // Loading is asynchronous, so `ringtones` may still be filling when init returns. Device
        // items are added after the playlist, and only when storage permission is granted.
        scope.launch(Dispatchers.IO) {
            ringtones.addAll(ringtoneRepository.getPlaylist())
            if (hasStoragePermission()) {
                ringtones.addAll(ringtoneRepository.getItems())
            }
        }

        // Loads the stored alarm into the shared edit state
        runBlocking {
            // If no alarm has this id, the block returns early and every field keeps its prior
            // value, which the index lookups below then use.
            val alarm = withContext(scope.coroutineContext + Dispatchers.IO) {
                alarmListsRepository.getById(alarmId)
            } ?: return@runBlocking
            eventLiveData.value = alarmTranslatorRepository.getSoundSettings(alarm)
            ringtoneMapLiveData.value = withContext(scope.coroutineContext + Dispatchers.IO) {
                 alarmTranslatorRepository.getSoundMap(alarm)
            }
            messageResource.value = Pair(alarm.daysOfWeek,  dateRepository.describeDays(alarm.daysOfWeek))
            hourLiveData.value = alarm.ringTime
            iconLiveData.value = alarm.snoozeTime
            greetingType.value = GreetingType.fromKey(alarm.greetingMessage)
        }

        // The dialogs check the alarm's own ring time and snooze; the default markers stay on the
        // stored defaults. Yields -1 when the ring time is not one of `repeatDays`.
        val initialPosition = this.repeatDays.indexOfFirst { it == hourLiveData.value }
        this.minuteLiveData.value = if (initialPosition == -1) -1 else initialPosition
        // Yields -1 when the snooze time is not in `options`.
        this.labelLiveData.value = options.indexOfFirst { it == iconLiveData.value }
        eventLiveData.value?.let {
            // The rationale is requested only when the loaded settings enable vibration and
            // location permission is missing; a null `eventLiveData` skips the check.
            if (it.enableVibrate && hasLocationPermission().not()) {
                this.setState(ViewModelAction.ShowPermissionRationale)
            }
        }
    }

    private fun clearStatus(){
        this.stopPlayback()
    }

    /**
     * Stops playback before the event is posted.
     */
    private fun emitEvent(event: ViewModelEvent) {
        clearStatus()
        events.postValue(event)
    }


    /**
     * Unlike emitEvent, this does not stop playback first.
     */
    fun emitSaved(){
        events.postValue(ViewModelEvent.Saved)
    }

    fun createSavedOrDeletedIntent(): Intent {
        val returnBundle = Bundle()
        // The alarm is read again, so the bundle holds alarmId while the alarm is still stored and
        // -1 once it is gone, for example after deleteStoredAlarm.
        runBlocking {
            withContext(scope.coroutineContext + Dispatchers.IO) {
                alarmListsRepository.getById(alarmId) ?: run {
                    returnBundle.putInt("result_key_alarm_id", -1)
                    return@withContext
                }
                returnBundle.putInt("result_key_alarm_id", alarmId)
            }
        }
        val resultIntent = Intent().apply { putExtras(returnBundle) }
        return resultIntent
    }

    fun deleteStoredAlarm() {
        runBlocking {
            withContext(scope.coroutineContext + Dispatchers.IO) {
                // The caller is blocked until both the row deletion and toggleAlarm for the same
                // id have finished.
                alarmListsRepository.deleteById(alarmId)
                alarmManagerRepository.toggleAlarm(alarmId)
            }
        }
    }

    fun getEvents(): SingleLiveEvent<ViewModelEvent> {
        return events
    }

    fun onBackClick( ) {
        // Back only finishes the screen and posts no event, whereas onClickCancel stops playback
        // and posts Cancel.
        finishScreen()
    }
   fun onClickCancel(){
      emitEvent( ViewModelEvent.Cancel)
   }
    fun onClickSave() {
        scope.launch {
            withContext(Dispatchers.IO) {
                // The callback runs on IO, so it relaunches on `scope` to reach setListener on the
                // Main dispatcher.
                saveAlarm{state ->
                    scope.launch {
                        setListener(state)
                    }
                }
            }
        }

    }

    internal suspend fun saveAlarm(onResult : (ViewEvent) -> Unit) {
        // Pairs the sound settings with the days pair (days value, description); both must be
        // non-null, otherwise NoDuplicate is reported.
        val openState = eventLiveData.value to messageResource.value
        val alarmWithMessage = if (openState.first != null && openState.second != null) {
            Pair(openState.first!!, openState.second!!)
        } else
            null
        if (alarmWithMessage == null)
            return onResult(ViewEvent.NoDuplicate)
        val timeInMills = alarmWithMessage.run{
            // The lookup uses the hour and minute from the settings together with the raw days
            // value; a null result ends the save with NoDuplicate.
            alarmManagerRepository.findAlarmId(first.hour, first.minute, second.first)
        } ?: return onResult(ViewEvent.NoDuplicate)
        val entity = alarmTranslatorRepository.createAlarm( alarmWithMessage.first, messageResource.value, timeInMills, ringtoneMapLiveData.value, iconLiveData.value, hourLiveData.value)?: return onResult(
            ViewEvent.NoDuplicate)
       val alarm = alarmTranslatorRepository.createAlarm( alarmWithMessage.first, messageResource.value, timeInMills, ringtoneMapLiveData.value, iconLiveData.value, hourLiveData.value)?: return onResult(
           ViewEvent.DuplicateCheckPassed)
        // The entity is stored, and Saved is posted, before alarmManagerRepository.saveAlarm runs.
        // A non-null time then reports DuplicatedAlarm with its hour, minutes and message;
        // otherwise the formatted time is shown as a toast.
        handleSaveAlarmEntity(alarm)
        val time = alarmManagerRepository.saveAlarm(alarm)
        if(time != null)
            return onResult(ViewEvent.DuplicatedAlarm(time.hour, time.minutes, time.message))
        scope.launch {
            toastRepository.show(alarmManagerRepository.formatAlarmTime(timeInMills))
        }
    }
    internal  suspend fun handleSaveAlarmEntity(alarm: AlarmEntity){
        // Gives the entity this screen's id before it is written, then removes the alarm scheduled
        // under that id.
        alarm.setAlarmId( alarmId)
        alarmListsRepository.updateAlarm(alarm)
        alarmManagerRepository.deleteAlarm(alarmId)
        emitSaved()
        finishScreen()
    }

    override fun onCleared() {
        super.onCleared()
        setVolume(initialSoundCount)
        // Launched outside `scope` because `scope` runs on `job`, which is cancelled here.
        // `closeRepositories` runs only after that job's children have finished.
        GlobalScope.launch {
            job.cancelAndJoin()
            closeRepositories()
        }
    }
}
