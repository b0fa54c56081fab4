package jp.co.weltalin.android.vassist.presentation.view;

import android.content.Intent;

/**
 * Declares a home screen view with share and delete actions and a way to start activities.
 */
public interface HomeView extends BaseView {
    void showHome();
    void onShare();
    void startActivity(Intent intent);
    void onDelete();
}
