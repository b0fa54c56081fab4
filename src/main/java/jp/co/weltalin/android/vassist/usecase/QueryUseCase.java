/*
 * Sends an AppRequest to ReadAloudRepository and hands the resulting SessionState to an optional
 * callback. The fetch is subscribed on the io scheduler and values are delivered on the Android
 * main thread. Errors are logged at error level and never reach the callback.
 */
package jp.co.weltalin.android.vassist.usecase;

import android.util.Log;

import jp.co.weltalin.android.vassist.data.repository.ReadAloudRepository;
import jp.co.weltalin.android.vassist.domain.model.r.AppRequest;
import jp.co.weltalin.android.vassist.domain.model.r.SessionState;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QueryUseCase {
    public interface QueryCallback {
        /**
         * Called on the main thread once for each emitted SessionState.
         */
        void onResult(SessionState state);
    }

    /**
     * A fresh ReadAloudRepository is used per call. A null callback is skipped. The return value
     * is whatever subscribe(...) returns.
     */
    public Subscription fetchResult(AppRequest query, final QueryCallback callback) {
        return new ReadAloudRepository().fetchReadAloud(query)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<SessionState>() {
                        @Override
                        public void call(SessionState state) {
                            if (callback != null) {
                                callback.onResult(state);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // This log entry is the only trace of a failure; the returned
                            // Subscription is the caller's means to cancel delivery.
                            Log.e("QueryUseCase", "fetchReadAloud failed", throwable);
                        }
                    });
    }
}
