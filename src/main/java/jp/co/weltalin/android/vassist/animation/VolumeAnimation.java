/*
 * Animates an IndicatorView's volume by linear interpolation between two ints, setting each
 * frame's value on the view and requesting a new layout every frame.
 */
package jp.co.weltalin.android.vassist.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import jp.co.weltalin.android.vassist.presentation.view.custom_view.IndicatorView;

public class VolumeAnimation extends Animation {
    private IndicatorView indicatorView;
    private int startVolume;
    private int endVolume;
    /**
     * The first int argument becomes the start volume and the second the end volume, so callers
     * must pass them in that order whatever the parameter names say.
     */
    public VolumeAnimation(IndicatorView indicatorView, int endVolume, int startVolume) {
        this.startVolume = endVolume;
        this.endVolume = startVolume;
        this.indicatorView = indicatorView;
    }
    public void setVolumeRange(int endVolume, int startVolume) {
        this.startVolume = endVolume;
        this.endVolume = startVolume;
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // With start 20 and end 60, time 0.5 gives 20 + 40 * 0.5 = 40; the int cast truncates, so
        // 0 to 5 at 0.5 gives 2.
        int volume = startVolume + (int) ((endVolume - startVolume) * interpolatedTime);
        indicatorView.setVolume(volume);
        indicatorView.requestLayout();
    }
}
