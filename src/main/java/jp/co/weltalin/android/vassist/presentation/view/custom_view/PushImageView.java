/*
 * Image view that gives press feedback. On touch down it shrinks and then shows the pressed image
 * at 95% scale; on release or cancel it plays the reverse animation and goes back to the normal
 * image at full size. The two images come from the PushImageView styleable attributes or from
 * setDrawables.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import jp.co.weltalin.android.vassist.R;

public class PushImageView extends ImageView
{
    private Drawable normalDrawable = null;
    private Drawable pressedDrawable = null;

    public PushImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PushImageView);

        // Indices 0 and 1 hold the normal and pressed images. A result of 0 from getResourceId
        // means the attribute was not set.
        int normalId = a.getResourceId(0, 0);
        int pressedId = a.getResourceId(1, 0);

        loadDrawables(context, normalId, pressedId);

        a.recycle();
    }

    private void loadDrawables(Context context, int normalId, int pressedId)
    {
        // An unset attribute falls back to the image the view already has. With neither attribute
        // set, both states show the same picture.
        normalDrawable = normalId == 0 ? getDrawable()
                                       : context.getResources().getDrawable(normalId);
        pressedDrawable = pressedId == 0 ? getDrawable()
                                         : context.getResources().getDrawable(pressedId);

        // touchListener is already assigned at this point, because field initializers run before
        // the constructor body that calls this method.
        setOnTouchListener(touchListener);
    }

    /**
     * Handles only DOWN, UP and CANCEL. Returning false leaves each event free for click handling
     * and other listeners.
     */
    private OnTouchListener touchListener = new OnTouchListener()
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            int action = event.getAction();
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    animatePress();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animateRelease();
                    break;
            }

            return false;
        }
    };

    public void animatePress()
    {
        // Stops any press or release animation still running, so quick taps do not stack
        // animations.
        clearAnimation();
        Animation shrinkAnimation =
            AnimationUtils.loadAnimation(getContext(), R.anim.shrink_animation);

        shrinkAnimation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

                // The pressed image and the 0.95 scale are applied only when the shrink finishes.
                // Below API 11 only the image changes.
                if (Build.VERSION.SDK_INT >= 11) {
                    setScaleY(0.95f);
                    setScaleX(0.95f);
                }
                setImageDrawable(pressedDrawable);
            }
        });

        startAnimation(shrinkAnimation);
    }

    public void animateRelease()
    {
        clearAnimation();
        Animation shrinkAnimation =
            AnimationUtils.loadAnimation(getContext(), R.anim.reverse_shrink_animation);

        shrinkAnimation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

                // Scale and image go back to normal only at the end of the reverse animation.
                setScaleY(1.0f);
                setScaleX(1.0f);
                setImageDrawable(normalDrawable);
            }
        });

        startAnimation(shrinkAnimation);
    }

    /**
     * Replaces both images and shows the normal one at once, without touching the scale or any
     * running animation.
     */
    public void setDrawables(Resources resources, int normal, int pressed)
    {
        this.normalDrawable = resources.getDrawable(normal);
        this.pressedDrawable = resources.getDrawable(pressed);

        setImageDrawable(normalDrawable);
    }
}
