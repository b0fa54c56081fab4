package jp.co.weltalin.android.vassist.presentation.view;

/**
 * Declares a view that receives a step and a maximum for a range and shows text.
 */
public interface RangeView extends BaseView {
    void setRange(int step, int max);
    void showText(String text);
}
