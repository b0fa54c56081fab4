/*
 * Lets the user stop a ringing alarm by speaking a random four-digit code. Recognition runs on the
 * IO dispatcher in onClickMicButton, and processRecognizeResult then runs on Main to compare the
 * text with code, count failures and report to the view. After a match, or after too many misses,
 * finishStopByTalking stops the ring service and reopens SplashActivity in alarm mode.
 * AlarmStopCallback pauses the ringing while the recognizer listens and restarts it when idle. All
 * coroutines hang off parentJob, which onDestroy cancels.
 */
package jp.co.weltalin.android.vassist.presenter

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender
import jp.co.weltalin.android.vassist.util.TtsListener
import jp.co.weltalin.android.vassist.presentation.model.service.AlarmRingService
import jp.co.weltalin.android.vassist.presentation.view.activity.SplashActivity
import jp.co.weltalin.android.vassist.presentation.view.DataView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlarmStopByTalkingPresenter(
    view: DataView,
    private val parentJob: Job,
    private val voiceRecognizePresenter: VoiceRecognizePresenter,
    private val logRepository: AlarmLogSender
) {
    companion object {
        /**
         * Number of wrong answers, counted across calls, at which the attempt is locked and the
         * alarm screen is closed.
         */
        private const val MAX_OK_TIMES = 5
        /**
         * Pause in milliseconds after a wrong answer before a locked attempt finishes.
         */
        private const val RESTART_DELAY = 2000
    }

    private lateinit var view: DataView
    /**
     * Children of parentJob, so cancelling parentJob in onDestroy also cancels recognition
     * launched here.
     */
    private val scope = CoroutineScope(parentJob + Dispatchers.Main)
    /**
     * Never reset, so misses add up over the presenter's lifetime.
     */
    private var failedAttempts = 0
    /**
     * Fixed once per presenter. The first digit is never 0, so the string always has four
     * characters.
     */
    val code = generateRandomCode().toString()

    init {
        setView(view)
    }

    /**
     * 4ケタのランダムなコードを生成する
     */
    private fun generateRandomCode(): Int {
        // 0-9のリストを作成
        val beforeCode = mutableListOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 0)

        // 1ケタ目
        // 末尾の0を除いた先頭9個から選ぶ
        val index = (Math.random() * 9).toInt()
        // Math.random() is below 1, so index is 0..8 and first is one of 1..9.
        var first: Int = beforeCode[if (index != 9) index else 8]
        // Removes the value, not the index, so the later digits are all different from the first
        // one.
        beforeCode.remove(first)
        // リストをシャッフル
        beforeCode.shuffle()

        // 2ケタ目と3ケタ目
        val second: Int = beforeCode[0]
        // Example: if first is 3 and the shuffled rest begins 7, 0, 5, the code is 3705.
        val third: Int = beforeCode[1]

        // 4ケタのコードを返却
        return first * 1000 + second * 100 + third * 10 + beforeCode[2]
    }

    fun setView(view: DataView) {
        this.view = view
    }

    fun matchesCode(result: String): Boolean {
        // Exact string match, so spaced or extra text such as "3 7 0 5" fails.
        return result == code
    }

    fun restartAlarmService() {
        val intent = Intent(view.context, AlarmRingService::class.java).apply {
            action = "restartAlarm"
        }
        view.context.startService(intent)
    }

    fun pauseAlarmService() {
        val intent = Intent(view.context, AlarmRingService::class.java).apply {
            action = "pauseAlarm"
        }
        view.context.startService(intent)
    }

    fun stopAlarmService() {
        val intent = Intent(view.context, AlarmRingService::class.java)
        view.context.stopService(intent)
    }

    suspend fun processRecognizeResult(result: String) {
        // The listener reads isOk and isLock when TTS finishes, so it sees the lock value set
        // later in this method.
        val isOk: Boolean = matchesCode(result) // 判定結果
        var isLock = false

        // ttsのコールバックの定義
        val lockListener = object : TtsListener {
            override fun onStart() {
                // The dispatcher state is set to 4 while the result is being spoken.
                voiceRecognizePresenter.eventDispatcher.setState(4)
            }

            override fun onError(failedMessage: String) {
                // After a correct or locked result, the state is set to 6. Otherwise it goes back
                // to 0 so the user can try again. Both changes are skipped once the dispatcher is
                // closed.
                if (isOk || isLock) {
                    if (!voiceRecognizePresenter.eventDispatcher.isClosed())
                        voiceRecognizePresenter.eventDispatcher.setState(6)
                } else {
                    if (!voiceRecognizePresenter.eventDispatcher.isClosed())
                        voiceRecognizePresenter.eventDispatcher.setState(0)
                }
            }

            override fun onStop() {
                if (isOk || isLock) {
                    if (!voiceRecognizePresenter.eventDispatcher.isClosed())
                        voiceRecognizePresenter.eventDispatcher.setState(6)
                } else {
                    if (!voiceRecognizePresenter.eventDispatcher.isClosed())
                        voiceRecognizePresenter.eventDispatcher.setState(0)
                }
            }
        }

        // 判定がNGの場合
        if (!isOk) {
            // NG回数を加算
            failedAttempts++

            // 一定回数NGが出ている場合
            if (failedAttempts >= MAX_OK_TIMES) {
                // Example: on the fifth wrong answer failedAttempts reaches 5, which locks the
                // attempt and leads to finishStopByTalking after 2000 ms.
                isLock = true
            }
            // 結果を伝える
            view.fetchData(result, isOk, isLock, lockListener)
            // Gives the spoken or shown result time to play before a locked attempt closes the
            // screen.
            delay(RESTART_DELAY.toLong())

            // 一定回数以上NGが続いたら
            if (isLock) {
                finishStopByTalking()
            }
        } else {
            // 結果を伝える
            view.fetchData(result, true, false, lockListener)
            delay(500)
            // A correct code finishes after a shorter 500 ms pause.
            finishStopByTalking()
        }
    }

    fun createAlarmSplashIntent(): Intent {
        val intent = Intent(view.context, SplashActivity::class.java).apply {
            putExtra("jp.co.weltalin.android.vassist.extra.ALARM_MODE", true)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // With NEW_TASK, CLEAR_TASK removes the current task so SplashActivity starts as its
            // root, with the alarm-mode extra set.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }

    suspend fun finishStopByTalking() {
        // サービスを停止
        stopAlarmService()

        // 音声認識を停止
        voiceRecognizePresenter.pauseRecognizerSession()
        // Waits one second after stopping recognition before handing the splash intent to the
        // view.
        delay(1000)
        view.handleIntent(createAlarmSplashIntent())
    }

    inner class AlarmStopCallback(presenter: VoiceRecognizePresenter) : AlarmStopListener {
        override fun onStateFive() {
            // do nothing
        }

        override fun onSpeechInputState() {
            // do nothing
        }

        override fun onStopState() {
            // do nothing
        }

        override fun onStateFour() {
            // do nothing
        }

        override fun onIdleState() {
            // When recognition is idle the ring service is restarted. When it starts listening
            // (onStartState) the ringing is paused, so the alarm sound does not mask the speech.
            restartAlarmService()
        }

        override fun onStartState() {
            pauseAlarmService()
        }

        override fun onFinishState() {
            // do nothing
        }
    }

    fun registerCallbacks() {
        voiceRecognizePresenter.loadAnimation()
        // Installs the callback so the recognizer's state changes drive the ring service.
        voiceRecognizePresenter.talkState = AlarmStopCallback(voiceRecognizePresenter)
    }

    fun onDestroy() {
        voiceRecognizePresenter.stopRecognizer()
        voiceRecognizePresenter.eventDispatcher.setState(6)
        // cancelAndJoin suspends, so it is launched from GlobalScope instead of the scope that is
        // being cancelled.
        GlobalScope.launch {
            parentJob.cancelAndJoin()
        }
    }

    fun onKeyguardCheck() {
        voiceRecognizePresenter.startRecognizer()
        val keyguardManager = view.context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        // With no keyguard service or an unlocked screen, listening starts at once. On a locked
        // screen it waits for the mic button.
        if (keyguardManager == null || !keyguardManager.isKeyguardLocked) {
            onClickMicButton()
        }
    }

    fun onClickMicButton() {
        // Skipped while the dispatcher is in state one. A null result is dropped without counting
        // as a miss.
        if (!voiceRecognizePresenter.eventDispatcher.isStateOne()) {
            scope.launch(Dispatchers.IO) {
                val result = voiceRecognizePresenter.getRecognizeResult()
                if (result != null) {
                    withContext(Dispatchers.Main) {
                        processRecognizeResult(result)
                    }
                }
            }
        }
    }

    fun onRestart() {
        restartAlarmService()
        // Ringing resumes and the recognizer is paused when the screen comes back.
        voiceRecognizePresenter.pauseRecognizer()
    }
}
