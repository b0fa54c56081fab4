/*
 * Limits editor text to 1000 characters and tracks read-aloud launch timing. validate truncates
 * the input and routes any over-limit status to handleStatus, which logs a rounded length and sets
 * the overflow range on the view. Only then does validate show the truncated text. isNewSession
 * compares the current time with the last launch time stored in AppPreferences.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.icu.util.Calendar;

import androidx.annotation.NonNull;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.eventlog.model.VassistEvent;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.presentation.view.RangeView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TextLimitPresenter {

    private RangeView view;

    public void setView(@NonNull RangeView view) {
        this.view = view;
    }

    public final boolean isNewSession() {
        final int timeout = 1000; //Unit is in millisecond
        AppPreferences loadPref = AppPreferences.getInstance();
        final Long lastLaunchTime = loadPref.getLastLaunchReadAloudMenu();
        final Calendar now = Calendar.getInstance();
        final long currentSeconds = now.getTimeInMillis();
        // The gap counts in either direction. For example, last launch 5000 and now 5800 gives
        // 800, which is within 1000, so the result is false and 5000 stays stored.
        final Boolean decision = Math.abs(currentSeconds - lastLaunchTime) > timeout ? true : null;

        if (decision != null) {
            // The stored time is updated only when a new session is detected, so rapid calls keep
            // measuring from the same start.
            loadPref.setLastLaunchReadAloudMenu(currentSeconds);
        }

        //if null when default is still false
        return decision != null ? decision : false;
    }

    public final boolean isOverLimit(@NonNull String text) {
        // Exactly 1000 characters is not over the limit; 1001 is.
        return text.length() > 1000;
    }

    public final void validate(@NonNull CharSequence input) {

        final String truncatedText = truncate(
                input.toString(),
                new Function1<ValidateStatus, Unit>() {
                    @Override
                    public Unit invoke(ValidateStatus status) {
                        // Runs synchronously inside truncate, so the over-limit logging and range
                        // change happen before showText.
                        handleStatus(status);
                        return Unit.INSTANCE;
                    }
                });

        view.showText(truncatedText);
    }

    public final void handleStatus(@NonNull ValidateStatus status) {
        if (status instanceof ValidateStatus.OverLimit) {
            final int remainder = ((ValidateStatus.OverLimit) status).getLength();

            logOverLimit(remainder);

            // The range is set to 0 alongside the overflow text resource.
            view.setRange(R.string.editor_range_overflow_text, 0);
        }

    }

    public final void logOverLimit(int remainder) {
        // Rounds the length down to a multiple of 1000.
        final int stepCount = remainder / 1000;
        final int overAllNumberOfWords = stepCount * 1000;

        TrackingHelper.postMessage(
                new VassistEvent.ReceivedEvent.OverLimitReceived(overAllNumberOfWords));
    }

    public final String truncate(
            @NonNull String input,
            @NonNull final Function1<? super ValidateStatus, Unit> handleValidateStatus) {

        if (isOverLimit(input)) {
            handleValidateStatus.invoke(
                    new ValidateStatus.OverLimit(input.length()));
            // Keeps the first 1000 characters; the callback has already received the untruncated
            // length.
            return input.substring(0, 1000);
        }

        return input;
    }

    public abstract static class ValidateStatus {

        /**
         * A private constructor means only the nested classes can extend it.
         */
        private ValidateStatus() {
        }


        public static final class OverLimit extends ValidateStatus {
            private final int length;

            public OverLimit(int length) {
                super();
                this.length = length;
            }

            public final int getLength() {
                return length;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof OverLimit)) {
                    return false;
                }
                // Two statuses are equal only when they have the same length, which is consistent
                // with hashCode returning that length.
                return length == ((OverLimit) o).length;
            }

            @Override
            public int hashCode() {
                return length;
            }

            @Override
            public String toString() {
                return "OverLimit(length=" + length + ")";
            }
        }
    }
}
