/*
 * Sends user feedback through FeedbackRepository and reports a Boolean outcome as onEnabled or
 * onDisabled. The two convenience methods only build a FeedbackRequest. setEnabled then chooses
 * the rating or message call from the request, and subscribe runs it on the io scheduler with
 * delivery on the Android main thread.
 */
package jp.co.weltalin.android.vassist.usecase;

import jp.co.weltalin.android.vassist.data.repository.FeedbackRepository;
import jp.co.weltalin.android.vassist.domain.model.r.FeedbackRequest;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ResultUseCase {
    public interface ToggleCallback {
        void onEnabled();
        void onDisabled();
    }

    /**
     * Package-private, so all three public methods share one delivery path; true maps to
     * onEnabled, false maps to onDisabled, and a null callback drops the value.
     */
    Subscription subscribe(Observable<Boolean> observable, ToggleCallback callback) {
        return observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean flag) {
                            if (callback != null) {
                                if (flag) {
                                    callback.onEnabled();
                                } else {
                                    callback.onDisabled();
                                }
                            }
                        }
                    });
    }

    public Subscription setEnabledById(String utteranceId, String setting, int feedbackInt,
                                        ToggleCallback callback) {
        return setEnabled(
                new FeedbackRequest(utteranceId, setting, feedbackInt),
                callback);
    }

    public Subscription setEnabledByRange(String dateBegin, String utteranceId,
                                        String setting, String feedbackText, ToggleCallback callback) {
        return setEnabled(
                new FeedbackRequest(dateBegin, utteranceId, setting, feedbackText),
                callback);
    }

    public Subscription setEnabled(FeedbackRequest request, ToggleCallback callback) {
        Observable<Boolean> observable;
        // Each call creates its own FeedbackRepository; a request whose isRating is true goes to
        // sendRating, and every other request goes to sendMessage.
        if (request.isRating()) {
            observable = new FeedbackRepository().sendRating(request);
        } else {
            observable = new FeedbackRepository().sendMessage(request);
        }
        return subscribe(observable, callback);
    }
}
