/*
 * A LinearLayout that reports orientation changes to at most one RotateListener. On each
 * configuration change it passes true for portrait and false for landscape. It calls nothing for
 * any other orientation value or when no listener is set.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutWithListener extends LinearLayout {

    public interface RotateListener {
        void onRotate(boolean isPortrait);
    }

    private RotateListener rotateListener;

    public LinearLayoutWithListener(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Read once into a local so the null check and the call use the same listener.
        RotateListener listener = rotateListener;
        if (listener == null) {
            return;
        }
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                listener.onRotate(true);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                listener.onRotate(false);
                break;
        }
    }

    /**
     * Replaces any earlier listener; clearRotateListener stops further notifications.
     */
    public void setRotateListener(RotateListener listener) {
        rotateListener = listener;
    }

    public void clearRotateListener() {
        rotateListener = null;
    }
}
