/*
 * Scroll view that lets an outside listener see each touch event it considers intercepting, while
 * ScrollView still makes the interception decision.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * OnInterceptTouchListenerを持っているScrollView
 */
public class YTScrollView extends ScrollView {

    public interface OnInterceptTouchListener {
        void onInterceptTouch(MotionEvent event);
    }

    private OnInterceptTouchListener interceptListener = null;

    public YTScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // With no listener set, this behaves exactly like a plain ScrollView, and a listener
        // cannot change the returned result.
        if(interceptListener != null){
            interceptListener.onInterceptTouch(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        interceptListener = listener;
    }
}
