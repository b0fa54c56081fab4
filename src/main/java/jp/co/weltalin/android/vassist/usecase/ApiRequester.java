/*
 * Sends a chat request through the talk repository and reports the result on the main thread
 * through a two-method callback. request picks the repository call: a request with an alarm goes
 * to fetchApp, any other to fetchTalk. Both streams pass through subscribeWithCallback, which does
 * the work on the io scheduler and delivers results on the main thread. A status with code 200
 * goes to onSuccess; any other code, and any stream error, goes to onError.
 */
package jp.co.weltalin.android.vassist.usecase;

import jp.co.weltalin.android.vassist.data.repository.TalkRepository;
import jp.co.weltalin.android.vassist.domain.model.r.ChatRequest;
import jp.co.weltalin.android.vassist.domain.model.r.ResultStatus;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * リクエストとレスポンスの処理
 */
public class ApiRequester {

    public interface Callback {
        void onSuccess(ResultStatus resultStatus);
        void onError(ResultStatus resultStatus);
    }

    private TalkRepository repository;

    public ApiRequester(TalkRepository repository) {
        this.repository = repository;
    }

    /**
     * The returned Subscription is the caller's handle: unsubscribing from it stops delivery to
     * the callback, for example when the screen that asked goes away.
     */
    public Subscription request(final ChatRequest request, final Callback callback) {
        if (request.hasAlarm()) {
            return subscribeWithCallback(repository.fetchApp(request), callback);
        }
        return subscribeWithCallback(repository.fetchTalk(request), callback);
    }


    Subscription subscribeWithCallback(Observable<ResultStatus> source, final Callback callback) {
        // subscribeOn sets where the repository work runs and observeOn sets where the actions
        // below run, so their order in this chain does not change the result.
        return source.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResultStatus>() {
                    @Override
                    public void call(ResultStatus resultStatus) {
                        // A null callback is allowed: the request still runs and its result is
                        // dropped.
                        if (callback != null) {
                            // Only exactly 200 counts as success; a 204 or a 500, for example,
                            // goes to onError with that status unchanged.
                            if (resultStatus.code == 200) {
                                callback.onSuccess(resultStatus);
                            } else {
                                callback.onError(resultStatus);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request goes to onError with code 0, as one that got no answer
                        // does, instead of being thrown on the main thread.
                        if (callback != null) {
                            callback.onError(new ResultStatus());
                        }
                    }
                });
    }
}
