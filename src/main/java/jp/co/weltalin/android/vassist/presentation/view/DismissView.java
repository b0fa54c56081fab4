package jp.co.weltalin.android.vassist.presentation.view;

import android.net.Uri;

import jp.co.weltalin.android.vassist.presenter.WebNavigationPresenter;

public interface DismissView extends BaseView {
    /**
     * The event type comes from WebNavigationPresenter; loadUrl takes an android.net.Uri, not a
     * String.
     */
    void navigate(WebNavigationPresenter.NavigationEvent event);
    void loadUrl(Uri uri);
}
