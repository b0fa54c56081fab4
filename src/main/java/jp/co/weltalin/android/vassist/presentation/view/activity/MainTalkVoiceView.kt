/*
 * Connects a push-to-talk mic button to VoiceRecognizePresenter and passes recognised text to the
 * send consumer. The constructor registers this object as the presenter's talk-state listener and
 * as a lifecycle observer. The lifecycle then drives the engine: start on ON_START, pause on
 * ON_STOP, and teardown on ON_DESTROY. Recognition sessions run as coroutines on the main
 * dispatcher, and `listening` tracks at most one of them. The presenter's callbacks switch the mic
 * image between its talking and default views, and they handle permission and failure errors.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity

import android.Manifest
import android.content.Context
import androidx.core.util.Consumer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import jp.co.weltalin.android.vassist.R
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils
import jp.co.weltalin.android.vassist.dialog.FilterSelectDialog
import jp.co.weltalin.android.vassist.mapper.NbestResultMapper
import jp.co.weltalin.android.vassist.presentation.view.AsyncView
import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushMicImageView
import jp.co.weltalin.android.vassist.presenter.AlarmStopListener
import jp.co.weltalin.android.vassist.presenter.VoiceRecognizePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The voice input of the main talk screen, the view of its VoiceRecognizePresenter: a tap on the
 * mic listens (a tap while listening stops), and the recognised text is sent as talk. The engine
 * is set up while the screen is started; with the wake-up word switched on, it listens for it.
 */
class MainTalkVoiceView(
    private val activity: BaseActivity,
    private val mic: PushMicImageView,
    private val send: Consumer<String>
) : AsyncView, LifecycleEventObserver, AlarmStopListener {

    /**
     * The same job parents `scope` and is passed to the presenter, so cancelling it on ON_DESTROY
     * also cancels every coroutine launched from this view.
     */
    private val job = Job()
    private val scope = CoroutineScope(job + Dispatchers.Main)
    private val presenter = VoiceRecognizePresenter(this, job, false)
    private var listening: Job? = null

    init {
        presenter.talkState = this
        mic.setChangeDefaultMicButtonFlag(true)
        mic.setDefaultView(activity.resources)
        mic.setOnClickListener { listen() }
        activity.lifecycle.addObserver(this)
    }

    /** Listens for one talk, or stops the one being heard. */
    fun listen() {
        if (!presenter.eventDispatcher.isStateOne()) {
            listening?.cancel()
        }
        // A new session is launched on every tap. The recognised text is forwarded only when it is
        // neither null nor empty.
        val session = scope.launch {
            val text = presenter.getRecognizeResult()
            if (!text.isNullOrEmpty()) {
                send.accept(text)
            }
        }
        // The new session becomes `listening` only when no tracked session is still active;
        // otherwise `listening` keeps pointing at the one already running.
        if (listening?.isActive != true) {
            listening = session
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> presenter.startRecognizer()
            // The tracked session is cancelled before the recognizer pauses, so no result from a
            // stopped screen reaches `send`.
            Lifecycle.Event.ON_STOP -> {
                listening?.cancel()
                presenter.pauseRecognizer()
            }
            Lifecycle.Event.ON_DESTROY -> job.cancel()
            else -> {}
        }
    }

    override fun getContext(): Context = activity

    /** No microphone permission: the rationale when Android asks for it, else the request. */
    override fun onError() {
        // Nothing happens unless audio is denied. The FilterSelectDialog appears when Android
        // advises a rationale; otherwise the permission is requested with request code 0.
        if (PermissionHelper.isAudioDenied(activity)) {
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                FilterSelectDialog().show(activity.supportFragmentManager, FilterSelectDialog::class.java.name)
            } else {
                PermissionHelper.requestAudioPermission(activity, 0)
            }
        }
    }

    /** The recognition failed. */
    override fun onHide() {
        // The running session is cancelled before the failure alert (tag "mic_tap_error") is
        // shown.
        listening?.cancel()
        TalkUtils.showSimpleAlert(activity.supportFragmentManager,
                activity.getString(R.string.dialog_title_voice_recognition_fail),
                activity.getString(R.string.dialog_message_voice_recognition_fail),
                -1,
                "mic_tap_error")
    }

    override fun showTalkingMic() {
        mic.setTalkingView(activity.resources)
    }

    override fun onScroll() {
        mic.setDefaultView(activity.resources)
    }

    override fun onDisconnect() {
        mic.setDefaultView(activity.resources)
    }

    override suspend fun syncData(bool: Boolean) {}
    override suspend fun loadAll() {}
    override fun onDisappear() {}
    override fun onConnect() {}
    override fun onFocus() {}
    override fun onAppear() {}
    override fun onRetryAll() {}
    override fun onSelect() {}
    override fun setVolume(volume: Int) {}
    override fun setLocked(locked: Boolean) {}

    override fun onIdleState() {}
    /** A recognition the wake-up word started: what it hears is talk too. */
    override fun onStartState() {
        // Skips the launch while a tracked session is active, so a wake-word start cannot stack a
        // second tracked session on a tap-started one.
        if (listening?.isActive != true) {
            listening = scope.launch {
                // A null result ends the coroutine without sending. The transcription is trimmed,
                // so whitespace-only text counts as empty and is not sent.
                val result = presenter.recognizer.recognizeResultReceiver {} ?: return@launch
                val text = NbestResultMapper().transcribeOrNull(result)?.trim()
                if (!text.isNullOrEmpty()) {
                    send.accept(text)
                }
            }
        }
    }
    override fun onStopState() {}
    override fun onSpeechInputState() {}
    override fun onStateFour() {}
    override fun onStateFive() {}
    override fun onFinishState() {}
}
