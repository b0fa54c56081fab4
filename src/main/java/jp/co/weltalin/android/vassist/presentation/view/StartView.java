package jp.co.weltalin.android.vassist.presentation.view;

/**
 * Adds only onStart2 to the Context access inherited from BaseView.
 */
public interface StartView extends BaseView {
    void onStart2();
}
