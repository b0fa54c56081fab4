package jp.co.weltalin.android.vassist.presentation.view;

/**
 * onPause3 and onResume2 are not platform lifecycle callbacks; they run only when other code calls
 * them.
 */
public interface LifecycleView extends BaseView {
    void onPause3();
    void onResume2();
    void showTitle(String title);
}
