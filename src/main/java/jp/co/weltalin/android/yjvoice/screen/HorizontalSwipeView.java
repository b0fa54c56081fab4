/*
 * Horizontal scroller whose single child holds pages as wide as this view; when a touch ends, it
 * snaps to the page nearest the scroll position. pageCount derives the number of pages from the
 * child's width. scrollToPage clamps to that range, scrolls, and only when the page differs
 * updates currentPage and calls the listener.
 */
package jp.co.weltalin.android.yjvoice.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * ガイド画面のページ送り. A horizontal scroller of pages as wide as itself: a swipe settles on the
 * nearest page, and a page change is reported.
 */
public class HorizontalSwipeView extends HorizontalScrollView {

    public interface OnPageChangeListener {
        void onPageChanged(int page);
    }

    private OnPageChangeListener listener = null;
    private int currentPage = 0;

    public HorizontalSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Back to the first page, once new pages are added. */
    public void initContentView() {
        currentPage = 0;
        scrollTo(0, 0);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private int pageCount() {
        int width = getWidth();
        // Integer division drops any partial page, e.g. a 3240 px child in a 1080 px view gives 3.
        // No child or a zero width before layout gives 1, so the clamp bound never goes negative.
        return getChildCount() == 0 || width == 0 ? 1 : Math.max(1, getChildAt(0).getWidth() / width);
    }

    /** Shows the page at once. */
    public void jumpToPage(int page) {
        scrollToPage(page, false);
    }

    public void scrollToPage(int page, boolean animated) {
        page = Math.max(0, Math.min(page, pageCount() - 1));
        if (animated) {
            smoothScrollTo(page * getWidth(), 0);
        } else {
            scrollTo(page * getWidth(), 0);
        }
        // Re-showing the current page reports nothing, and initContentView resets to page 0
        // without calling the listener.
        if (page != currentPage) {
            currentPage = page;
            if (listener != null) {
                listener.onPageChanged(page);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller handles dragging first; the snap below then replaces any fling.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
            // Adding half a width rounds to the nearest page: width 1080 and scrollX 600 give
            // 1140/1080 = page 1, while scrollX 500 gives 1040/1080 = page 0.
            scrollToPage((getScrollX() + getWidth() / 2) / getWidth(), true);
        }
        return handled;
    }
}
