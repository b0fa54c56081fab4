package jp.co.weltalin.android.vassist.presentation.view;

import android.net.Uri;

import jp.co.weltalin.android.vassist.presenter.WebNavigationPresenter;

public interface DismissView extends BaseView {
    /**
     * The listener type comes from WebNavigationPresenter; showImage takes an android.net.Uri, not
     * a String.
     */
    void setDismissListener(WebNavigationPresenter.NavigationEvent listener);
    void showImage(Uri value);
}
