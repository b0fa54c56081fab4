/*
 * Passes a history id and its isgood value to updateGood on a new HistoryRepository at each call.
 */
package jp.co.weltalin.android.vassist.usecase;

import jp.co.weltalin.android.vassist.data.repository.HistoryRepository;

public class HistoryRecorder {
    public void saveRecord(long hid, int isgood) {
        HistoryRepository repository = new HistoryRepository();
        repository.updateGood(hid, isgood);
    }
}
