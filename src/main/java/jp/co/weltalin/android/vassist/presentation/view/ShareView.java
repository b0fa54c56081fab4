package jp.co.weltalin.android.vassist.presentation.view;

import android.content.Intent;

import jp.co.weltalin.android.vassist.alarm2.AlarmSnoozeNextTime;

/**
 * Declares a view that retries, shows a message, takes an AlarmSnoozeNextTime listener and handles
 * intents.
 */
public interface ShareView extends BaseView {
    void onRetry();

    void showMessage(String message);

    void setMenuListener(AlarmSnoozeNextTime listener);

    /**
     * Returns a boolean for the intent, as MainView and DataView do.
     */
    boolean handleIntent(Intent intent);
}
