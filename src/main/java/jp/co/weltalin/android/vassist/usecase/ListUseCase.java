/*
 * Exposes the stored message history as an Observable list taken straight from the injected
 * HistoryRepository, with no scheduling or transformation added here.
 */
package jp.co.weltalin.android.vassist.usecase;

import java.util.List;

import jp.co.weltalin.android.vassist.data.repository.HistoryRepository;
import jp.co.weltalin.android.vassist.domain.model.display.BaseMessage;
import rx.Observable;

public class ListUseCase {
    private HistoryRepository repository;

    public ListUseCase(HistoryRepository repository) {
        this.repository = repository;
    }

    public Observable<List<BaseMessage>> observeItems() {
        return repository.loadHistory();
    }
}
