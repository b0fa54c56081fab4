package jp.co.weltalin.android.vassist.presentation.view;

import android.content.Intent;

/**
 * onPause2 is not the platform onPause; it runs only when other code calls it.
 */
public interface CloseView extends BaseView {
    void onClose2();
    void onPause2();
    void startActivityForResult(Intent intent, int requestCode);
}
