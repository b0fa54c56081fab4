package jp.co.weltalin.android.vassist.usecase;

import jp.co.weltalin.android.vassist.data.repository.FeedbackRepository;
import jp.co.weltalin.android.vassist.domain.model.r.FeedbackRequest;

public class ResultUseCase {
    public interface ToggleCallback {
        void onEnabled();
        void onDisabled();
    }

    /**
     * true calls onEnabled and false calls onDisabled. A null Boolean would fail on unboxing at
     * the if. A null callback is skipped.
     */
    l.g_2 subscribe(l.b_2<Boolean> observable, ToggleCallback callback) {
        return observable
                    .g(l.h.b.a.b())
                    .q(l.o.a.b())
                    .o(new l.j.b_2<Boolean>() {
                        @Override
                        public void a(Boolean flag) {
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

    /**
     * This overload carries the feedback as an int, without a start date.
     */
    public l.g_2 setEnabledById(String utteranceId, String setting, int feedbackInt,
                                        ToggleCallback callback) {
        return setEnabled(
                new FeedbackRequest(utteranceId, setting, feedbackInt),
                callback);
    }

    /**
     * This overload carries a start date and the feedback as text.
     */
    public l.g_2 setEnabledByRange(String dateBegin, String utteranceId,
                                        String setting, String feedbackText, ToggleCallback callback) {
        return setEnabled(
                new FeedbackRequest(dateBegin, utteranceId, setting, feedbackText),
                callback);
    }

    /**
     * isRating decides between sendRating and sendMessage. A new FeedbackRepository is made for
     * each call.
     */
    public l.g_2 setEnabled(FeedbackRequest request, ToggleCallback callback) {
        l.b_2<Boolean> observable;
        if (request.isRating()) {
            observable = new FeedbackRepository().sendRating(request);
        } else {
            observable = new FeedbackRepository().sendMessage(request);
        }
        return subscribe(observable, callback);
    }
}
