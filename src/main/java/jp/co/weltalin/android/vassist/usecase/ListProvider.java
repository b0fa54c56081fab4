/*
 * Supplies suggestion names and an availability stream from one suggest repository. loadNames
 * returns the stored suggestions, or the repository's defaults when the stored ones are null.
 * loadAvailability emits false at once when the repository reports that it needs a refresh, and
 * otherwise returns the repository's fetch stream.
 */
package jp.co.weltalin.android.vassist.usecase;

import jp.co.weltalin.android.vassist.data.repository.IntextSuggestRepository;
import rx.Observable;
import rx.Subscriber;

/**
 * 表示すべきリストを提供する。
 */
public class ListProvider {

    private IntextSuggestRepository repository;

    public ListProvider(IntextSuggestRepository repository) {
        this.repository = repository;
    }

    public String[] loadNames() {
        final String[] suggestions = repository.getSuggestions();
        if (suggestions != null) {
            return suggestions;
        }

        return repository.getDefaultSuggestions();
    }

    public Observable<Boolean> loadAvailability() {
        // When a refresh is needed, the stream emits a single false and completes, and
        // fetchSuggestions is not called.
        if (repository.needsRefresh()) {
            return Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            });
        }

        return repository.fetchSuggestions();
    }
}
