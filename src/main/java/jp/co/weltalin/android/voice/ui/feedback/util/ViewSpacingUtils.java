package jp.co.weltalin.android.voice.ui.feedback.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewSpacingUtils {
    /** Adds px of space after the view (its end margin). */
    public static void applySpacing(View view, int px) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginEnd(px);
            view.setLayoutParams(params);
        }
    }
}
