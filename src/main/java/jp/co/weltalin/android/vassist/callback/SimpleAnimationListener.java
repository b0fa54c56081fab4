package jp.co.weltalin.android.vassist.callback;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that does nothing; subclasses override the events they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
