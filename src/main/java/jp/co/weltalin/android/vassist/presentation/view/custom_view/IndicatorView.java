/*
 * Draws ten dots whose brightness follows a volume level, and they light up from the centre
 * outwards. animateVolume stores the new level and, when enabled, plays a VolumeAnimation over the
 * range from the old level to the new one.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import jp.co.weltalin.android.vassist.animation.VolumeAnimation;

public class IndicatorView extends View
{
    private Paint paint;
    private VolumeAnimation volumeAnimation;
    private int volume = 0;
    private int maxAlpha = 255;
    private int minAlpha = 16;
    private int dotRadius = 4;
    private int fadeRange = 30;
    private int stepSize = 15;
    private int dotCount = 5;
    private int dotMargin = 10;
    private float density;
    private boolean animationEnabled = false;

    public IndicatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        paint = new Paint();
        density = getResources().getDisplayMetrics().density;
        volumeAnimation = new VolumeAnimation(this, 0, 100);
        volumeAnimation.setDuration(50);
    }

    public void resetVolume()
    {
        animateVolume(0);
    }

    public void animateVolume(int value)
    {
        // Has no effect until setFlag(true). The old volume is read before setVolume stores the
        // new one, so the animation gets the range from previous to new.
        if (animationEnabled) {
            volumeAnimation.setVolumeRange(getVolume(), value);
            setVolume(value);
            startAnimation(volumeAnimation);
        }
    }

    public int getVolume()
    {
        return volume;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Each pass draws a mirrored pair: slot dotCount+i to the right and slot dotCount-1-i to
        // the left. So i 0 draws slots 5 and 4, and i 4 draws slots 9 and 0, at a spacing of 16 dp
        // after a 10 dp margin.
        for (int i = 0; i < dotCount; i++) {
            int inverted = dotCount - i - 1;
            // Pair i stays at alpha 16 below volume 15(i+1), then fades up over 30 volume units
            // and is capped at 255. At volume 45, pair 0 gets 239*30/30+16 = 255, pair 1 gets
            // 239*15/30+16 = 135, and pair 2 sits exactly at its threshold and gets 16.
            int alpha = (volume < (stepSize * (i + 1))) ? minAlpha
                                                        : (maxAlpha - minAlpha) * (volume -
                                                            (stepSize * (i + 1))) / fadeRange +
                                                            minAlpha;
            alpha = alpha > maxAlpha ? maxAlpha : alpha;
            paint.setColor(Color.argb(alpha, 255, 255, 255));
            canvas.drawCircle((dotCount + i) * (dotRadius * 4) * density + dotMargin * density,
                4 * density, dotRadius * density, paint);
            canvas.drawCircle((inverted) * (dotRadius * 4) * density + dotMargin * density,
                4 * density, dotRadius * density, paint);
        }
    }

    /**
     * Turns animateVolume on or off. It is off by default, so volume changes are ignored until
     * true is passed.
     */
    public void setFlag(Boolean flag){this.animationEnabled = flag;}

    public void setVolume(int volume)
    {
        this.volume = volume;
    }
}
