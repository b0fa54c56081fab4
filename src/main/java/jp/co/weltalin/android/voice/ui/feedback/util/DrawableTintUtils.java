/*
 * Tints a drawable in place; the wrap is mutated first so the tint does not spread to other
 * drawables sharing the same constant state.
 */
package jp.co.weltalin.android.voice.ui.feedback.util;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableTintUtils {

    public static void tint(Drawable drawable, int color) {
        //noinspection ConstantConditions
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapped, color);
    }
}
