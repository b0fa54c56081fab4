package jp.co.weltalin.android.vassist.presenter

/**
 * The talk states of a voice screen, as VoiceRecognizePresenter passes them on to the screen's own
 * logic.
 */
interface AlarmStopListener {
    fun onIdleState()
    fun onStartState()
    fun onStopState()
    fun onSpeechInputState()
    fun onStateFour()
    fun onStateFive()
    fun onFinishState()
}
