package jp.co.weltalin.android.vassist.presentation.view;

import android.content.Intent;

import jp.co.weltalin.android.vassist.util.TtsListener;

/**
 * Declares a view that shows a name, opens, reads and closes, and opens links with a device id and
 * TtsListener.
 */
public interface LinkView extends BaseView {
    void showName(String name);
    void onOpen();
    void beginReading();
    void onClose();
    /**
     * Takes the request code under the name position.
     */
    void startActivityForResult(Intent intent, int position);
    void openLink(String link, String deviceId, TtsListener callback);
}
