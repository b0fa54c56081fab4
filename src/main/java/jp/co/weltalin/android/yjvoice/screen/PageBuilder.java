/*
 * Builds the guide pages as a horizontal LinearLayout with one FrameLayout per label. Each page
 * shows the drawable that its label names, is as wide as the display and fills the height. Every
 * page but the first gets a left arrow with ID_PREVIOUS, and every page but the last gets a right
 * arrow with ID_NEXT. All arrows pass their touches to the one listener set on the builder. A
 * context and labels must be set before build, and the arrow image names may be left null.
 */
package jp.co.weltalin.android.yjvoice.screen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * ガイド画面のページ生成. One page a drawable name, side by side, each as wide as the screen, with
 * a left arrow (id ending in 1: previous page) and a right arrow (id ending in 2: next page).
 */
public class PageBuilder {

    public interface OnTouchListener {
        boolean onTouch(View v, MotionEvent event);
    }

    /**
     * Each arrow carries one of these view ids, so the touch listener can tell previous from next
     * by v.getId().
     */
    private static final int ID_PREVIOUS = 11;
    private static final int ID_NEXT = 12;

    private Context context = null;
    private List<String> labels = null;
    private String leftImageName = null;
    private String rightImageName = null;
    private OnTouchListener touchListener = null;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setLeftImageName(String name) {
        this.leftImageName = name;
    }

    public void setRightImageName(String name) {
        this.rightImageName = name;
    }

    public void setOnTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }

    private int drawable(String name) {
        // getIdentifier looks the name up among the app package's drawables and gives 0 when there
        // is none; a null name also maps to 0, so callers test for 0.
        return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** @return the pages, or null when a name has no image */
    public LinearLayout build() {
        // With no context there are no resources to resolve names against, and with no labels
        // there are no pages.
        if (context == null || labels == null || labels.isEmpty()) {
            return null;
        }
        // Pages take the display's width, not the parent's, so they are sized correctly before any
        // layout pass has run.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        LinearLayout pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < labels.size(); i++) {
            int image = drawable(labels.get(i));
            // One unknown name discards the pages built so far, so callers get either every page
            // or null.
            if (image == 0) {
                return null;
            }
            FrameLayout page = new FrameLayout(context);
            ImageView view = new ImageView(context);
            view.setImageResource(image);
            page.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // With a single label neither condition holds, so the only page has no arrows.
            if (i > 0) {
                page.addView(arrow(leftImageName, ID_PREVIOUS), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL));
            }
            if (i < labels.size() - 1) {
                page.addView(arrow(rightImageName, ID_NEXT), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL));
            }
            pages.addView(page, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return pages;
    }

    private View arrow(String name, int id) {
        ImageView arrow = new ImageView(context);
        arrow.setId(id);
        int image = drawable(name);
        // Without an image the arrow still gets its id and touch handler, only no picture.
        if (image != 0) {
            arrow.setImageResource(image);
        }
        // The listener is read at touch time, so one set after build still applies; with none the
        // touch is not consumed.
        arrow.setOnTouchListener((v, event) -> touchListener != null && touchListener.onTouch(v, event));
        return arrow;
    }
}
