/*
 * Shared base for the animations here: it fixes the target view and the integer range when built
 * and leaves starting, duration and interpolator to subclasses.
 */
package jp.co.weltalin.android.vassist.anim;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.Objects;

public abstract class BaseAnimation implements AnimationHost {

    protected final View view;
    protected final int endValue;
    protected final int startValue;

    public BaseAnimation(View view, int startValue, int endValue) {
        // A null view fails here, so subclasses can hand view to listeners without checking it.
        Objects.requireNonNull(view, "View must not be null");

        this.view = view;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public abstract void setDuration(long ms);

    public abstract void setInterpolator(Interpolator i);
}
