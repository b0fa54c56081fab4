/*
 * Posts a FeedbackRequest as a form body to the rating or the message endpoint, its URL passed
 * through the debug HTTP helper's normalizeUrl first. Each Observable makes the blocking call only
 * when subscribed, on whatever thread subscribes, and emits one Boolean before completing.
 */
package jp.co.weltalin.android.vassist.data.repository;

import jp.co.weltalin.android.vassist.domain.model.r.FeedbackRequest;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;

/**
 * Sends the user's feedback on replies to the talk API's host. Each observable emits true when
 * the server took the feedback (HTTP 2xx), else false.
 */
public class FeedbackRepository {
    private static final String RATING_URL = "https://voice-api.example/v2/feedback/rating?output=json&appid=YOUR_APP_ID";
    private static final String MESSAGE_URL = "https://voice-api.example/v2/feedback/message?output=json&appid=YOUR_APP_ID";

    private final HttpRepository http = new DebugHttpRepository(DebugConfig.debug);

    public Observable<Boolean> sendRating(FeedbackRequest request) {
        return post(RATING_URL, request);
    }

    public Observable<Boolean> sendMessage(FeedbackRequest request) {
        return post(MESSAGE_URL, request);
    }

    private Observable<Boolean> post(final String url, final FeedbackRequest request) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean accepted;
                Request httpRequest = new Request.Builder()
                        .url(http.normalizeUrl(url))
                        .post(request.toRequestBody())
                        .build();
                // try-with-resources closes the response so its connection is released; any
                // exception from the call becomes false rather than onError, so a subscriber of
                // this path sees a value and completion instead of an error.
                try (Response response = http.getClient().newCall(httpRequest).execute()) {
                    accepted = response.isSuccessful();
                } catch (Exception e) {
                    accepted = false;
                }
                subscriber.onNext(accepted);
                subscriber.onCompleted();
            }
        });
    }
}
