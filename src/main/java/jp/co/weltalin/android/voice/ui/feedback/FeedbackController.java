/*
 * Forwards sound and vibration feedback requests to a FeedbackPlayer, gating each request on a
 * flag read from VoiceConfig at call time. applyResourceIds copies the configured jingle resource
 * ids into the player. It has to run before the first play call, because the player loads its
 * sounds once, on first use, from whatever ids it holds at that moment. release frees the player's
 * pool and worker thread.
 */
package jp.co.weltalin.android.voice.ui.feedback;

import android.content.Context;

import jp.co.weltalin.android.voice.ui.VoiceConfig;

public class FeedbackController {
    private final VoiceConfig config;
    private final FeedbackPlayer player;

    public FeedbackController(Context context, VoiceConfig config) {
        this(config, new FeedbackPlayer(context));
    }

    /**
     * Lets code in this package supply the player directly instead of building one from a Context.
     */
    FeedbackController(VoiceConfig config, FeedbackPlayer player) {
        this.config = config;
        this.player = player;
    }

    /**
     * Each jingle id fills one player slot; an id of 0 leaves that slot without a sound, so its
     * play call does nothing.
     */
    public void applyResourceIds() {
        player.setStartResId(config.getJingleStart());
        player.setSuccessResId(config.getJingleSuccess());
        player.setCancelResId(config.getJingleCancel());
        player.setFailureResId(config.getJingleError());
    }

    public void playStartFeedback() {
        if (config.isCancelable()) player.playStart();
    }

    public void playCancelFeedback() {
        if (config.isCancelable()) player.playCancel();
    }

    public void playFailureFeedback() {
        if (config.isCancelable()) player.playFailure();
    }

    public void playSuccessFeedback() {
        if (config.isCancelable()) player.playSuccess();
    }

    public void vibrateStartFeedback() {
        if (config.isFinishOnResult()) player.vibrateStart();
    }

    public void vibrateCancelFeedback() {
        if (config.isFinishOnResult()) player.vibrateCancel();
    }

    public void vibrateFailureFeedback() {
        if (config.isFinishOnResult()) player.vibrateFailure();
    }

    public void vibrateSuccessFeedback() {
        if (config.isFinishOnResult()) player.vibrateSuccess();
    }

    /**
     * After release, a later play call rebuilds the pool from the ids still held by the player.
     */
    public void release() {
        player.release();
    }
}
