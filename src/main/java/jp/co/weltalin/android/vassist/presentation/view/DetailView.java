package jp.co.weltalin.android.vassist.presentation.view;

import jp.co.weltalin.android.vassist.domain.model.r.SessionState;

/**
 * Declares a view that shows or hides a panel and a progress indicator, displays a URL and a
 * SessionState, and finishes itself.
 */
public interface DetailView extends BaseView {
    void hidePanel();
    void setUrl(String url);
    void showProgress();
    void dismissProgress();
    void setItem(SessionState state);
    void showPanel();
    void finish();
}
