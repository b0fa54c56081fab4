package jp.co.weltalin.android.vassist.presentation.view;

import android.content.Intent;

import jp.co.weltalin.android.vassist.alarm2.AlarmInfo;

/**
 * Declares the main screen contract: intent handling, an AlarmInfo callback, loading state, snooze
 * cancellation, messages at three levels, list refresh and finishing.
 */
public interface MainView extends BaseView {
    /**
     * Returns a boolean for the intent, which callers can use to decide whether to fall back to
     * other handling.
     */
    boolean handleIntent(Intent intent);
    void setCallback(AlarmInfo callback);
    void setLoading(boolean bool);
    void cancelAlarmSnooze(int value);
    void finish();
    void showToast(String str);
    void showWarning(String message);
    void showError(String message);
    void refreshList();
}
