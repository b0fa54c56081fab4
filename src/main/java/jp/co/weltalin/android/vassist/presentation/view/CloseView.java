package jp.co.weltalin.android.vassist.presentation.view;

import android.content.Intent;

/**
 * Declares a view that shows a terms dialog, calls openMainTalk and launches activities for a
 * result.
 */
public interface CloseView extends BaseView {
    void showTermDialog();
    void openMainTalk();
    void startActivityForResult(Intent intent, int requestCode);
}
