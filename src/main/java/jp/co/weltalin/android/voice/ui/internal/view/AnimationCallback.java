package jp.co.weltalin.android.voice.ui.internal.view;

/** Runs when an animation of the voice screen has ended. */
public interface AnimationCallback {
    void onAnimationEnd();
}
