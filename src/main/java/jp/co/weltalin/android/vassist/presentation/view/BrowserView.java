package jp.co.weltalin.android.vassist.presentation.view;

import android.webkit.WebChromeClient;

/**
 * Browser screen contract: load, back and reload, with page progress pushed in as an int through
 * setProgressValue.
 */
public interface BrowserView extends BaseView {

    void setProgressValue(int progress);

    void loadUrl(String url);

    void goBack();

    void reload();

    void setTitleText(String title);

    int getPageCount();

    void showUrl(String url);

    void setWebChromeClient(WebChromeClient webChromeClient);

    void dismiss();
}
