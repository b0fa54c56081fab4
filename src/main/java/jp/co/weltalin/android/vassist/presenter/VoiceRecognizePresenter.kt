/*
 * Connects a voice recognizer to an AsyncView. The constructor builds a VoiceRecognizeUseCase that
 * calls back into this presenter. Talk-state changes come from SelectionTracker into
 * onStateChanged, which sends each numbered state to a handler that updates the view, the alarm
 * sound mode and the talkState listener. Recognizer callbacks become state numbers that
 * notifyTalkState posts on the main dispatcher. getRecognizeResult checks the current state, audio
 * permission and device availability before it waits for a result and parses it.
 */
package jp.co.weltalin.android.vassist.presenter

import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import jp.co.weltalin.android.vassist.R
import jp.co.weltalin.android.vassist.util.TtsManager
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences
import jp.co.weltalin.android.vassist.mapper.NbestResultMapper
import jp.co.weltalin.android.vassist.usecase.TalkState
import jp.co.weltalin.android.vassist.usecase.VoiceRecognizeUseCase
import jp.co.weltalin.android.vassist.alarm2.AlarmSoundTypes
import jp.co.weltalin.android.vassist.image.DeviceIdProvider
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper
import jp.co.weltalin.android.vassist.notification.data.SelectionTracker
import jp.co.weltalin.android.vassist.presentation.view.AsyncView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *
 * Recognizer interacting Presenter on Vassit UI
 *
 */
class VoiceRecognizePresenter(
    view: AsyncView,
    parentJob: Job,
    useLegacyVoiceSearch: Boolean
) : SelectionTracker.SelectionListener, TalkState {

    private val repository = AppPreferences.getInstance()

    /**
     * Coroutines launched here run on the main dispatcher by default, and they are cancelled when
     * parentJob is cancelled.
     */
    private val scope = CoroutineScope(parentJob + Dispatchers.Main)

    private lateinit var view: AsyncView

    /**
     * This must be assigned before any state change reaches a handler, because every handler calls
     * it and a lateinit read before assignment throws.
     */
    lateinit var talkState: AlarmStopListener

    private val resultParser = NbestResultMapper()

    val eventDispatcher = SelectionTracker()

    /**
     * This is assigned in init, which runs after the initializers above, so scope and
     * eventDispatcher already exist when the use case is built.
     */
    val recognizer: VoiceRecognizeUseCase

    fun onStart() {
        // no-op
    }

    fun onStop() {
        // no-op
    }

    fun onPause() {
        // no-op
    }

    fun onResume() {
        // no-op
    }

    fun onDestroy() {
        // no-op
    }

    fun stopRecognizer() {
        recognizer.pollNbestResult()
    }

    /**
     * Monitoring talk state changes
     */
    override fun onStateChanged(oldState: Int, newState: Int) {
        // Any state outside 0 to 6 is ignored.
        when (newState) {
            0 -> handleIdleState(oldState)
            1 -> handleStartState()
            2 -> handleStopState()
            3 -> handleSpeechInput(oldState)
            4 -> handleStateFour(oldState)
            5 -> handleStateFive()
            6 -> finishState()
        }
    }

    init {
        /* Bind View contexts*/
        attachView(view)
        // The view is attached before the listener is registered, so handlers always find a view.
        eventDispatcher.setListener(this)
        recognizer = VoiceRecognizeUseCase(
            context = view.context,
            scope = scope,
            talkStateHelper = eventDispatcher,
            voiceRecognizeHandler = this,
            wakeUpEnabled = !useLegacyVoiceSearch
        )
    }

    fun attachView(view: AsyncView) {
        this.view = view
    }

    /**
     * Starts the recognizer
     */
    fun startRecognizer() {
        recognizer.createRepository()
        recognizer.updateConfig(true)
        // The muted flag also controls whether onVolumeChanged forwards levels to the view.
        recognizer.muted = false
    }

    /**
     * Can stop recognize
     */
    fun pauseRecognizer() {
        // The session is released first, then the config is switched off and volume updates are
        // muted.
        pauseRecognizerSession()
        recognizer.updateConfig(false)
        recognizer.muted = true
    }

    /**
     * Posts the new talk state on the main thread
     */
    fun notifyTalkState(flag: Int) {
        // The state change is queued on the main dispatcher, not applied at once, so callbacks
        // from any thread reach the tracker on the main thread.
        scope.launch(Dispatchers.Main) {
            eventDispatcher.setState(flag)
        }
    }

    override fun onRecognizeStart() {
        notifyTalkState(1)
    }


    /**
     * 音声認識エラー
     */
    override fun onMicError() {
        // Each error or finish callback does the same thing: it stops buffering TTS, posts idle
        // state 0, vibrates, and restarts the repository.
        resetSpeech()
        recognizer.vibrate()
        recognizer.startRepository()
    }

    override fun onRecognizeCancel() {
        resetSpeech()
        recognizer.vibrate()
        recognizer.startRepository()
    }

    override fun onNoMatchError() {
        resetSpeech()
        recognizer.vibrate()
        recognizer.startRepository()
    }

    override fun onRecognizeFinish() {
        resetSpeech()
        recognizer.vibrate()
        recognizer.startRepository()
    }

    override fun onPhraseFinish() {
        notifyTalkState(2)
    }

    fun resetSpeech() {
        TtsManager.getInstance().run {
            if (this.isBuffering) {
                this.stop()
            }
        }
        notifyTalkState(0)
    }

    /**
     * Stop recognition and clean recognizer
     */
    fun pauseRecognizerSession() {
        recognizer.releaseRepository()
    }

    override fun onVolumeChanged(rmsdB: Short) {
        if (recognizer.muted) {
            return
        }
        if (rmsdB < 0) {
            return
        }
        // Levels are capped at 100: for example, 150 becomes 100 and 42 stays 42, while negative
        // values were already dropped above.
        val audioLevel = if (rmsdB < 100) rmsdB else 100
        view.setVolume(audioLevel.toInt())
    }

    fun handleStateFour(oldState: Int) {
        // Focus is requested only when the previous state was 2 or 3.
        if (oldState == 2 || oldState == 3) {
            view.onFocus()
        }
        view.onHide()
        talkState.onStateFour()
    }

    fun handleStateFive() {
        // State five puts the sound mode into barge-in, and the idle and finish states set it back
        // to normal.
        AlarmSoundTypes.setBargeIn(repository)
        view.setLocked(false)
        talkState.onStateFive()
    }

    fun handleStartState() {
        view.onRetryAll()
        view.showTalkingMic()
        talkState.onStartState()
    }

    fun handleStopState() {
        view.onScroll()
        view.onConnect()
        recognizer.stopRepository()
        talkState.onStopState()
    }

    fun handleSpeechInput(oldState: Int) {
        when (oldState) {
            2 -> {
                view.onAppear()
            }
            1 -> {
                view.onScroll()
                view.onConnect()
                recognizer.stopRepository()
            }
            else -> view.onConnect()
        }
        talkState.onSpeechInputState()
    }

    /**
     * Finishes the talk session
     */
    fun finishState() {
        scope.launch(Dispatchers.Main) {
            // Because this is launched, syncData(false) runs after the synchronous calls below
            // have finished.
            view.syncData(false)
        }
        view.onSelect()
        view.setLocked(false)
        AlarmSoundTypes.setNormal(repository)
        talkState.onFinishState()
    }

    fun handleIdleState(oldState: Int) {
        // A move from state 6 straight to idle throws.
        if (oldState == 6) throw Exception("IllegalStateTransition")

        // Disconnect is shown only when leaving state 1 or 2.
        if (oldState == 1 || oldState == 2) {
            view.onDisconnect()
        }
        view.onSelect()
        view.setLocked(false)
        AlarmSoundTypes.setNormal(repository)
        talkState.onIdleState()
    }

    /**
     * Get VOICE recognition result
     *
     * @return voice result
     */
    suspend fun getRecognizeResult(): String? {
        // While in state one, a call stops the recognizer and returns null instead of starting a
        // new recognition.
        if (eventDispatcher.isStateOne()) {
            recognizer.stopRecognizer()
            return null
        }
        val ttsManager = TtsManager.getInstance()
        when {
            // If TTS is speaking or the state is four, a call stops both the speech and the
            // recognizer, then falls through to return null.
            ttsManager.isBuffering || eventDispatcher.isStateFour() -> {
                ttsManager.stop()
                recognizer.stopRecognizer()
            }
            PermissionHelper.isAudioDenied(view.context) -> {
                view.onError()
            }
            !DeviceIdProvider.isAvailable(view.context.applicationContext) -> {
                view.onDisappear()
            }
            else -> {
                // This runs alongside the recognition: it turns sync off, loads all data, waits
                // 500 ms, then turns sync back on.
                scope.launch(Dispatchers.IO) {
                    view.syncData(false)
                    view.loadAll()
                    delay(500)
                    view.syncData(true)
                }
                recognizer.finishRecognition()
                scope.launch(Dispatchers.IO) {
                    recognizer.volumeChangeReceiver()
                }
                // This suspends until the use case delivers a result, and the callback passed here
                // does nothing.
                val fixNullResult = recognizer.recognizeResultReceiver {
                    // no-op
                }
                // A null raw result stays null. Otherwise the parser's output is trimmed, so "
                // hello " becomes "hello".
                val recognizeResult = fixNullResult?.let {
                    resultParser.transcribeOrNull(fixNullResult)
                }
                return if (recognizeResult == null) recognizeResult
                else recognizeResult.trim()
            }
        }
        // The permission, availability and stop branches all end here with null.
        return null
    }

    fun loadAnimation() {
        // The cast throws if the scale animation's root is not a set.
        AnimationUtils.loadAnimation(view.context.applicationContext, R.anim.scale).run {
            (this as AnimationSet)
        }
    }
}
