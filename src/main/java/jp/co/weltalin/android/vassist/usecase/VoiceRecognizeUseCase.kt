/*
 * Wraps a wake-up and speech recognizer controller and turns its output into channels and
 * callbacks that a screen can consume. createRepository must run first: it builds a
 * YjVoiceListener that feeds three channels (n-best results, wake-up results, volume) and routes
 * state and error events back into this class. Suspending receivers drain the channels, and
 * closeChannels ends them. Every TalkState callback is passed straight on to
 * voiceRecognizeHandler, while talkStateHelper's state decides whether results are still wanted
 * and whether a stop request goes ahead.
 */
package jp.co.weltalin.android.vassist.usecase

import android.content.Context
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils
import jp.co.weltalin.android.vassist.data.repository.WakeUpSoundController
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences
import jp.co.weltalin.android.vassist.notification.data.SelectionTracker
import jp.co.weltalin.android.yjvoice.YJVONbestResult
import jp.co.weltalin.android.yjvoice.YJVO_STATE
import jp.co.weltalin.android.yjvoice.wakeup.YJVOWakeUpResult
import jp.co.weltalin.android.yjvoice.wakeup.YJVO_WAKEUP_STATE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

/**
 * Implements TalkState itself so the listener's events can be sent through one place before
 * reaching voiceRecognizeHandler.
 */
class VoiceRecognizeUseCase(
    private val context: Context,
    private val scope: CoroutineScope,
    val talkStateHelper: SelectionTracker,
    private val voiceRecognizeHandler: TalkState,
    private val wakeUpEnabled: Boolean
) : TalkState {

    private val config = AppPreferences.getInstance()
    /**
     * Set only by createRepository; any start, stop, finish or release call made before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var repository: WakeUpSoundController
    private lateinit var listener: YjVoiceListener

    var muted = false

    /**
     * These are rendezvous channels with no buffer, so the listener's send waits until a receiver
     * takes the value.
     */
    private val nbestResults = Channel<YJVONbestResult>()
    private val wakeUpResults = Channel<YJVOWakeUpResult>()
    private val volumeResults = Channel<Short>()

    // region {{{ voice result
    suspend fun recognizeResultReceiver(
        onPartialResult: (YJVONbestResult) -> Unit
    ): YJVONbestResult? {
        // Loops until the channel is closed, passing partial results to the callback and returning
        // the first final one. For example, partial, partial, then final calls onPartialResult
        // twice and returns the final result. If state four is set, the next item that arrives is
        // dropped and null is returned.
        for (rs in nbestResults) {
            if (talkStateHelper.isStateFour()) {
                return null
            }
            if (!isPartialResult(rs)) {
                return rs
            } else {
                onPartialResult(rs)
            }
        }
        // Reached only after closeNbestResults or closeChannels, so callers must handle null.
        return null
    }
    // endregion

    // region {{{ other / volume
    suspend fun volumeChangeReceiver() {
        // Runs until volumeResults is closed, switching to the main dispatcher for each level so
        // the handler receives it on the UI thread.
        for (volume in volumeResults) {
            withContext(Dispatchers.Main) {
                onVolumeChanged(volume)
            }
        }
    }
    // endregion

    // region {{{ other
    fun vibrate() {
        if (!config.isVibrationEnabled)
            return

        TalkUtils.vibrate2(context.applicationContext, longArrayOf(100, 30, 50))
    }

    /**
     * Closing the channels ends the for-loops in both receivers, which lets their coroutines
     * finish.
     */
    fun closeChannels() {
        closeNbestResults()
        closeWakeUpResults()
        closeVolumeResults()
    }

    /**
     * Does not suspend: it returns a result only if a sender is already waiting, and null if none
     * is waiting or the channel is closed.
     */
    fun pollNbestResult() = nbestResults.tryReceive().getOrNull()

    @Suppress("unused")
    fun updateConfig(isChildMode: Boolean) {
    }
    // endregion

    fun isPartialResult(result: YJVONbestResult) =
            result.status == YJVONbestResult.YJVO_STATE_RESULT.RESULT_STATE_PARTIAL

    fun closeNbestResults() = nbestResults.close()
    fun closeVolumeResults() = volumeResults.close()
    fun closeWakeUpResults() = wakeUpResults.close()

    fun startRepository() {
        repository.playWakeSound()
    }

    fun stopRepository() {
        repository.playSuccessSound()
    }

    fun finishRecognition() {
        vibrate()
        repository.playErrorSound()
        val ret = repository.startRecognition()
        // A null or non-zero return code from startRecognition is reported as a microphone error.
        if (ret == null || ret != 0) {
            onMicError()
        }
    }

    suspend fun stopRecognizer() {
        withContext(Dispatchers.Main) {
            val wakeUp = repository.wakeUp
            // While recognizing, a stop is sent only in state one; in any other state nothing
            // happens. When not recognizing, a cancel is reported instead.
            if (wakeUp.isRecognizing) {
                if (!talkStateHelper.isStateOne()) {
                    return@withContext
                }
                val ret = wakeUp.recognizeStop()
                // A non-zero return from recognizeStop is treated as a microphone failure.
                if (ret != 0) {
                    onMicError()
                }
            } else {
                onRecognizeCancel()
            }
        }
    }

    fun onError(error: YjVoiceListener.VoiceError) {
        when (error) {
            // Each listener error is mapped to one handler callback; any other value calls nothing
            // but still reaches the steps below.
            YjVoiceListener.VoiceError.RecognizeCancelled -> onMicError()
            YjVoiceListener.VoiceError.RecognizeFailed -> onNoMatchError()
            YjVoiceListener.VoiceError.RecognizeTimeout -> onTimeoutError()
            YjVoiceListener.VoiceError.VoiceTooLong -> onServerError()
            YjVoiceListener.VoiceError.WakeUpFailed -> onNetworkError()
            else -> {}
        }
        // Takes and discards one result only if a sender is already waiting for the channel.
        pollNbestResult()
        // State four shows the failure and ends the screen's wait for a result.
        talkStateHelper.setState(4)
    }

    fun onRecognizerState(state: YJVO_STATE) {
        // Muting silences only recognizer state events; errors, wake-up events and volume levels
        // still pass through.
        if (muted) {
            return
        }

        when (state) {
            YJVO_STATE.RECOGNIZE_START -> onRecognizeStart()
            YJVO_STATE.PHRASE_START -> onPhraseStart()
            YJVO_STATE.PHRASE_FINISH -> onPhraseFinish()
            YJVO_STATE.RECOGNIZE_FINISH -> onRecognizeFinish()
            else -> {}
        }
    }

    fun onWakeUpState(state: YJVO_WAKEUP_STATE) {
        when (state) {
            YJVO_WAKEUP_STATE.WAKEUP_START -> onWakeUpStart()
            YJVO_WAKEUP_STATE.WAKEUP_STOP -> onWakeUpStop()
            else -> {}
        }
    }

    fun createRepository() {
        // The empty lambda means the listener's seventh callback does nothing here.
        listener = YjVoiceListener(
            scope, nbestResults, wakeUpResults,
            { onRecognizerState(it) }, { onWakeUpState(it) }, { onError(it) },
            {}, volumeResults
        )
        repository = WakeUpSoundController(context, listener, wakeUpEnabled).apply {
            init()
        }
    }

    fun releaseRepository() {
        // Releases the controller first and then destroys it.
        repository.release()
        repository.destroy()
    }

    /**
     * This and every override below forward the event unchanged to voiceRecognizeHandler.
     */
    override fun onVolumeChanged(volume: Short) {
        voiceRecognizeHandler.onVolumeChanged(volume)
    }

    override fun onRecognizeCancel() {
        voiceRecognizeHandler.onRecognizeCancel()
    }

    override fun onPhraseFinish() {
        voiceRecognizeHandler.onPhraseFinish()
    }

    override fun onTimeoutError() {
        voiceRecognizeHandler.onTimeoutError()
    }

    override fun onWakeUpStop() {
        voiceRecognizeHandler.onWakeUpStop()
    }

    override fun onWakeUpStart() {
        voiceRecognizeHandler.onWakeUpStart()
    }

    override fun onServerError() {
        voiceRecognizeHandler.onServerError()
    }

    override fun onNetworkError() {
        voiceRecognizeHandler.onNetworkError()
    }

    override fun onPhraseStart() {
        voiceRecognizeHandler.onPhraseStart()
    }

    override fun onMicError() {
        voiceRecognizeHandler.onMicError()
    }

    override fun onNoMatchError() {
        voiceRecognizeHandler.onNoMatchError()
    }

    override fun onRecognizeFinish() {
        voiceRecognizeHandler.onRecognizeFinish()
    }

    override fun onRecognizeStart() {
        voiceRecognizeHandler.onRecognizeStart()
    }
}
