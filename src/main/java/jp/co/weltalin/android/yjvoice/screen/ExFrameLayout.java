/*
 * FrameLayout that reports its attach, detach, layout, measure and window-focus events to one
 * optional listener. For attach, layout, measure and focus the framework handling runs first and
 * the listener after, so it sees the finished results. For detach the listener runs first, while
 * the view is still attached.
 */
package jp.co.weltalin.android.yjvoice.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

class ExFrameLayout extends FrameLayout {
    /** イベントハンドラインターフェース. */
    private OnWindowListener windowListener = null;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト.
     * @param attrs Xmlで定義されたレイアウト属性.
     */
    @SuppressWarnings("unused")
    public ExFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ウィンドウ関連イベント時に呼び出されるリスナを設定する.
     *
     * @param listener イベントリスナ.
     */
    public void setWindowListener(OnWindowListener listener) {
        // Replaces any earlier listener; passing null turns forwarding off.
        windowListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (windowListener != null) {
            windowListener.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is called before super, while the view and its window are still attached.
        if (windowListener != null) {
            windowListener.onDetachedFromWindow();
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // After super the children are already positioned when the listener receives the bounds.
        super.onLayout(changed, left, top, right, bottom);

        if (windowListener != null) {
            windowListener.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called after super, so the measured width and height are already set when the listener
        // runs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (windowListener != null) {
            windowListener.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (windowListener != null) {
            windowListener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    /** イベントリスナインターフェース. */
    public interface OnWindowListener {
        void onAttachedToWindow();
        void onDetachedFromWindow();
        void onLayout(boolean changed, int l, int t, int r, int b);
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
        void onWindowFocusChanged(boolean hasWindowFocus);
    }
}
