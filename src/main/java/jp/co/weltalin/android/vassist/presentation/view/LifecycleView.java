package jp.co.weltalin.android.vassist.presentation.view;

/**
 * reset and onLinkOpened are not platform lifecycle callbacks; they run only when other code calls
 * them.
 */
public interface LifecycleView extends BaseView {
    void reset();
    void onLinkOpened();
    void showTitle(String title);
}
