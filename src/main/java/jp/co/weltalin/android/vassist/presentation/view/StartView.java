package jp.co.weltalin.android.vassist.presentation.view;

/**
 * Adds only initView to the Context access inherited from BaseView.
 */
public interface StartView extends BaseView {
    void initView();
}
