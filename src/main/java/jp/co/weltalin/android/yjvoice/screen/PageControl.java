/*
 * Draws pageCount dots, centred across the view and spaced twice its height apart, with radius a
 * third of the height. The dot at currentPage is dark and the others grey. When a touch is lifted,
 * its x is mapped to the nearest dot and clamped, and that page is reported only if it differs
 * from the current one. setCurrentPage does not notify, so another view can keep this one in step
 * without a callback loop.
 */
package jp.co.weltalin.android.yjvoice.screen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** ガイド画面のページ位置表示. A row of dots, the current page's filled; a tap on a dot picks it. */
public class PageControl extends View {

    public interface OnPageChangeListener {
        void onPageChanged(int page);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPageChangeListener listener = null;
    private int pageCount = 0;
    private int currentPage = 0;

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setPageCount(int count) {
        pageCount = count;
        // Keeps the current page inside the new count, e.g. count 2 with page 4 gives 1; a count
        // of 0 gives 0.
        currentPage = Math.min(currentPage, Math.max(0, count - 1));
        invalidate();
    }

    public void setCurrentPage(int page) {
        // No clamping here: a page outside 0..pageCount-1 leaves every dot grey.
        currentPage = page;
        invalidate();
    }

    private float dotSpacing() {
        return getHeight() * 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 3f;
        // Centres the row: width 300, height 10 and 3 pages give spacing 20 and start (300 - 40) /
        // 2 = 130, so the dots sit at 130, 150 and 170.
        float start = (getWidth() - dotSpacing() * (pageCount - 1)) / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? 0xFF3C4650 : 0xFFBBBBBB);
            canvas.drawCircle(start + i * dotSpacing(), getHeight() / 2f, r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && pageCount > 0) {
            float start = (getWidth() - dotSpacing() * (pageCount - 1)) / 2f;
            // Rounds to the nearest dot: with the example above, x = 158 gives (158 - 130) / 20 =
            // 1.4, so page 1.
            int page = Math.round((event.getX() - start) / dotSpacing());
            page = Math.max(0, Math.min(page, pageCount - 1));
            if (page != currentPage) {
                setCurrentPage(page);
                if (listener != null) {
                    listener.onPageChanged(page);
                }
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the later ACTION_UP coming to this
        // view.
        return true;
    }
}
