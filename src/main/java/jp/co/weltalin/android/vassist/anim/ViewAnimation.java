/*
 * Keeps a duration and an interpolator and builds a new ValueAnimationRunner from them on each
 * start. Each start therefore runs its own animator, and setter calls change only later starts.
 */
package jp.co.weltalin.android.vassist.anim;

import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Objects;

public class ViewAnimation extends BaseAnimation {
    /**
     * Defaults are 1000 ms and a linear interpolator.
     */
    private long duration = 1000;
    private Interpolator interpolator = new LinearInterpolator();
    
    public ViewAnimation(View view, int startValue, int endValue) {
        super(view, startValue, endValue);
    }

    @Override
    public void start(AnimationListener listener) {
        ValueAnimationRunner animator = new ValueAnimationRunner(view, startValue, endValue);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.start(listener);
    }

    @Override
    public void setDuration(long ms) {
        // Only negative values fail; 0 is accepted.
        if(ms < 0)
            throw new IllegalArgumentException("Duration must be positive");
        
        duration = ms;
    }

    @Override
    public void setInterpolator(Interpolator i) {
        Objects.requireNonNull(i, "Interpolator must not be null");
        interpolator = i;
    }
}
