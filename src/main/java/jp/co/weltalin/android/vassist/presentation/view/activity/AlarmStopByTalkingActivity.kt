/*
 * Runs a screen where the user stops an alarm by speaking a displayed code. onCreate builds an
 * AlarmStopByTalkingPresenter and a VoiceRecognizePresenter that share one Job, and the activity
 * then serves as the view both of them call back into. Recognition callbacks swap between the mic
 * button and the "operating" mic layout, and they drive the footer IndicatorView. When a result
 * arrives, fetchData shows the user's words first, then shows and speaks an assist message through
 * TtsManager. On unlock or the five-times case, it disables the mic before doing so.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import jp.co.weltalin.android.vassist.GlobalApplication
import jp.co.weltalin.android.vassist.R
import jp.co.weltalin.android.vassist.alarm.domain.log.LogRepositoryImpl
import jp.co.weltalin.android.vassist.alarm.login.LoginTokenProvider
import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils
import jp.co.weltalin.android.vassist.presenter.AlarmStopByTalkingPresenter
import jp.co.weltalin.android.vassist.presenter.VoiceRecognizePresenter
import jp.co.weltalin.android.vassist.presentation.view.AsyncView
import jp.co.weltalin.android.vassist.presentation.view.DataView
import jp.co.weltalin.android.vassist.dialog.FilterSelectDialog
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences
import jp.co.weltalin.android.vassist.presentation.view.custom_view.IndicatorView
import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushMicImageView
import jp.co.weltalin.android.vassist.util.TtsListener
import jp.co.weltalin.android.vassist.util.TtsManager
import jp.co.weltalin.android.yssens2.PvRequester
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Open so that subclasses can override showFooterFlag and setMicIcon.
 */
open class AlarmStopByTalkingActivity : BaseActivity(), DataView, AsyncView {

    /**
     * Assigned in onCreate before initViews runs, because initViews reads presenter.code to fill
     * in the code text.
     */
    private lateinit var presenter: AlarmStopByTalkingPresenter

    /**
     * Loaded once in initViews and reused by every onConnect call, so onConnect must not run
     * before onCreate has finished.
     */
    private lateinit var rollingVoiceAnimationSet: AnimationSet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_stop_by_talking)

        // The same Job instance goes to both presenters, and the voice presenter is also handed to
        // the alarm presenter.
        val job = Job()
        // The token provider and PvRequester get the application context, while the log repository
        // gets this activity as its context.
        val loginTokenProvider = LoginTokenProvider(GlobalApplication.getInstance().applicationContext)
        val voiceRecognizePresenter = VoiceRecognizePresenter(this, job, true)
        val yssens = PvRequester(GlobalApplication.getInstance().applicationContext)
        val logRepository = LogRepositoryImpl(getActivityContext(), yssens, loginTokenProvider)
        presenter = AlarmStopByTalkingPresenter(this, job, voiceRecognizePresenter, logRepository)
        // Callbacks are registered before the views are wired, so the presenter is ready before
        // any click can reach it.
        presenter.registerCallbacks()

        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is torn down after the framework's own onDestroy has run.
        presenter.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, not only on first creation.
        presenter.onKeyguardCheck()
    }

    override fun onStop() {
        super.onStop()
        // Each stop hands control to the presenter's onRestart.
        presenter.onRestart()
    }

    /**
     * Both the mic button and the operating layout route to onClickMicButton, so a tap works
     * whichever one setMicIcon or setLocked has left visible.
     */
    private fun initViews() {
        (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView)
                .setOnClickListener { presenter.onClickMicButton() }
        (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView).run { setDefaultView(resources) }
        findViewById<View>(R.id.layoutMicOperating).setOnClickListener { presenter.onClickMicButton() }

        rollingVoiceAnimationSet = AnimationUtils.loadAnimation(applicationContext, R.anim.rolling_voice) as AnimationSet

        (findViewById<View>(R.id.alarmStopByTalkingNumber) as TextView).text = getString(R.string.howlinger_alarm_check_code, presenter.code)
    }

    /**
     * isUnlocked takes priority over isFiveTimes; for example, (true, true) gives the unlock
     * message and (false, false) gives the mismatch text. The displayed text and the spoken text
     * come from separate string resources in each branch.
     */
    fun showAssistVoiceText(isUnlocked: Boolean, isFiveTimes: Boolean, ttsListener: TtsListener) {
        val anim = AnimationUtils.loadAnimation(applicationContext, R.anim.assist_voice_fade_in)
        if (isUnlocked) {
            (findViewById<View>(R.id.alarmStopByTalkingAssistVoiceText) as TextView).text = getString(R.string.assist_voice_will_unloack)
            val msg = getString(R.string.assist_speech_will_unlock)
            speakAssistVoice(msg, ttsListener)
        } else if (isFiveTimes) {
            (findViewById<View>(R.id.alarmStopByTalkingAssistVoiceText) as TextView).text = getString(R.string.assist_voice_5_times)
            val msg = getString(R.string.assist_speech_5_times)
            speakAssistVoice(msg, ttsListener)
        } else {
            (findViewById<View>(R.id.alarmStopByTalkingAssistVoiceText) as TextView).text = getString(R.string.assist_voice_mismatch)
            val msg = getString(R.string.text_error_unlock_number_kana)
            speakAssistVoice(msg, ttsListener)
        }
        (findViewById<View>(R.id.alarmStopByTalkingAssistVoiceTextLayout) as LinearLayout).visibility = View.VISIBLE
        (findViewById<View>(R.id.alarmStopByTalkingAssistVoiceText) as TextView).startAnimation(anim)
    }

    /**
     * Runs on the shared TtsManager instance, so it also cuts off speech begun elsewhere while
     * buffering.
     */
    private fun speakAssistVoice(text: String, listener: TtsListener) {
        val aiTalkHelper = TtsManager.getInstance()
        val prefs = AppPreferences.getInstance()
        if (aiTalkHelper.isBuffering) { // 複数回speakを呼び出さないように
            aiTalkHelper.stop()
        }
        // The speed is read from preferences on every call, so a changed talk-speed setting
        // applies to the next message.
        aiTalkHelper.setSpeed(prefs.talkSpeed)
        aiTalkHelper.speak(this, text, listener)
    }

    /**
     * Hides the notify layout, so the first recognized phrase replaces the initial notice.
     */
    fun showUserVoiceText(voice: String) {
        val anim = AnimationUtils.loadAnimation(applicationContext, R.anim.user_voice_fade_in)
        (findViewById<View>(R.id.alarmStopByTalkingNotifyTextLayout) as LinearLayout).visibility = View.GONE
        (findViewById<View>(R.id.alarmStopByTalkingUserVoiceText) as TextView).text = voice
        (findViewById<View>(R.id.alarmStopByTalkingUserVoiceTextLayout) as LinearLayout).visibility = View.VISIBLE
        (findViewById<View>(R.id.alarmStopByTalkingUserVoiceText) as TextView).startAnimation(anim)
    }

    /**
     * Resets the footer indicator to zero volume with its flag cleared; onDisconnect and onScroll
     * also call it.
     */
    override fun onAppear() {
        (findViewById<View>(R.id.alarmStopByTalkingFooter).findViewById<View>(R.id.indicatorView) as IndicatorView).resetVolume()
        (findViewById<View>(R.id.alarmStopByTalkingFooter).findViewById<View>(R.id.indicatorView) as IndicatorView).setFlag(false)
    }

    override fun onFocus() {
        // Returns silently if the layout has no operating mic image.
        if (findViewById<View>(R.id.imageMicOperating) as ImageView? == null) return
        (findViewById<View>(R.id.imageMicOperating) as ImageView).clearAnimation()
    }

    /**
     * Switches to the operating layout with the rolling icon, clearing any running animation so
     * the rolling animation restarts from the beginning.
     */
    override fun onConnect() {
        if (findViewById<View>(R.id.imageMicOperating) as ImageView? == null) return
        setMicIcon(R.drawable.voice_mic_rolling)
        (findViewById<View>(R.id.imageMicOperating) as ImageView).clearAnimation()
        (findViewById<View>(R.id.imageMicOperating) as ImageView).startAnimation(rollingVoiceAnimationSet)
    }

    /**
     * Restores the mic button's default look and resets its scale to 1.0 on both axes before
     * resetting the indicator.
     */
    override fun onDisconnect() {
        if (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView? != null) {
            (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView).setDefaultView(getActivityContext().resources)
            (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView).scaleY = 1.0f
            (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView).scaleX = 1.0f
        }
        onAppear()
    }

    /**
     * Shows the operating layout, stops the rolling animation, and puts back the static mic icon;
     * setMicIcon also hides the mic button.
     */
    override fun onDisappear() {
        if (findViewById<View>(R.id.imageMicOperating) as ImageView? == null) return
        if (findViewById<View>(R.id.layoutMicOperating) as RelativeLayout? == null) return

        if ((findViewById<View>(R.id.layoutMicOperating) as RelativeLayout).visibility == View.GONE) {
            (findViewById<View>(R.id.layoutMicOperating) as RelativeLayout).visibility = View.VISIBLE
        }

        (findViewById<View>(R.id.imageMicOperating) as ImageView).clearAnimation()
        setMicIcon(R.drawable.voice_mic)
    }

    /**
     * Intentionally empty.
     */
    override fun onSelect() {
    }

    /**
     * Same reset as onDisconnect: default mic button, unit scale, cleared indicator.
     */
    override fun onScroll() {
        if (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView? != null) {
            (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView).setDefaultView(getActivityContext().resources)
            (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView).scaleY = 1.0f
            (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView).scaleX = 1.0f
        }
        onAppear()
    }

    override fun onError() {
        // Acts only when the device is restricted and audio permission is denied. It shows
        // FilterSelectDialog if a rationale is expected; otherwise it asks for RECORD_AUDIO with
        // request code 0.
        if (DeviceUtils.isRestrictedDevice() && PermissionHelper.isAudioDenied(this)) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                val dialog = FilterSelectDialog()
                dialog.show(supportFragmentManager, FilterSelectDialog::class.java.name)
            } else {
                PermissionHelper.requestAudioPermission(this, 0)
            }
        }
    }

    /**
     * Intentionally empty.
     */
    override fun onRetryAll() {
    }

    /**
     * Shows a simple alert about failed voice recognition, tagged "mic_tap_error".
     */
    override fun onHide() {
        TalkUtils.showSimpleAlert(supportFragmentManager,
                getString(R.string.dialog_title_voice_recognition_fail),
                getString(R.string.dialog_message_voice_recognition_fail),
                -1,
                "mic_tap_error")
    }

    /**
     * Switches to the main dispatcher because callers are coroutines, and focusability always
     * mirrors clickability.
     */
    override suspend fun syncData(isClickable: Boolean) {
        withContext(Dispatchers.Main) {
            (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView).isClickable = isClickable
            (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView).isFocusable = isClickable
        }
    }

    /**
     * Plays the mic button's release animation on the main thread.
     */
    override suspend fun loadAll() {
        withContext(Dispatchers.Main) {
            (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView).animateRelease()
        }
    }

    /**
     * `or` evaluates both flags; the mic is disabled only when at least one is true. For example,
     * (false, true) disables it and then shows the five-times message.
     */
    override suspend fun fetchData(text: String, isUnlocked: Boolean, isFiveTimes: Boolean, listener: TtsListener) {
        if (isUnlocked or isFiveTimes) {
            syncData(false)
        }
        showUserVoiceText(text)
        showAssistVoiceText(isUnlocked, isFiveTimes, listener)
    }

    /**
     * Returns if the mic button is absent. Otherwise it shows the talking look, plays the release
     * animation and raises the footer flag.
     */
    override fun showTalkingMic() {
        if (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView? == null) return
        (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView).setTalkingView(getActivityContext().resources)
        (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView).animateRelease()
        showFooterFlag()
    }

    /**
     * Open so that subclasses can change how the flag is shown.
     */
    open fun showFooterFlag() {
        (findViewById<View>(R.id.alarmStopByTalkingFooter).findViewById<View>(R.id.indicatorView) as IndicatorView).setFlag(true)
    }

    /**
     * super is not called, so the back key cannot leave this screen.
     */
    override fun onBackPressed() {
        // block
    }

    /**
     * Always clears the operating animation first via onFocus. It then returns early if the mic
     * button is already visible and the operating layout is already gone, since nothing needs
     * swapping.
     */
    override fun setLocked(unlocked: Boolean) {
        onFocus()
        if (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView? == null) return
        if (findViewById<View>(R.id.layoutMicOperating) as RelativeLayout? == null) return
        if (findViewById<View>(R.id.alarmStopByTalkingMicButton).visibility == View.VISIBLE && findViewById<View>(R.id.layoutMicOperating).visibility == View.GONE) return

        (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView?)?.clearAnimation()
        // On unlock the swap is animated; otherwise the button and layout swap at once.
        if (unlocked) {
            val animation = AnimationUtils.loadAnimation(getActivityContext(), R.anim.reveal_mic_button_animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                // The operating layout is hidden only once the reveal animation has finished.
                override fun onAnimationEnd(animation: Animation) {
                    (findViewById<View>(R.id.layoutMicOperating) as RelativeLayout).visibility = View.GONE
                }

                // The button is made visible at the start so the reveal animation can be seen.
                override fun onAnimationStart(animation: Animation) {
                    (findViewById<View>(R.id.alarmStopByTalkingMicButton)).visibility = View.VISIBLE
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            (findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton) as PushMicImageView)
                    .startAnimation(animation)
        } else {
            (findViewById<View>(R.id.alarmStopByTalkingMicButton)).visibility = View.VISIBLE
            (findViewById<View>(R.id.layoutMicOperating) as RelativeLayout).visibility = View.GONE
        }
    }

    /**
     * Passes the raw level straight to the indicator's volume animation.
     */
    override fun setVolume(i: Int) {
        (findViewById<View>(R.id.alarmStopByTalkingFooter).findViewById<View>(R.id.indicatorView) as IndicatorView).animateVolume(i)
    }

    /**
     * Returns whatever IntentHelper reports for the start attempt.
     */
    override fun handleIntent(intent: Intent): Boolean {
        return IntentHelper.startActivitySafely(this, intent)
    }

    /**
     * Returns this activity as a Context; onCreate uses it when building the log repository.
     */
    fun getActivityContext(): Context {
        return this
    }

    /**
     * Requires all three views to be present. It shows the operating layout with the given
     * drawable and hides the mic button, which is the reverse of what setLocked does.
     */
    open fun setMicIcon(id: Int) {
        if (findViewById<View>(R.id.imageMicOperating) as ImageView? == null) return
        if (findViewById<View>(R.id.layoutMicOperating) as RelativeLayout? == null) return
        if ((findViewById<View>(R.id.alarmStopByTalkingMicButton).findViewById<View>(R.id.imageMicButton)) == null) return

        (findViewById<View>(R.id.imageMicOperating) as ImageView).setImageDrawable(AppCompatResources.getDrawable(this, id))
        (findViewById<View>(R.id.layoutMicOperating) as RelativeLayout).visibility = View.VISIBLE
        (findViewById<View>(R.id.alarmStopByTalkingMicButton)).visibility = View.GONE
    }
}
