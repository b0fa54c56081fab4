package jp.co.weltalin.android.vassist.presentation.view;

import android.content.Intent;

/**
 * Declares a navigation screen that sets search text and URL paths, shows search, details or
 * prompts, opens the home address setting and starts activities, with attach, prepare,
 * load-complete and cancel callbacks.
 */
public interface NavigationView extends BaseView {
    void onAttach();
    void openHomeAddressSetting();
    void onCancelled();
    void onLoadComplete();
    void onPrepare();
    void setSearchText(String text);
    void setUrlPath(String url);
    void showDetail(String url);
    void showPrompt(String prompt);
    void showSearch();
    void startActivity(Intent intent);
    void startActivityForResult(Intent intent, int requestCode);
}
