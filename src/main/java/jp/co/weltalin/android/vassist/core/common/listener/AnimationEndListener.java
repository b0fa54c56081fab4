package jp.co.weltalin.android.vassist.core.common.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener that only hears the end of the animation.
 */
public abstract class AnimationEndListener extends AnimatorListenerAdapter {

    @Override
    public abstract void onAnimationEnd(Animator animation);
}
