/*
 * Loops a three-frame icon animation on the main thread inside an inflated layout. startAnimation
 * posts frameRunnable after frameDelayMs. Each run shows the next entry of frames, wrapping
 * 0→1→2→0, and re-posts itself every 200 ms until stopAnimation or pauseAnimation removes it.
 * frameIndex is not reset on stop, so a restart continues from the frame last shown.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.BackgroundExecutor;

public class FrameAnimationView extends LinearLayout {
    private static int[] frames = new int[]{R.drawable.animation_call_final2, R.drawable.animation_call_final3, R.drawable.animation_call_final4};
    private static int frameDelayMs = 200;
    private ImageView imageView;
    private int frameIndex;
    private final Runnable frameRunnable;

    public FrameAnimationView(Context context) {
        super(context);
        this.frameIndex = 0;
        this.imageView = null;
        this.frameRunnable = new Runnable() {
            @Override
            public void run() {
                // Removing first keeps at most one copy queued, even if startAnimation was called
                // more than once.
                BackgroundExecutor.removeFromMain(FrameAnimationView.this.frameRunnable);
                FrameAnimationView.this.frameIndex = FrameAnimationView.this.frameIndex + 1;
                // Wraps after the last index: 2 becomes 3, which is reset to 0.
                if (FrameAnimationView.this.frameIndex > 2) {
                    FrameAnimationView.this.frameIndex = 0;
                }
                FrameAnimationView.this.imageView.setImageResource(FrameAnimationView.frames[FrameAnimationView.this.frameIndex]);
                BackgroundExecutor.postToMainDelayed(FrameAnimationView.this.frameRunnable, (long) FrameAnimationView.frameDelayMs);
            }
        };
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_item_reply, null, false);
        this.imageView = (ImageView) linearLayout.findViewById(R.id.image_mic);
        addView(linearLayout);
    }

    /**
     * The first frame change comes one delay after this call; until then the image is whatever the
     * layout or the last run set.
     */
    public void startAnimation() {
        BackgroundExecutor.postToMainDelayed(this.frameRunnable, (long) frameDelayMs);
    }

    public void stopAnimation() {
        BackgroundExecutor.removeFromMain(this.frameRunnable);
    }

    public void pauseAnimation() {
        stopAnimation();
    }
}
