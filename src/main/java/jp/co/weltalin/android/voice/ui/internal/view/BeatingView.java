/*
 * Draws one filled circle centred in the view. Its radius combines three values: the volume set
 * from outside, a repeating beat, and a shrink scale. startBeating and startAnimation each cancel
 * what they would replace, so at most one beat animator and one shrink animator run. stopAnimation
 * returns the circle to its rest size. The colour is fixed until setConfig replaces it with the
 * config's text colour.
 */
package jp.co.weltalin.android.voice.ui.internal.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import jp.co.weltalin.android.voice.ui.VoiceConfig;

/**
 * The voice screen's listening circle: its size follows the volume, it beats while waiting for
 * speech, and shrinks away before the screen closes.
 */
public class BeatingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float volume;
    private float beat;
    /**
     * 1 is full size; the shrink animator drives it to 0.
     */
    private float scale = 1f;
    private ValueAnimator beating;
    private ValueAnimator ending;

    public BeatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF4B5A);
    }

    public void setConfig(VoiceConfig config) {
        paint.setColor(config.getTextColor());
        invalidate();
    }

    /** @param volume 0..1 */
    public void setVolume(float volume) {
        this.volume = volume;
        invalidate();
    }

    public void startBeating() {
        cancelBeats();
        // Each 800 ms cycle goes 0, 1, 0, so the circle swells and settles back, repeating until
        // cancelled.
        beating = ValueAnimator.ofFloat(0f, 1f, 0f);
        beating.setDuration(800);
        beating.setRepeatCount(ValueAnimator.INFINITE);
        beating.addUpdateListener(a -> {
            beat = (float) a.getAnimatedValue();
            invalidate();
        });
        beating.start();
    }

    public void cancelBeats() {
        if (beating != null) {
            beating.cancel();
            beating = null;
        }
        // Reset here so the circle drops to its rest size at once, not at the last animated value.
        beat = 0f;
        invalidate();
    }

    public void stopAnimation() {
        cancelBeats();
        if (ending != null) {
            // ValueAnimator.cancel also fires onAnimationEnd, so the listeners are removed first;
            // otherwise a cancelled shrink would still run its callback.
            ending.removeAllListeners();
            ending.cancel();
            ending = null;
        }
        scale = 1f;
        invalidate();
    }

    /** Shrinks the circle away, then runs the callback. */
    public void startAnimation(final AnimationCallback callback) {
        stopAnimation();
        ending = ValueAnimator.ofFloat(1f, 0f);
        ending.setDuration(300);
        ending.addUpdateListener(a -> {
            scale = (float) a.getAnimatedValue();
            invalidate();
        });
        ending.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the callback, so a callback that calls stopAnimation or
                // startAnimation finds no shrink running.
                ending = null;
                callback.onAnimationEnd();
            }
        });
        ending.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // For a 200×100 view, max is 50: volume 0, beat 0 and scale 1 give 25; volume 1 and beat 1
        // give 50; scale 0 gives 0.
        float radius = max * scale * (0.5f + 0.3f * volume + 0.2f * beat);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
