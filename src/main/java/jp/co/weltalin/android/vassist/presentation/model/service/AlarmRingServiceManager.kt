/*
 * Runs one alarm ring: it optionally speaks a greeting and the time through text-to-speech, picks
 * a sound by weather, plays it at the alarm's volume, vibrates, and later stops everything.
 * AlarmRingServiceManager must be built with its (context, job) constructor, which sets up the
 * player, vibrator, formatter and coroutine scope that every other method reads. In the main path,
 * readAloudIfNeededAndRingAlarm awaits each spoken part and then calls ringAlarm. ringAlarm turns
 * a weather code, via an asset properties file, into a WeatherCondition, looks up the alarm's
 * sound map and plays the result. A failed playback falls back to defaultSoundPath, and
 * silenceAlarm stops the ring and restores the volume read at construction.
 */
package jp.co.weltalin.android.vassist.presentation.model.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import jp.co.weltalin.android.vassist.R
import jp.co.weltalin.android.vassist.alarm.domain.date.SystemTimeFormatter
import jp.co.weltalin.android.vassist.alarm.domain.date.TimeFormatter
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion
import jp.co.weltalin.android.vassist.alarm.d.b.player.RingtonePlayer
import jp.co.weltalin.android.vassist.alarm.d.b.player.RingtonePlayer.PlaybackResult
import jp.co.weltalin.android.vassist.alarm.d.b.resource.ContextStringResolver
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl.GreetingType
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo
import jp.co.weltalin.android.vassist.notification.NotificationHelper
import jp.co.weltalin.android.vassist.h.a.alarm.AlarmTime
import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils
import jp.co.weltalin.android.vassist.usecase.LocationApiUseCase
import jp.co.weltalin.android.vassist.usecase.WeatherUseCase
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences
import jp.co.weltalin.android.vassist.presentation.model.receiver.AlarmRingReceiver
import jp.co.weltalin.android.vassist.util.TtsListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Properties
import java.util.concurrent.TimeUnit

/**
 * The no-argument primary constructor leaves every lateinit field unset, so any method called on
 * such an instance throws UninitializedPropertyAccessException.
 */
class AlarmRingServiceManager() {
    /**
     * The player's current URI as a string, captured at construction; ringAlarm and
     * handleRingtoneStatus fall back to it.
     */
    lateinit var defaultSoundPath: String

    /**
     * Guards startVibration so a second call does not restart the pattern; only stopVibration
     * clears it.
     */
    private var isVibrating = false
    /**
     * Holds the level returned by getVolume, not an identifier; playSound later overwrites the
     * player volume with the alarm's own level.
     */
    private var soundId: Int? = null
    private lateinit var context: Context
    private lateinit var scope: CoroutineScope
    private lateinit var timeFormatRepository: TimeFormatter
    private lateinit var vibrator: Vibrator
    private lateinit var localBroadCastManager: LocalBroadcastManager
    private lateinit var ringtoneRepository: RingtonePlayer
    private lateinit var stringProviderRepository: StringResolver

    /**
     * Each label code is the value the properties file maps weather codes to; Selected marks
     * alarms that do not choose their sound by weather.
     */
    enum class WeatherCondition(private val code: String) {
        Selected(""),
        Sunny("w_sunny"),
        Cloudy("w_cloudy"),
        Rain("w_rain"),
        Snow("w_snow"),
        SunnyCloudy("w_sunny_cloudy"),
        SunnyRain("w_sunny_rain"),
        CloudyRain("w_cloudy_rain"),
        UNKNOWN("w_unknown");

        val labelCode: String
            get() = code

        companion object {
            /**
             * Scans all entries and accepts only a single exact match, so "w_rain" gives Rain and
             * an unrecognised code such as "xyz" gives UNKNOWN.
             */
            fun fromCode(weatherCode: String): WeatherCondition {
                val matches =  entries.filter { it.labelCode == weatherCode }
                return if (matches.size == 1) matches[0] else UNKNOWN
            }
        }
    }

    constructor(context: Context, job: Job) : this() {
        this.context = context
        // Coroutines launched from this scope, such as error toasts and playback-status handling,
        // run on the main thread and end when the job is cancelled.
        scope = CoroutineScope(job + Dispatchers.Main)
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        localBroadCastManager = LocalBroadcastManager.getInstance(this.context)

        stringProviderRepository = ContextStringResolver(context)
        ringtoneRepository = RingtonePlayer(context, SdkVersion.INSTANCE, stringProviderRepository)
        timeFormatRepository = SystemTimeFormatter(context)

        // Read once here. silenceAlarm later passes this value to setVolume.
        soundId = ringtoneRepository.getVolume()
        defaultSoundPath = ringtoneRepository.getCurrentUri().toString()
    }

    /**
     * The parameter shadows the field of the same name; a condition missing from the map yields
     * the fallback path.
     */
    private fun getWeatherKeyword(soundMap: Map<WeatherCondition, String>, key: WeatherCondition, defaultSoundPath: String): String {
        return soundMap[key] ?: defaultSoundPath
    }

    /**
     * The formatter renders hour and minute in the device's time style before the text is placed
     * into the string resource.
     */
    private fun getTimeAlert(hour: Int, minute: Int): String {
        val formattedTime = timeFormatRepository.formatTime(hour, minute)
        return context.getString(R.string.daily_alarm_notify_non_legacy, formattedTime)
    }

    private fun releaseRingtone() {
        ringtoneRepository.stopWithCallback {}
    }

    @Suppress("SameParameterValue")
    fun showToastMessage(messageResId: Int, duration: Int) {
        Toast.makeText(context, messageResId, duration).show()
    }

    private fun showSongAlarmErrorToast(message: String?, duration: Int) {
        Toast.makeText(context, message, duration).show()
    }

    private fun startRingtone() {
        ringtoneRepository.start()
    }

    fun stopRingtone() {
        ringtoneRepository.stop()
    }

    fun stopVibration() {
        vibrator.cancel()
        isVibrating = false
    }

    /**
     * Two lookups: the raw code is translated through the properties file into a label code, which
     * is then matched to an enum entry.
     */
    fun getWeatherCondition(weatherCode: String): WeatherCondition {
        return WeatherCondition.fromCode(loadWeatherKey(weatherCode))
    }

    fun startVibration() {
        if (isVibrating) {
            return
        }

        if (DeviceUtils.isAtLeastOreo()) {
            // The pattern is 500 ms off, then 500 ms on; repeat index 0 loops the whole pattern
            // until vibrator.cancel is called.
            val effect = VibrationEffect.createWaveform(longArrayOf(500, 500), 0)
            vibrator.vibrate(effect)
        } else {
            vibrator.vibrate(longArrayOf(500, 500), 0)
        }
        isVibrating = true
    }

    /**
     * The ring time is in minutes plus a 30 second margin, e.g. ringTime 5 gives 300000 + 30000 =
     * 330000 ms.
     */
    fun getRingDurationMillis(alarmInfo: AlarmInfo): Long {
        return TimeUnit.MINUTES.toMillis(alarmInfo.ringTime.toLong()) + RING_TIMEOUT_MILLIS
    }

    /**
     * Only Type2 greetings get the display name inserted by String.format; every other type is
     * returned unchanged.
     */
    fun formatGreeting(greetingMessage: String): String {
        val type = GreetingType.fromKey(greetingMessage)
        when (type) {
            GreetingType.Type2 -> {
                val userName = getDisplayName()
                return String.format(greetingMessage, userName)
            }
            else -> {}
        }
        return greetingMessage
    }

    /**
     * Prefers the stored reading and falls back to the name; when both are empty it returns an
     * empty string with no suffix. For example, a reading "X" with isUserSan true gives "Xさん".
     */
    fun getDisplayName(): String {
        val pref = AppPreferences.getInstance()
        val yomiKana = when {
            !TextUtils.isEmpty(pref.getUserYomiAes()) -> pref.getUserYomiAes()
            TextUtils.isEmpty(pref.getUserNameAes()) -> return ""
            else -> pref.getUserNameAes()
        }
        return "$yomiKana${HonorificSuffixFunction.toHonorific(pref.isUserSan())}"
    }

    suspend fun getAlarmSoundKey(alarmInfo: AlarmInfo): WeatherCondition {
        // Only soundType 1 picks its sound by weather; any other type skips the network fetch
        // entirely.
        if (alarmInfo.soundType != 1) {
            return WeatherCondition.Selected
        }

        val weatherApi = WeatherUseCase(context, LocationApiUseCase(context))
        // Fetch errors are reported through this callback and shown as toasts in the manager's
        // scope; a null result still falls through to UNKNOWN.
        val weatherData = weatherApi.fetchWeatherDataAsync { error: WeatherUseCase.FetchError ->
            scope.launch {
                handleWeatherApiError(error)
            }
        }

        return if (weatherData != null) {
            getWeatherCondition(weatherData.weatherCode)
        } else {
            WeatherCondition.UNKNOWN
        }
    }

    /**
     * The asset is reopened on every call. A code missing from the file, or any exception while
     * reading it, gives "w_unknown", which fromCode maps to UNKNOWN.
     */
    fun loadWeatherKey(weatherCode: String): String {
        val weatherId = "w_unknown"
        return try {
            val properties = Properties()
            context.assets.open("weather_code_7.properties").use { properties.load(it) }

            properties.getProperty(weatherCode, weatherId)
        } catch (e: Exception) {
            weatherId
        }
    }

    /**
     * Only a Failed result triggers the fallback to defaultSoundPath, and the toast appears only
     * if that fallback loads.
     */
    fun handleRingtoneStatus(status: PlaybackResult) {
        if (status == PlaybackResult.Failed) {
            val defaultPath = Uri.parse(defaultSoundPath)
            val loaded = ringtoneRepository.loadAndPlay(defaultPath)
            if (loaded) {
                Toast.makeText(context, R.string.ringtone_not_support_message, Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    /**
     * Toasts must be shown on the main thread, hence the switch; error kinds other than the three
     * handled ones are ignored silently.
     */
    suspend fun handleWeatherApiError(error: WeatherUseCase.FetchError) {
        withContext(Dispatchers.Main) {
            when (error) {
                WeatherUseCase.FetchError.PermissionDenied -> {
                    showToastMessage(R.string.misc_permission_denied_location_message, Toast.LENGTH_LONG)
                }
                WeatherUseCase.FetchError.WeatherUnavailable,
                WeatherUseCase.FetchError.LocationUnavailable -> {
                    val message = context.getString(R.string.alarmsetting_label_weather_error, "sunny")
                    showSongAlarmErrorToast(message, Toast.LENGTH_LONG)
                }
                else -> {}
            }
        }
    }

    /**
     * Stops sound and vibration and clears the receiver's ringing flag, then puts back the volume
     * captured at construction, which playSound had replaced with the alarm volume.
     */
    fun silenceAlarm() {
        resetAlarmState()
        soundId?.let {
            ringtoneRepository.setVolume(it)
        }
    }

    /**
     * Unlike resetAlarmState, this stops through stopWithCallback and leaves the receiver's
     * ringing flag as it is.
     */
    fun stopAlarmSound() {
        releaseRingtone()
        stopVibration()
    }

    /**
     * A null or empty path does nothing: the volume stays as it is and the callback never runs.
     * Otherwise the callback receives whatever PlaybackResult loadAndPlay reports, not only
     * failures.
     */
    fun playSound(soundPath: String?, soundId: Int, onFailure: (PlaybackResult) -> Unit) {
        if (!TextUtils.isEmpty(soundPath)) {
            ringtoneRepository.setVolume(soundId)
            val toPlayUri = Uri.parse(soundPath)
            ringtoneRepository.loadAndPlay(toPlayUri) { playbackResult: PlaybackResult ->
                onFailure(playbackResult)
            }
        }
    }

    /**
     * Speaks the given text through TalkUtils and suspends until ContinuationCallback resumes it,
     * so a caller waits for speech to finish before continuing.
     */
    suspend fun playSoundAndAwait(soundPath: String): Boolean {
        return suspendCoroutine { continuation ->
            TalkUtils.speak(
                context,
                soundPath,
                ContinuationCallback(continuation)
            )
        }
    }

    suspend fun readAloudIfNeededAndRingAlarm(alarmInfo: AlarmInfo, alarmTime: AlarmTime) {
        // Each spoken part is awaited so the greeting and the time do not overlap. This runs only
        // when getMusicVolume is non-zero, and the alarm rings either way.
        if(ringtoneRepository.getMusicVolume() != 0) {
            playSoundAndAwait(formatGreeting(alarmInfo.greetingMessage))
            val timeAlert = getTimeAlert(alarmTime.hour, alarmTime.minutes)
            playSoundAndAwait(timeAlert)
        }
        ringAlarm(alarmInfo)
        // Keeps the caller suspended for the whole ring duration after playback has started.
        delay(getRingDurationMillis(alarmInfo))
    }

    /**
     * Plays whatever the player already has loaded, with no weather-based sound choice.
     */
    fun startRinging(alarmInfo: AlarmInfo) {
        startRingtone()
        if (alarmInfo.isVibrate) {
            startVibration()
        }
    }

    suspend fun ringAlarm(alarmInfo: AlarmInfo) {
        // The weather lookup may do network and asset I/O, so it runs off the main thread.
        val weatherKey = withContext(Dispatchers.Default) {
            getAlarmSoundKey(alarmInfo)
        }
        val soundMap = alarmInfo.getAlarmSoundMap()
        var soundPath: String? = getWeatherKeyword(soundMap, weatherKey, defaultSoundPath)
        // When isPlayable returns true for the chosen URI and storage permission is denied, the
        // default sound is used instead and the user is told why.
        if(!DeviceUtils.isLegacyDevice()) {
            val uri = Uri.parse(soundPath)
            val isInvalidRingtone = ringtoneRepository.isPlayable(uri)
            if (isInvalidRingtone && PermissionHelper.isStorageDenied(context)) {
                soundPath = defaultSoundPath
                withContext(Dispatchers.Main) {
                    showToastMessage(
                        R.string.label_alarmstatus_ringtone_need_storage_permission,
                        Toast.LENGTH_LONG
                    )
                }
            }
        }
        playSound(soundPath, alarmInfo.alarmVolume) {
            // Playback results are handled on the main thread because handleRingtoneStatus may
            // show a toast.
            scope.launch(context = Dispatchers.Main) {
                handleRingtoneStatus(it)
            }
        }

        if (alarmInfo.isVibrate) {
            startVibration()
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process for the
     * "timeOut" action get it.
     */
    fun sendTimeOutBroadcast() {
        val intent = Intent()
        intent.action = "timeOut"
        localBroadCastManager.sendBroadcast(intent)
    }

    fun showRingingNotification(alarmInfo: AlarmInfo) {
        NotificationHelper.showTimeoutNotification(context, alarmInfo)
    }

    /**
     * Besides stopping sound and vibration, it marks the receiver as no longer ringing.
     */
    fun resetAlarmState() {
        stopRingtone()
        stopVibration()
        AlarmRingReceiver.setRinging(false)
    }

    private object HonorificSuffixFunction {
        fun toHonorific(isSan: Boolean): String {
            // The suffix is appended only when the user preference asks for it.
            return if (isSan) "さん" else ""
        }
    }

    /**
     * Converts text-to-speech callbacks into a Boolean resume value: an error resumes with true, a
     * stop resumes with false, and start is ignored.
     */
    class ContinuationCallback(private val continuation: Continuation<Boolean>) : TtsListener {
        override fun onStart() {
            // Do nothing
        }
        override fun onError(errorMessage: String) {
            continuation.resume(true)
        }
        override fun onStop() {
            continuation.resume(false)
        }
    }

    companion object {
        /**
         * Added to the alarm's ring time in getRingDurationMillis.
         */
        private val RING_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30)
        private val TAG = AlarmRingServiceManager::class.java.simpleName
    }
}
