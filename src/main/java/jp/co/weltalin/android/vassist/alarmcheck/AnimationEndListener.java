package jp.co.weltalin.android.vassist.alarmcheck;

import android.view.animation.Animation;

/**
 * An animation listener that only hears the end of the animation.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
        // only the end is of interest
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // only the end is of interest
    }

    @Override
    public abstract void onAnimationEnd(Animation animation);
}
