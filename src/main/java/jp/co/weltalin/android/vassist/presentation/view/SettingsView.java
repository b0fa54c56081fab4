package jp.co.weltalin.android.vassist.presentation.view;

/**
 * Almost every member is a void callback or boolean state setter, so callers get no result back.
 */
public interface SettingsView extends BaseView {
    void onClearUrl();
    void onDestroy2();
    void onFinishLoad();
    void onLogin();
    void onPageLoaded();
    void onRetry();
    void onShow2();
    void onSubmit2();
    void setActive(boolean active);
    void setClickable(boolean clickable);
    void setDrawerOpen(boolean open);
    void setEnabledState(boolean enabled);
    void setExpanded(boolean expanded);
    void setOrientationLocked(boolean shouldLock);
    void setChecked(boolean checked);
    void setFocusable(boolean focusable);
    void setLoading2(boolean loading);
    void setRefreshing(boolean refreshing);
    void setSelected(boolean selected);
    void setVisible(boolean visible);
    void showKeyboard();
    void showLoader();
    void showMessage2(String msg);
    void showTitle2(String title);
    void hideKeyboard();
    /**
     * Same parameter list as Activity.requestPermissions; the platform hands the requestCode back
     * with the permission result.
     */
    void requestPermissions(String[] permissions, int requestCode);
}
