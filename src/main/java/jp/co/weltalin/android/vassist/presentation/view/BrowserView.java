package jp.co.weltalin.android.vassist.presentation.view;

import android.webkit.WebChromeClient;

/**
 * Browser screen contract: title, page load and progress bar, with page progress pushed in as an
 * int through setProgressValue.
 */
public interface BrowserView extends BaseView {

    void setProgressValue(int progress);

    void setPageTitle(String title);

    void hideProgress();

    void showProgress();

    void removeJavascriptInterface(String name);

    int getMaxProgress();

    void loadUrl(String url);

    void setWebChromeClient(WebChromeClient webChromeClient);

    void releaseWebView();
}
