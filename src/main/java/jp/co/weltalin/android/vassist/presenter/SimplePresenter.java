/*
 * Forwards dismiss to the attached NextView's onNext2, so setView must be called first.
 */
package jp.co.weltalin.android.vassist.presenter;

import jp.co.weltalin.android.vassist.presentation.view.NextView;

public class SimplePresenter {

    private NextView view;

    public void setView(NextView view) {
        this.view = view;
    }

    public void dismiss() {
        view.onNext2();
    }
}
