/*
 * Drives one ValueAnimator over the integer range and forwards its start, per-frame values and end
 * to the AnimationListener passed to start, along with the target view. The constructor registers
 * the runner on the animator for both kinds of callback, so every callback reaches whichever
 * listener start stored last.
 */
package jp.co.weltalin.android.vassist.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.Objects;

class ValueAnimationRunner extends BaseAnimation implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private AnimationListener listener;
    private final ValueAnimator animator;

    public ValueAnimationRunner(View view, int startValue, int endValue) {
        super(view, startValue, endValue);

        animator = ValueAnimator.ofInt(startValue, endValue);

        animator.setRepeatCount(0);
        animator.addListener(this);
        animator.addUpdateListener(this);
    }

    @Override
    public void start(AnimationListener listener) {
        Objects.requireNonNull(listener, "");

        // Cancelling before the listener is swapped means the end callback that ValueAnimator
        // sends for a cancelled run still goes to the previous listener, not the new one.
        animator.cancel();
        this.listener = listener;
        animator.start();
    }

    @Override
    public void setDuration(long ms) {
        animator.setDuration(ms);
    }

    @Override
    public void setInterpolator(Interpolator i) {
        animator.setInterpolator(i);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.onEnd(view);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        listener.onStart(view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofInt makes the animated value an Integer, so this cast holds.
        listener.onUpdate(view, (Integer)animation.getAnimatedValue());
    }

    /**
     * A cancel is not passed on by itself; the listener sees it only through the onEnd that
     * ValueAnimator sends after it.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        // NOP
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // NOP
    }
}
