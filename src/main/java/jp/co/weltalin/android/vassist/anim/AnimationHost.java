/*
 * Contract for running an animation on a view and reporting its start, each integer step and its
 * end to a listener.
 */
package jp.co.weltalin.android.vassist.anim;

import android.view.View;

public interface AnimationHost {

    public interface AnimationListener {

        public void onStart(View view);

        public void onEnd(View view);
        
        public void onUpdate(View view, int i);
        
    }

    public void start(AnimationListener listener);
}
