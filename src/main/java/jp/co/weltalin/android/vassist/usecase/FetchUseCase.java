/*
 * Fetches talk content for a TalkRequest through GambitRepository, either as an ArticleModel item
 * or as an ApiResult detail. Both methods follow the same path: the fetch is subscribed on the io
 * scheduler, each value is delivered on the Android main thread to an optional callback, and any
 * error is logged as a warning instead of reaching the callback.
 */
package jp.co.weltalin.android.vassist.usecase;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import android.util.Log;

import jp.co.weltalin.android.vassist.data.repository.GambitRepository;
import jp.co.weltalin.android.vassist.domain.model.r.ApiResult;
import jp.co.weltalin.android.vassist.domain.model.r.ArticleModel;
import jp.co.weltalin.android.vassist.domain.model.r.TalkRequest;

public class FetchUseCase {
    /**
     * Receives each fetched article on the main thread; it is never called on error.
     */
    public interface ItemCallback {
        void onItem(ArticleModel article);
    }
    /**
     * Receives each fetched summary on the main thread; it is never called on error.
     */
    public interface DetailCallback {
        void onDetail(ApiResult detail);
    }

    /**
     * A fresh GambitRepository is used per call. A null callback is skipped. The return value is
     * whatever subscribe(...) returns.
     */
    public Subscription fetchItem(TalkRequest request, final ItemCallback callback) {
        // Every emitted article is forwarded, so the callback runs once for each item the
        // repository emits.
        return new GambitRepository().fetchGambit(request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ArticleModel>() {
                            @Override
                            public void call(ArticleModel article) {
                                if (callback != null) {
                                    callback.onItem(article);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors reach only the log under the FetchUseCase tag, so a
                                // caller waiting on the callback gets no signal of failure.
                                Log.w("FetchUseCase", "fetchItem failed", throwable);
                            }
                        });
    }

    /**
     * Same flow as fetchItem, but it calls fetchGambitSummary and hands ApiResult values to a
     * DetailCallback; the returned Subscription lets the caller stop delivery.
     */
    public Subscription fetchDetail(TalkRequest request, final DetailCallback callback) {
        return new GambitRepository().fetchGambitSummary(request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ApiResult>() {
                            @Override
                            public void call(ApiResult detail) {
                                if (callback != null) {
                                    callback.onDetail(detail);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.w("FetchUseCase", "fetchDetail failed", throwable);
                            }
                        });
    }
}
