/*
 * Adapts the voice engine's wake-up and recognition callbacks to coroutine channels and lambdas.
 * N-best results, wake-up results and volume levels are sent to their channels from coroutines
 * launched in the given scope on the Main dispatcher, so each callback returns without waiting for
 * a receiver. State changes are mapped at once instead: failure states become a VoiceError passed
 * to the shared onFailure, and other states go to onRecognizeSuccess or onWakeUpSuccess. A
 * launched send stays suspended until its channel has room, so the channels must be consumed.
 */
package jp.co.weltalin.android.vassist.usecase

import jp.co.weltalin.android.yjvoice.YJVONbestResult
import jp.co.weltalin.android.yjvoice.YJVORecognizeResult
import jp.co.weltalin.android.yjvoice.YJVO_STATE
import jp.co.weltalin.android.yjvoice.YJVO_TYPE
import jp.co.weltalin.android.yjvoice.wakeup.YJVOWakeUpExListener
import jp.co.weltalin.android.yjvoice.wakeup.YJVOWakeUpResult
import jp.co.weltalin.android.yjvoice.wakeup.YJVO_WAKEUP_STATE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

class YjVoiceListener(
    private val scope: CoroutineScope,
    private val recognizeChannel: Channel<YJVONbestResult>,
    private val wakeUpChannel: Channel<YJVOWakeUpResult>,
    private val onRecognizeSuccess: (YJVO_STATE) -> Unit,
    private val onWakeUpSuccess: (YJVO_WAKEUP_STATE) -> Unit,
    private val onFailure: (VoiceError) -> Unit,
    private val onRecordStart: () -> Unit,
    private val volumeChannel: Channel<Short>
) : YJVOWakeUpExListener {

    /**
     * One failure type serves both the recognition path and the wake-up path, so a single
     * onFailure lambda receives errors from both.
     */
    sealed class VoiceError {
        object RecognizeCancelled : VoiceError()
        object RecognizeFailed : VoiceError()
        object VoiceTooLong : VoiceError()
        object RecognizeTimeout : VoiceError()
        object WakeUpFailed : VoiceError()
        object NoCandidates : VoiceError()
        object NoResult : VoiceError()
        object ResultTimeout : VoiceError()
    }

    /**
     * Checks run in this order. A result that is not N-best gives NoResult. A null N-best payload
     * is dropped with no callback at all. Zero candidates gives NoCandidates, and a timeout status
     * gives ResultTimeout. Any result left is sent to recognizeChannel.
     */
    override fun onRecognizeResult(requestId: Int, nbestResult: YJVORecognizeResult) {
        if (nbestResult.type != YJVO_TYPE.NBEST) {
            onFailure(VoiceError.NoResult)
            return
        }
        val nbest = nbestResult.getNbestResult() ?: return

        if (nbest.candCount < 1) {
            onFailure(VoiceError.NoCandidates)
            return
        }

        when (nbest.status) {
            YJVONbestResult.YJVO_STATE_RESULT.RESULT_STATE_TIMEOUT -> {
                onFailure(VoiceError.ResultTimeout)
                return
            }
            // Partial results are forwarded like final ones
            YJVONbestResult.YJVO_STATE_RESULT.RESULT_STATE_PARTIAL -> {
                // Partial results take the same send as final ones, so receivers must read
                // nbest.status to tell them apart.
                scope.launch(Dispatchers.Main) {
                    recognizeChannel.send(nbest)
                }
                return
            }
            else -> Unit
        }

        scope.launch(Dispatchers.Main) {
            recognizeChannel.send(nbest)
        }
    }

    override fun onRecognizeState(state: YJVO_STATE) {
        when (state) {
            YJVO_STATE.RECOGNIZE_CANCEL -> {
                onFailure(VoiceError.RecognizeCancelled)
            }

            YJVO_STATE.RECOGNIZE_ERROR -> {
                onFailure(VoiceError.RecognizeFailed)
            }

            YJVO_STATE.VOICE_TOO_LONG -> {
                onFailure(VoiceError.VoiceTooLong)
            }

            YJVO_STATE.RECOGNIZE_TIMEOUT -> {
                onFailure(VoiceError.RecognizeTimeout)
            }

            YJVO_STATE.RECOGNIZE_START,
            YJVO_STATE.PHRASE_START,
            YJVO_STATE.PHRASE_FINISH,
            YJVO_STATE.RECOGNIZE_FINISH -> {
                onRecognizeSuccess(state)
            }

            else -> {
                // Any state not listed above is reported as RecognizeFailed rather than ignored.
                onFailure(VoiceError.RecognizeFailed)
            }
        }
    }

    override fun onRecordingStart() {
        onRecordStart()
    }

    override fun onVolumeChanged(volume: Short) {
        scope.launch(Dispatchers.Main) {
            volumeChannel.send(volume)
        }
    }

    override fun onWakeUpResult(result: YJVOWakeUpResult) {
        scope.launch(Dispatchers.Main) {
            wakeUpChannel.send(result)
        }
    }

    override fun onWakeUpState(state: YJVO_WAKEUP_STATE) {
        // Unlike recognition, only WAKEUP_ERROR counts as a failure here; every other wake-up
        // state is passed to onWakeUpSuccess.
        when (state) {
            YJVO_WAKEUP_STATE.WAKEUP_ERROR -> {
                onFailure(VoiceError.WakeUpFailed)
            }

            else -> {
                onWakeUpSuccess(state)
            }
        }
    }
}
