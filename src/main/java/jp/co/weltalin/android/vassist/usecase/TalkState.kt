package jp.co.weltalin.android.vassist.usecase

/**
 * What the voice engine reports to the voice screen's presenter, passed on by VoiceRecognizeUseCase.
 * Phrase and wake-up progress are nothing to the presenter by default; the further errors end a
 * recognition as a mic error does.
 */
interface TalkState {
    fun onVolumeChanged(volume: Short)
    fun onRecognizeStart()
    fun onPhraseStart() {}
    fun onPhraseFinish()
    fun onRecognizeFinish()
    fun onRecognizeCancel()
    fun onMicError()
    fun onNoMatchError()
    fun onNetworkError() = onMicError()
    fun onServerError() = onMicError()
    fun onTimeoutError() = onMicError()
    fun onWakeUpStart() {}
    fun onWakeUpStop() {}
}
