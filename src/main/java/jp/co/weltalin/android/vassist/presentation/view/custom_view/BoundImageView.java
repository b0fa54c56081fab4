/*
 * Image view that can swap its picture while it plays a bounce-scale animation. The new image
 * appears as the bounce begins, and the view's scale goes back to normal when the bounce ends.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import jp.co.weltalin.android.vassist.R;

public class BoundImageView extends ImageView
{

    public BoundImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Pass -1 to bounce without changing the image. Any other id is set in onAnimationStart, so
     * the swap happens when the animation starts running, not at the time of this call.
     */
    public void setImageResourceAnimated(final int resId)
    {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_scale);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                if (resId != -1) {
                    setImageResource(resId);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                /* Reset the scale once the animation ends */
                if (Build.VERSION.SDK_INT > 10) {
                    // setScaleX and setScaleY exist only from API 11, which is why these calls sit
                    // behind the version check.
                    setScaleY(1.0f);
                    setScaleX(1.0f);
                }
            }
        });
        startAnimation(animation);
    }
}
