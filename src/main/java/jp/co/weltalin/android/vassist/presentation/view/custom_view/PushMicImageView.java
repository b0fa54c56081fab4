/*
 * Picks one of five pairs of microphone drawables and hands the pair to the parent's setDrawables.
 * darkIcons is fixed at construction from the layout, while the wake-up flag is set later by the
 * caller. setDefaultView combines that flag with the stored wake-up preference to choose between
 * the wake-up and normal looks.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;

/**
 * マイクボタンView
 * ウェイクアップ設定やダーク表示の指定に応じてアイコンを変更する
 */
public class PushMicImageView extends PushImageView {

    /**
     * Stays false until the caller sets it, so until then setDefaultView never consults the
     * wake-up preference.
     */
    private boolean changeDefaultMicButtonFlag = false;
    /**
     * Affects only the normal and talking looks, because the wake-up look has no dark pair.
     */
    private boolean darkIcons = true;

    /**
     * Each constant pairs a main drawable with an alternate one, and both always reach the parent
     * together.
     */
    protected enum IconSet {
        NORMAL      (R.drawable.mic_normal, R.drawable.mic_normal_pressed),
        DARK        (R.drawable.mic_dark, R.drawable.mic_dark_pressed),
        WAKEUP      (R.drawable.mic_wakeup, R.drawable.mic_wakeup_pressed),
        TALKING     (R.drawable.mic_talking, R.drawable.mic_talking_pressed),
        TALKING_DARK(R.drawable.mic_talking_dark, R.drawable.mic_talking_dark_pressed);

        private final int iconResId;
        private final int altIconResId;
        IconSet(int iconResId, int altIconResId) {
            this.iconResId = iconResId;
            this.altIconResId = altIconResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getAltIconResId() {
            return altIconResId;
        }
    }

    public PushMicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PushMicImageView);
        // Reads index 2 of the PushMicImageView styleable; an attribute absent from the layout
        // leaves the default true.
        darkIcons = typedArray.getBoolean(2, true);
        typedArray.recycle();
    }

    private void applyMicIcons(Resources resources, IconSet iconSet) {
        super.setDrawables(resources, iconSet.getIconResId(), iconSet.getAltIconResId());
    }

    public void setChangeDefaultMicButtonFlag(Boolean flag) {
        changeDefaultMicButtonFlag = flag;
    }

    public void setDefaultView(Resources resources) {
        // Both conditions must hold, so a disabled wake-up preference shows the normal look even
        // when the flag is set.
        if (changeDefaultMicButtonFlag && AppPreferences.getInstance().isEnableWakeUp()) {
            setWakeUpView(resources);
        } else {
            setNormalView(resources);
        }
    }

    public void setNormalView(Resources resources) {
        applyMicIcons(resources, darkIcons ? IconSet.DARK : IconSet.NORMAL);
    }

    public void setTalkingView(Resources resources) {
        applyMicIcons(resources, darkIcons ? IconSet.TALKING_DARK : IconSet.TALKING);
    }

    /**
     * Shows the same pair whether darkIcons is true or false.
     */
    public void setWakeUpView(Resources resources) {
        applyMicIcons(resources, IconSet.WAKEUP);
    }

}
