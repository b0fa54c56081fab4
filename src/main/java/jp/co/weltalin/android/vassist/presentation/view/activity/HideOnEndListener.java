/*
 * Animator listener that sets the visibility of the view given at construction to 8 once an
 * animation ends; UpdatedInformationActivity's fadeOut attaches it.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideOnEndListener extends AnimatorListenerAdapter {

    final View $view;

    HideOnEndListener(View view) {
        super();
        $view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        $view.setVisibility(8);
    }
}
