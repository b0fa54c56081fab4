package jp.co.weltalin.android.voice.ui.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The voice screen's body: fades in when shown and out when hidden. */
public class RevealAnimationLayout extends FrameLayout {

    public RevealAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param callback run once shown; may be null */
    public void show(final AnimationCallback callback) {
        setAlpha(0f);
        animate().alpha(1f).setDuration(300).withEndAction(() -> {
            if (callback != null) {
                callback.onAnimationEnd();
            }
        }).start();
    }

    /** @param callback run once hidden */
    public void hide(final AnimationCallback callback) {
        animate().alpha(0f).setDuration(300).withEndAction(callback::onAnimationEnd).start();
    }
}
