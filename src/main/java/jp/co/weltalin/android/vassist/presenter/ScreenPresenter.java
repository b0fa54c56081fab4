package jp.co.weltalin.android.vassist.presenter;

import jp.co.weltalin.android.vassist.presentation.view.StartView;

/**
 * Forwards initView to the view; setView() must come first.
 */
public class ScreenPresenter {

    private StartView view;

    public void setView(StartView view) {
        this.view = view;
    }

    public void initView() {
        view.initView();
    }

}
