/*
 * Holds the state of an alarm create-and-edit screen in MutableLiveData fields and applies user
 * actions to that state. The fields are filled once at construction from string resources, stored
 * defaults, the audio player, the scheduler and permission checks. Edits then post new copies of
 * the AlarmGEModel in eventLiveData, post a new day mask and its text in messageResource, or write
 * a default to KeyValueStore. Dialogs and navigation go to the view through the one-shot _state,
 * and setState stops preview playback before each post. Sound preview is tracked in
 * enabledLiveData, while list playback is tracked in playbackState as a playing flag and a
 * position.
 */
package jp.co.weltalin.android.vassist.alarm.di

import android.Manifest.permission
import android.net.Uri
import android.os.Build
import android.widget.TimePicker
import androidx.lifecycle.MutableLiveData
import jp.co.weltalin.android.vassist.alarm.R
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask
import jp.co.weltalin.android.vassist.alarm.device.DeviceChecker
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmScreen
import jp.co.weltalin.android.vassist.alarm.domain.log.GreetingParams
import jp.co.weltalin.android.vassist.alarm.d.b.player.AudioPlayer
import jp.co.weltalin.android.vassist.alarm.d.b.player.RingtonePlayer
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore
import jp.co.weltalin.android.vassist.alarm.d.b.toast.ToastSink
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmGEModel
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmFactory
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmManagerRepositoryImpl
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler
import jp.co.weltalin.android.vassist.alarm.common.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Calendar

class AlarmGenerateEditViewModelImpl (
    private val alarmListsRepository: AlarmRepository,
    private val ringtoneRepository: AudioPlayer,
    private val alarmManagerRepository: AlarmScheduler,
    private val dateRepository: DayMask,
    val stringProviderRepository: StringResolver,
    val sharedPreferencesRepository: KeyValueStore,
    private val toastRepository: ToastSink,
    val alarmOsVersionChecker: SdkVersion,
    val permissionCheckRepository: DeviceChecker,
    private val alarmTranslatorRepository: AlarmFactory,
    val logRepository: AlarmLogSender,
    private val parentJob: Job
) : AlarmEditView  {
    /**
     * parentJob is also the job of scope, so cancelling it cancels the log coroutines launched
     * from this class.
     */
    override fun getJob(): Job = parentJob
    override fun getState(): SingleLiveEvent<ViewModelAction> = _state
    // The interfaces are Java, so their getters are overridden as functions over private values.
    override fun getAlarmListsRepository() = alarmListsRepository
    override fun getRingtoneRepository() = ringtoneRepository
    override fun getAlarmManagerRepository() = alarmManagerRepository
    override fun getDateRepository() = dateRepository
    override fun getToastRepository() = toastRepository
    override fun getAlarmTranslatorRepository() = alarmTranslatorRepository
    override fun getEnabledLiveData() = enabledLiveData
    override fun getIs24HourLiveData() = is24HourLiveData
    override fun getPlaybackState() = playbackState
    override fun getPlayingLiveData() = playingLiveData
    override fun getEventLiveData() = eventLiveData
    override fun getTitleLiveData() = titleLiveData
    override fun getRingtones() = ringtones
    override fun getRepeatDays() = repeatDays
    override fun getRepeatLiveData() = repeatLiveData
    override fun getMinuteLiveData() = minuteLiveData
    override fun getOptions() = options
    override fun getSelectedLiveData() = selectedLiveData
    override fun getLabelLiveData() = labelLiveData
    override fun getMessageResource() = messageResource
    override fun getHourLiveData() = hourLiveData
    override fun getIconLiveData() = iconLiveData
    override fun getRingtoneLoading() = ringtoneLoading
    override fun getRingtoneMapLiveData() = ringtoneMapLiveData
    override fun getAlarmId() = alarmId
    override fun getGreetingType() = greetingType
    override fun getSelectedRingtoneLiveData() = selectedRingtoneLiveData

    private val _state: SingleLiveEvent<ViewModelAction> = SingleLiveEvent()

    /**
     * True while a preview started by playSelectedSound is playing. togglePlayback and
     * stopPlayback read it to decide whether to stop.
     */
    private val enabledLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Starts from is24HourFormat(); sync24HourFormat refreshes it.
     */
    private val is24HourLiveData: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>().apply { value = alarmManagerRepository.is24HourFormat() }
    /**
     * First is whether a list sound started by selectRingtone is playing. Second is the position
     * last passed to selectRingtone, not the offset index that is actually played.
     */
    private val playbackState: MutableLiveData<Pair<Boolean, Int>> =
        MutableLiveData<Pair<Boolean, Int>>().apply { value = Pair(false, 0) }
    /**
     * Has no value until getRingtoneList posts true because storage permission is missing.
     */
    private val playingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Coroutines launched here run under parentJob. Those that do logging switch to
     * Dispatchers.Default, so the log calls stay off the main thread.
     */
    private val scope = CoroutineScope(getJob() + Dispatchers.Main)

    /**
     * Hour and minute are read when the model is built. The fourth value is two thirds of maxVolume
     * with integer division: a maxVolume of 7 gives 4, and 1 gives 0.
     */
    private val eventLiveData: MutableLiveData<AlarmGEModel> = MutableLiveData<AlarmGEModel>().apply {
        value = AlarmGEModel(
            Calendar.getInstance().get(
                Calendar.HOUR_OF_DAY
            ),
            Calendar.getInstance().get(Calendar.MINUTE),
            stringProviderRepository.getString(R.string.q),
            ringtoneRepository.maxVolume * 2 / 3,
            true,
            hasLocationPermission(),
            0,
            GreetingType.TypeNone
        )
    }

    private val titleLiveData: MutableLiveData<String> = MutableLiveData<String>().apply {
        value = stringProviderRepository.getString(R.string.q)
    }

    /**
     * Filled only by stopRingtone. Its order sets the play index that selectRingtone uses, after
     * the one default entry that is put in front.
     */
    private val ringtones: MutableList<Triple<String, Uri, RingtonePlayer.SoundSource>> = mutableListOf()

    /**
     * repeatLiveData stores an index into this list, while the ringing-time preference stores the
     * list value itself.
     */
    private val repeatDays: List<Int> = AlarmManagerRepositoryImpl.snoozeMinutes
    private val repeatLiveData: MutableLiveData<Int> =
        MutableLiveData<Int>().apply {
            // indexOf gives -1 when the stored ringing time is not in the list. The stored value
            // defaults to 5 when the key is absent.
            value = repeatDays.indexOf(defaultRingingTime)
        }

    /**
     * Copies the index from repeatLiveData, so it must be declared after repeatLiveData to start
     * from the same position.
     */
    private val minuteLiveData: MutableLiveData<Int> =
        MutableLiveData<Int>().apply { value = repeatLiveData.value }

    private val options: List<Int> =
        AlarmManagerRepositoryImpl.allowedMinutesWithZero
    /**
     * Same scheme as repeatLiveData: the value is an index into options, and the stored snooze
     * interval defaults to 0.
     */
    private val selectedLiveData: MutableLiveData<Int> = MutableLiveData<Int>().apply {
        value = options.indexOf(
            defaultSnoozeInterval
        )
    }

    /**
     * Starts from the index in selectedLiveData and is declared after it for that reason.
     * setOptionIndex changes it without saving anything.
     */
    private val labelLiveData: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = selectedLiveData.value }
    /**
     * First is the day mask that the DayMask calls work on, and second is its display text. It
     * starts with mask 0 and a fixed string instead of describeDays(0).
     */
    private val messageResource: MutableLiveData<Pair<Int, String>> =
        MutableLiveData<Pair<Int, String>>().apply {
            value = Pair(
                0,
                stringProviderRepository.getString(R.string.i0)
            )
        }

    /**
     * Holds the raw stored ringing time, not an index into repeatDays.
     */
    private val hourLiveData = MutableLiveData<Int>().apply { value = defaultRingingTime }
    /**
     * Holds the raw stored snooze interval, not an index into options.
     */
    private val iconLiveData = MutableLiveData<Int>().apply { value = defaultSnoozeInterval }
    /**
     * Starts true. selectRingtone adds no offset to its index while this is true or null.
     */
    private val ringtoneLoading = MutableLiveData<Boolean>().apply { value = true }

    // Pairs each weather sound's display name with its stored URI, or an empty URI when none is stored.
    private val ringtoneMapLiveData = MutableLiveData<Map<WeatherSoundType, Pair<String, Uri>>>().apply {
        val uriMap = ringtoneRepository.getUriMap()
        fun Map<String, Uri>.getPair(key: String): Pair<String, Uri> = key to (get(key) ?: Uri.parse(""))
        value = mapOf(
            WeatherSoundType.Selected to uriMap.getPair(stringProviderRepository.getString(R.string.D0)),
            WeatherSoundType.Sunny to uriMap.getPair(stringProviderRepository.getString(R.string.H0)),
            WeatherSoundType.Cloudy to uriMap.getPair(stringProviderRepository.getString(R.string.B0)),
            WeatherSoundType.Rain to uriMap.getPair(stringProviderRepository.getString(R.string.E0)),
            WeatherSoundType.Snow to uriMap.getPair(stringProviderRepository.getString(R.string.F0)),
            WeatherSoundType.SunnyCloudy to uriMap.getPair(stringProviderRepository.getString(R.string.G0)),
            WeatherSoundType.SunnyRain to uriMap.getPair(stringProviderRepository.getString(R.string.I0)),
            WeatherSoundType.CloudyRain to uriMap.getPair(stringProviderRepository.getString(R.string.C0))
        )
    }

    /**
     * Read from the player once, when the model is built.
     */
    private val alarmId = ringtoneRepository.getState()

    private val greetingType = MutableLiveData<GreetingType>().apply { value = GreetingType.TypeNone }
    private val selectedRingtoneLiveData = MutableLiveData<Pair<String, Uri>>()

    /**
     * Has no backing field, so each read queries the store again and sees the latest value saved
     * by setHour.
     */
    private val defaultRingingTime: Int
        get() = sharedPreferencesRepository.getInt("key_default_ringing_time", 5)


    private val defaultSnoozeInterval: Int
        get() = sharedPreferencesRepository.getInt("key_default_snooze_interval", 0)

    /**
     * setState calls this, so every dialog or navigation action ends a running preview.
     */
    private fun resetPlayback() {
        stopPlayback()
    }

    /**
     * enabledLiveData changes through postValue, so a stop or play started here is only seen by a
     * later call once the main thread has handled the post.
     */
    override fun togglePlayback() {
        if (enabledLiveData.value == true) {
            stopPlayback()
        } else {
            playSelectedSound()
        }
    }

    /**
     * Only shows the R.string.s toast and does not use the player.
     */
    override fun playRingtone() {
        val toastMessage = stringProviderRepository.getString(R.string.s)
        toastRepository.show(toastMessage)
    }

    /**
     * The position is used directly as an index, so a value outside repeatDays throws. The toast
     * and the preference both use the list value; for example, if repeatDays[2] is 10, the store
     * gets 10 and repeatLiveData gets 2.
     */
    override fun setHour(selectedPosition: Int) {
        repeatLiveData.postValue(selectedPosition)
        val toastMessage = String.format(stringProviderRepository.getString(R.string.w0), repeatDays[selectedPosition])
        toastRepository.show(toastMessage)
        sharedPreferencesRepository.putInt("key_default_ringing_time", repeatDays[selectedPosition])
    }

    /**
     * Only a checked call does anything, and it passes the position to the player as a volume.
     */
    override fun setRepeatDay(position: Int, checked: Boolean) {
        if (checked) {
            setVolume(position)
        }
    }

    /**
     * Sets or clears the bit given by position through applyMask, normalizes the result, and posts
     * the mask together with its description. Nothing happens while messageResource holds no
     * value.
     */
    override fun setRepeatState(shouldSetRepeat: Boolean, position: Int) {
        val currentValues = messageResource.value ?: return
        val repeatMask = dateRepository.normalizeDays(
            dateRepository.applyMask(currentValues.first, position, shouldSetRepeat)
        )
        messageResource.postValue(Pair(repeatMask, dateRepository.describeDays(repeatMask)))
    }

    /**
     * Below Marshmallow the method returns true, since runtime permissions are checked only from
     * that level.
     */
    fun canRecordAudio(): Boolean {
        val isMarsmallow = isPermissionRequired(Build.VERSION_CODES.M)
        if (isMarsmallow) {
            return permissionCheckRepository.hasPermission(permission.RECORD_AUDIO)
        }
        return true
    }

    /**
     * With weather enabled, the method uses the built-in entry named by R.string.D0. singleOrNull
     * gives null when there are none or several such entries, and then nothing plays. Without
     * weather, it uses the Selected entry of ringtoneMapLiveData, whose URI may be empty.
     */
    fun playSelectedSound() {
        val event = eventLiveData.value ?: return
        val path = if(event.enableWeather) {
            ringtones.filter {
                it.third == RingtonePlayer.SoundSource.BuiltInSource
            }.singleOrNull {
                it.first == stringProviderRepository.getString(R.string.D0)
            }?.second
        } else {
            ringtoneMapLiveData.value?.get(WeatherSoundType.Selected)?.second
        }
        path?.let {
            // A playable path while hasStoragePermission() is false only shows a toast. Every other
            // case tries loadAndPlay and keeps its result in enabledLiveData.
            if (ringtoneRepository.isPlayable(it) && !hasStoragePermission()) {
                val message = stringProviderRepository.getString(R.string.t)
                toastRepository.show(message)
            } else {
                enabledLiveData.postValue(ringtoneRepository.loadAndPlay(it))
            }
        }
    }

    /**
     * postWeatherStatus reads the receiver's current model but always posts to eventLiveData, and
     * it does nothing while that model is null. A check without location permission posts false
     * and then asks for the rationale.
     */
    override fun setWeatherEnabled(checked: Boolean) {
        fun MutableLiveData<AlarmGEModel>.postWeatherStatus(enableWeather: Boolean) = value?.let {
            eventLiveData.postValue(it.copy(it.hour, it.minute, it.name, it.volume, it.enableVibrate, enableWeather, it.stopAlarmType, it.greetingMessage))
        }
        if (checked && hasLocationPermission()) {
            eventLiveData.postWeatherStatus(true)
        } else if (checked && !hasLocationPermission()) {
            eventLiveData.postWeatherStatus(false)
            setState(ViewModelAction.ShowPermissionRationale)
        } else if (!checked){
            eventLiveData.postWeatherStatus(false)
        }
    }

    override fun toggleWeather() {
        fun MutableLiveData<AlarmGEModel>.postWeatherStatus(enableWeather: Boolean) = value?.let {
            eventLiveData.postValue(it.copy(it.hour, it.minute, it.name, it.volume, it.enableVibrate, enableWeather, it.stopAlarmType, it.greetingMessage))
        }
        // With a null model, enableWeather becomes true. No model is posted then, because
        // postWeatherStatus needs a value, but the rationale action can still be sent when
        // location permission is missing.
        val enableWeather = eventLiveData.value?.let { !it.enableWeather } ?: true
        if (enableWeather && hasLocationPermission()) {
            eventLiveData.postWeatherStatus(true)
        } else if (enableWeather && !hasLocationPermission()) {
            eventLiveData.postWeatherStatus(false)
            setState(ViewModelAction.ShowPermissionRationale)
        } else if (!enableWeather) {
            eventLiveData.postWeatherStatus(false)
        }
    }

    /**
     * Goes through setState, so a preview is stopped before the action is posted.
     */
    override fun showRingingTimeDialog() {
        setState(ViewModelAction.ShowWeatherPicker)
    }

    override fun showGreetingDialog() {
        // Posts directly to _state, so unlike setState it does not stop preview playback.
        _state.postValue(ViewModelAction.ShowDone)
    }

    override fun getRingtoneList(fromStorage: Boolean): List<Pair<String, Uri>> {
        return if (fromStorage) {
            // From storage, this lists every entry except media-store ones. Otherwise it lists
            // only media-store entries, and only when hasStoragePermission() is true. If it is
            // false, it flags playingLiveData and returns an empty list.
            ringtones.filter { it.third != RingtonePlayer.SoundSource.MediaStoreSource }
                .map {
                    Pair(it.first, it.second)
                }
        } else if (!hasStoragePermission()) {
            playingLiveData.postValue(true)
            emptyList()
        } else {
            ringtones.filter {
                it.third == RingtonePlayer.SoundSource.MediaStoreSource
            }.map {
                Pair(it.first, it.second)
            }
        }
    }

    /**
     * addAll appends, so each call while hasStoragePermission() is true adds the items again; two
     * calls list every entry twice.
     */
    override fun stopRingtone() {
        if (hasStoragePermission()) {
            ringtones.addAll(ringtoneRepository.getItems())
        }
    }

    override fun setOptionIndex(position: Int) {
        labelLiveData.postValue(position)
    }

    /**
     * The index selects a value from options, and a value outside the list throws. A value of 0
     * shows the y0 toast; any other value is formatted into the x0 toast. The stored preference
     * gets the value, not the index.
     */
    override fun selectOption(selected: Int) {
        selectedLiveData.postValue(selected)
        if (options[selected] != 0) {
            val formatString = stringProviderRepository.getString(R.string.x0)
            val toastMessage = String.format(formatString, options[selected])
            toastRepository.show(toastMessage)
        } else {
            val toastMessage = stringProviderRepository.getString(R.string.y0)
            toastRepository.show(toastMessage)
        }
        sharedPreferencesRepository.putInt("key_default_snooze_interval", options[selected])
    }

    /**
     * Updates only the live index. Nothing is saved here, unlike setHour.
     */
    override fun setMinute(position: Int) {
        minuteLiveData.postValue(position)
    }

    /**
     * The repeat flag can be set only when the mask has at least one day. With mask 0, for
     * example, the flag is forced to false whatever enabled is.
     */
    override fun setRepeatFlag(enabled: Boolean) {
        val currentRepeatDays = messageResource.value ?: return
        val days = if (dateRepository.hasAnyDay(currentRepeatDays.first)) {
            dateRepository.setRepeatFlag(currentRepeatDays.first, enabled)
        } else {
            dateRepository.setRepeatFlag(currentRepeatDays.first, false)
        }
        messageResource.postValue(Pair(days, dateRepository.describeDays(days)))
    }

    override fun setSoundSelection(soundName: Pair<String, Uri>) {
        selectedRingtoneLiveData.postValue(soundName)
    }

    /**
     * Whether the old mask had the repeat flag is checked first, and when it did, the flag is set
     * again on the shifted mask. The new mask therefore keeps that flag after toggleWeekdays and
     * normalizeDays.
     */
    override fun setWeekdays(enabled: Boolean) {
        val oldValues = messageResource.value ?: return
        val shiftedDays = dateRepository.normalizeDays(dateRepository.toggleWeekdays(oldValues.first, enabled))
        val newResource = if (dateRepository.hasRepeatFlag(oldValues.first)) {
            dateRepository.setRepeatFlag(shiftedDays, true)
        } else {
            shiftedDays
        }
        messageResource.postValue(Pair(newResource, dateRepository.describeDays(newResource)))
    }

    /**
     * Example: with loading false, three entries from other sources and which = 1, the index is 4
     * in the played list. That list is the default entry followed by ringtones.
     */
    override fun selectRingtone(which: Int) {
        // Unless the list is loading, the play index skips past the entries that are not from the media store.
        val index = ringtoneLoading.value?.takeIf { !it }?.let {
            ringtones.filter {
                it.third != RingtonePlayer.SoundSource.MediaStoreSource
            }.size + which
        } ?: which

        // Selecting the playing position stops playback. Selecting another position while playing
        // switches the sound and keeps playing, and selecting while stopped starts playback.
        // Nothing happens while playbackState holds no value.
        playbackState.value?.let {
            val isPlaying = it.first
            val currentIndex = it.second
            if (isPlaying && (currentIndex == which)) {
                ringtoneRepository.stop()
                playbackState.postValue(Pair(!isPlaying, which))
            } else if (isPlaying && (currentIndex != which)) {
                ringtoneRepository.stop()
                val defaultSelectionName = stringProviderRepository.getString(R.string.A)
                val uri = Uri.parse("")
                ringtoneRepository.play(listOf(Pair(defaultSelectionName, uri)) +
                    ringtones.map { Pair(it.first, it.second) }, index)
                playbackState.postValue(Pair(isPlaying, which))
            } else {
                val defaultSelectionName = stringProviderRepository.getString(R.string.A)
                val uri = Uri.parse("")
                ringtoneRepository.play(listOf(Pair(defaultSelectionName, uri)) +
                    ringtones.map { Pair(it.first, it.second) }, index)
                playbackState.postValue(Pair(!isPlaying, which))
            }
        }
    }

    /**
     * Enabling sets stopAlarmType to 1 even when the audio permission is missing, in which case
     * ShowPermissionDenied is posted as well. Disabling sets it to 0.
     */
    override fun setSnoozeEnabled(enabled: Boolean) {
        if (enabled) {
            if (!canRecordAudio()) {
                _state.postValue(ViewModelAction.ShowPermissionDenied)
            }
            eventLiveData.value?.let { it.copy(it.hour, it.minute, it.name, it.volume, it.enableVibrate, it.enableWeather, 1, it.greetingMessage) }?.apply {
                eventLiveData.postValue(this)
            }
        } else {
            eventLiveData.value?.let { it.copy(it.hour, it.minute, it.name, it.volume, it.enableVibrate, it.enableWeather, 0, it.greetingMessage) }?.apply {
                eventLiveData.postValue(this)
            }
        }
    }

    /**
     * Replaces the whole day mask with the argument and its description, and only once
     * messageResource has a value.
     */
    override fun setSnoozeMinutes(minutes: Int) {
        if (messageResource.value != null) {
            messageResource.postValue(Pair(minutes, dateRepository.describeDays(minutes)))
        }
    }

    override fun finishScreen() {
        setState(ViewModelAction.FinishScreen)
    }

    override fun touchSpaceId() {
        scope.launch(Dispatchers.Default) {
            logRepository.touchSpaceId(AlarmScreen.ALARM_EDIT)
        }
    }

    override fun showSnoozeIntervalDialog() {
        setState(ViewModelAction.ShowVolumePicker)
    }

    /**
     * A day already in the mask is cleared and a missing one is set. For example, when intersects
     * reports the bit present, applyMask is called with false.
     */
    override fun toggleRepeatDay(dayFlag: Int) {
        val oldValue = messageResource.value ?: return
        val doesIntersect = dateRepository.intersects(oldValue.first, dayFlag)
        val weekMask = dateRepository.normalizeDays(dateRepository.applyMask(oldValue.first, dayFlag, !doesIntersect))
        messageResource.postValue(Pair(weekMask, dateRepository.describeDays(weekMask)))
    }

    /**
     * Enabled shows the fixed-sound action. Disabled opens the sound choice for the Selected
     * entry.
     */
    override fun setRepeatEnabled(enabled: Boolean) {
        if (enabled) {
            setState(ViewModelAction.ShowFixedSound)
        } else {
            setState(ViewModelAction.Sound(WeatherSoundType.Selected))
        }
    }

    override fun toggleVibrate() {
        eventLiveData.value?.let {
            eventLiveData.postValue(it.copy(it.hour, it.minute, it.name, it.volume, !it.enableVibrate, it.enableWeather, it.stopAlarmType, it.greetingMessage))
        }
    }

    override fun setVibrateEnabled(checked: Boolean) {
        eventLiveData.value?.let { it.copy(it.hour, it.minute, it.name, it.volume, checked, it.enableWeather, it.stopAlarmType, it.greetingMessage) }?.apply {
            eventLiveData.postValue(this)
        }
    }

    override fun setRingtonePlaying(flag: Boolean) {
        ringtoneLoading.postValue(flag)
    }

    override fun showTimeDialog() {
        setState(ViewModelAction.ShowTimePicker)
    }

    override fun showNameDialog() {
        setState(ViewModelAction.ShowGreetingPicker)
    }

    /**
     * greetingType is set synchronously with value, so this must run on the main thread, while the
     * model update is posted. An id with no match in GreetingType gives TypeNone.
     */
    override fun selectGreeting(greetingType: Int) {
        val greetingInfo = GreetingType.fromId(greetingType)
        this.greetingType.value = greetingInfo
        eventLiveData.value?.let { it.copy(it.hour, it.minute, it.name, it.volume, it.enableVibrate, it.enableWeather, it.stopAlarmType, greetingInfo) }?.apply {
            eventLiveData.postValue(this)
        }
        scope.launch(Dispatchers.Default) {
            logRepository.touchEventLog(GreetingParams(greetingInfo), AlarmScreen.ALARM_EDIT.code)
        }
    }

    /**
     * Flips stopAlarmType between 1 and 0, and any value other than 1 becomes 1. Turning it to 1
     * without the audio permission also posts ShowPermissionDenied.
     */
    override fun loadAlarm() {
        eventLiveData.value?.apply {
            if (stopAlarmType != 1) {
                if (!canRecordAudio()) {
                    _state.postValue(ViewModelAction.ShowPermissionDenied)
                }
                eventLiveData.postValue(copy(hour, minute, name, volume, enableVibrate, enableWeather, 1, greetingMessage))
            } else {
                eventLiveData.postValue(copy(hour, minute, name, volume, enableVibrate, enableWeather, 0, greetingMessage))
            }
        }
    }

    // Runs the OS version check that belongs to the given API level; unknown levels count as false.
    fun isPermissionRequired(flag: Int): Boolean {
        return when(flag) {
            Build.VERSION_CODES.LOLLIPOP -> alarmOsVersionChecker.isAtLeastLollipop()
            Build.VERSION_CODES.M -> alarmOsVersionChecker.isAtLeastMarshmallow()
            Build.VERSION_CODES.P -> alarmOsVersionChecker.isAtLeastPie()
            Build.VERSION_CODES.R -> alarmOsVersionChecker.isAtLeastAndroid11()
            else -> false
        }
    }

    /**
     * Playback is stopped before the action is posted, so the view never opens a dialog with a
     * preview still playing.
     */
    override fun setState(state: ViewModelAction) {
        resetPlayback()
        _state.postValue(state)
    }

    /**
     * The picker view is ignored. Only hour and minute are replaced in the current model, and
     * nothing happens while it is null.
     */
    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
        eventLiveData.value?.let { it.copy(hour, minute, it.name, it.volume, it.enableVibrate, it.enableWeather, it.stopAlarmType, it.greetingMessage) }?.apply {
            eventLiveData.postValue(this)
        }
    }

    /**
     * Closes only the alarm list and player dependencies.
     */
    override fun closeRepositories() {
        alarmListsRepository.close()
        ringtoneRepository.close()
    }

    /**
     * Keys of ringtoneMapLiveData. Selected is the entry that playSelectedSound uses when weather
     * is off.
     */
    enum class WeatherSoundType {
        Selected,
        Sunny,
        Cloudy,
        Rain,
        Snow,
        SunnyCloudy,
        SunnyRain,
        CloudyRain
    }

    /**
     * The storage permission is checked only from Marshmallow up to, but not including, Android
     * 11. Below or above that range the method returns true.
     */
    override fun hasStoragePermission(): Boolean {
        val isQ = isPermissionRequired(Build.VERSION_CODES.R)
        val isMarsmallow = isPermissionRequired(Build.VERSION_CODES.M)
        if(!isQ && isMarsmallow) {
            return permissionCheckRepository.hasPermission(permission.READ_EXTERNAL_STORAGE)
        }
        return true
    }

    /**
     * Stops the player only when enabledLiveData is true, so a call with no preview running does
     * nothing.
     */
    override fun stopPlayback() {
        if (enabledLiveData.value == true) {
            enabledLiveData.postValue(false)
            ringtoneRepository.stop()

        }
    }

    /**
     * Both non-duplicate results show the same R.string.r toast. A duplicate puts the formatted
     * time and the other alarm's title into the R.string.v format.
     */
    override fun setListener(state: ViewEvent) {
        when (state) {
            ViewEvent.DuplicateCheckPassed,
            ViewEvent.NoDuplicate -> {
                val message = stringProviderRepository.getString(R.string.r)
                toastRepository.show(message)
            }
            is ViewEvent.DuplicatedAlarm -> {
                val timeText = alarmManagerRepository.formatTimeText(state.hour, state.minutes)
                val messageFormat = stringProviderRepository.getString(R.string.v)
                val message = String.format(messageFormat, timeText, state.title)
                toastRepository.show(message)
            }
        }
    }

    override fun hasLocationPermission(): Boolean {
        val isMarsmallow = isPermissionRequired(Build.VERSION_CODES.M)
        if (isMarsmallow) {
            return permissionCheckRepository.hasPermission(permission.ACCESS_FINE_LOCATION)
        }
        return true
    }

    /**
     * Refreshes the value only while one is present, which is always the case after construction.
     */
    override fun sync24HourFormat() {
        is24HourLiveData.value?.let {
            is24HourLiveData.postValue(alarmManagerRepository.is24HourFormat())
        }
    }

    override fun showRepeatDialog() {
        setState(ViewModelAction.ShowNothing)
    }

    override fun showDeleteDialog() {
        setState(ViewModelAction.ShowRingtonePicker)
    }

    /**
     * Stops list playback and clears the playing flag, keeping the last position.
     */
    override fun clearRingtone() {
        val current = playbackState.value
        if (current != null && current.first) {
            ringtoneRepository.stop()
            playbackState.postValue(current.copy(first = !current.first))
        }
    }

    override fun getMaxVolume(): Int {
        return ringtoneRepository.maxVolume
    }

    override fun selectRingtone(alarmSoundType: WeatherSoundType) {
        setState(ViewModelAction.Sound(alarmSoundType))
    }

    override fun setVolume(volume: Int) {
        ringtoneRepository.setVolume(volume)
    }

    /**
     * Returns true exactly when the player reports the path as not playable.
     */
    override fun isRingtoneSelected(path: Uri): Boolean {
        return !(ringtoneRepository.isPlayable(path))
    }

    /**
     * labelResId is a view id and is the key for fromId. messageTemplate is the key for fromKey,
     * and Type2's template has one %s slot. Both lookups fall back to TypeNone.
     */
    enum class GreetingType(
        val labelResId: Int,
        val messageTemplate: String,
        val exampleMessage: String
    ) {
        TypeNone(R.id.U, "", "なし"),
        Type1(
            R.id.S,
            "時間ですよー。起きてください。",
            "時間ですよー。起きてください。"
        ),
        Type2(
            R.id.T,
            "%s。おはようございます。",
            "○○(お名前)。おはようございます。"
        );

        companion object {
            fun fromId(whichItem: Int): GreetingType {
                return values().firstOrNull { it.labelResId == whichItem } ?: TypeNone
            }

            fun fromKey(key: String): GreetingType {
                return values().firstOrNull { it.messageTemplate == key } ?: TypeNone
            }
        }
    }

    /**
     * One-shot actions for the view, sent through _state. Only Sound carries data: the sound slot
     * to choose.
     */
    sealed class ViewModelAction {
        object FinishScreen : ViewModelAction()
        object ShowDone : ViewModelAction()
        object ShowPermissionRationale : ViewModelAction()
        object ShowGreetingPicker : ViewModelAction()
        object ShowWeatherPicker : ViewModelAction()
        object ShowNothing : ViewModelAction()
        object ShowPermissionDenied : ViewModelAction()
        object ShowRingtonePicker : ViewModelAction()
        object ShowVolumePicker : ViewModelAction()
        data class Sound(val alarmSoundType: WeatherSoundType) : ViewModelAction()
        object ShowTimePicker : ViewModelAction()
        object ShowFixedSound : ViewModelAction()
    }

    /**
     * Results of a duplicate-time check, handled by setListener. DuplicatedAlarm carries the time
     * and title that are shown in its toast.
     */
    sealed class ViewEvent {
        object NoDuplicate: ViewEvent()
        object DuplicateCheckPassed: ViewEvent()
        data class DuplicatedAlarm(
            val hour: Int,
            val minutes: Int,
            val title: String
        ): ViewEvent()
    }
}
