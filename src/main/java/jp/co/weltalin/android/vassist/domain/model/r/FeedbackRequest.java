/*
 * Holds either a rating or a written message, chosen by the constructor used, and encodes it as a
 * form body whose extra fields depend on that choice; both kinds send uttid and reply_id.
 */
package jp.co.weltalin.android.vassist.domain.model.r;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * A rating (good 1 / bad 0) of one reply, or a written feedback message from a start date.
 */
public class FeedbackRequest {
    public final String replyId;
    public final String utteranceId;
    public final int feedback;
    public final String dateBegin;
    public final String feedbackText;
    private final boolean rating;

    public FeedbackRequest(String replyId, String utteranceId, int feedback) {
        this.replyId = replyId;
        this.utteranceId = utteranceId;
        this.feedback = feedback;
        this.dateBegin = null;
        this.feedbackText = null;
        this.rating = true;
    }

    public FeedbackRequest(String dateBegin, String replyId, String utteranceId, String feedbackText) {
        this.replyId = replyId;
        this.utteranceId = utteranceId;
        // A message carries no rating, so feedback is -1, and it is never sent, because
        // toRequestBody adds it only for ratings.
        this.feedback = -1;
        this.dateBegin = dateBegin;
        this.feedbackText = feedbackText;
        this.rating = false;
    }

    public boolean isRating() {
        return rating;
    }

    public RequestBody toRequestBody() {
        FormBody.Builder builder = new FormBody.Builder()
                .add("uttid", utteranceId != null ? utteranceId : "")
                .add("reply_id", replyId != null ? replyId : "");
        if (rating) {
            builder.add("feedback", String.valueOf(feedback));
        } else {
            builder.add("date_begin", dateBegin != null ? dateBegin : "")
                    .add("text", feedbackText != null ? feedbackText : "");
        }
        return builder.build();
    }
}
