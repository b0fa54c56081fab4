package jp.co.weltalin.android.vassist.presentation.view;

/**
 * Declares a single onNext2 callback on top of the Context access from BaseView.
 */
public interface NextView extends BaseView {
    void onNext2();
}
