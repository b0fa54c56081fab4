/*
 * Good/bad/share bar for one history entry; the good-or-bad choice can be made once and is kept in
 * step with the stored reply record. setHistoryId loads the stored status through TalkUtils and
 * redraws the buttons, while setStatus sets a status without loading anything. On a click, nothing
 * happens if the SelectionTracker reports isStateOne. Otherwise syncStatus first restores any
 * stored choice, and then markGood or markBad records a new one only if the status is still
 * undefined, telling GoodBadListener and TrackingHelper.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.h.a.screen.ScreenId;
import jp.co.weltalin.android.vassist.notification.data.SelectionTracker;

public class FeedbackLayout extends LinearLayout implements View.OnClickListener
{
    /**
     * The values are the integers read from the reply record's good key and passed to setStatus: 1
     * is good and 0 is bad. -1, and any other number, mean no choice.
     */
    protected enum FeedbackStatus
    {
        UNDEFINED(-1),
        GOOD(1),
        BAD(0);

        private final int value;

        FeedbackStatus(int value)
        {
            this.value = value;
        }

        /**
         * Searches the constants in order. An unknown value such as 5 falls back to UNDEFINED
         * instead of failing.
         */
        public static FeedbackStatus fromValue(int value)
        {
            for (FeedbackStatus s : FeedbackStatus.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }

            return FeedbackStatus.UNDEFINED;
        }

        public int getValue()
        {
            return value;
        }
    }

    private BoundImageView goodButton;
    private BoundImageView badButton;
    /**
     * Stays -1 until setHistoryId or setStatus is called; syncStatus passes whatever is stored
     * here to loadStatus.
     */
    private long historyId = -1;

    public FeedbackLayout(Context context)
    {
        super(context);
        initViews();
    }

    public FeedbackLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private GoodBadListener goodBadListener;
    private SelectionTracker talkStateHelper;
    /**
     * Once this is GOOD or BAD, markGood and markBad do nothing until reset, or setStatus with -1,
     * puts it back to UNDEFINED.
     */
    public FeedbackStatus feedbackStatus = FeedbackStatus.UNDEFINED;

    public interface GoodBadListener
    {
        void onGood();

        void onBad();

        void onShare();
    }

    /**
     * Disables both choice buttons, so a chosen status also blocks further taps on them. The share
     * button stays enabled, so sharing works any number of times.
     */
    private void showBadFeedback()
    {
        disableButtons();
        badButton.setImageResource(R.drawable.bad_selected);
        goodButton.setImageResource(R.drawable.good_normal);
    }

    private void showGoodFeedback()
    {
        disableButtons();
        goodButton.setImageResource(R.drawable.good_selected);
        badButton.setImageResource(R.drawable.bad_normal);
    }

    private void initViews()
    {
        LayoutInflater i = (LayoutInflater) this.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = i.inflate(R.layout.good_bad_view, null);
        addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        // Both the good view and the bad view in good_bad_view must be BoundImageView, or these
        // casts throw. All three buttons send their clicks to this class's onClick.
        goodButton = (BoundImageView) v.findViewById(R.id.good);
        badButton = (BoundImageView) v.findViewById(R.id.bad);

        goodButton.setOnClickListener(this);
        badButton.setOnClickListener(this);

        View shareButton = v.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
    }

    private void disableButtons()
    {
        goodButton.setEnabled(false);
        badButton.setEnabled(false);
    }

    private void enableButtons()
    {
        goodButton.setEnabled(true);
        badButton.setEnabled(true);
    }

    private void resetButtons()
    {
        goodButton.setImageResource(R.drawable.good_normal);
        badButton.setImageResource(R.drawable.bad_normal);
        enableButtons();
    }

    private boolean isDefined(FeedbackStatus status)
    {
        return status != FeedbackStatus.UNDEFINED;
    }

    private void markBad()
    {
        // One-shot: returns at once when a status is already set, so neither a second tap nor a
        // restored status is overwritten here.
        if (isDefined(feedbackStatus))
            return;

        feedbackStatus = FeedbackStatus.BAD;
        showBadFeedback();
        if (goodBadListener != null) {
            goodBadListener.onBad();
        }

        TrackingHelper.trackActionType(getContext(), ScreenId.TEMPLATE_BAD);
    }

    private void share()
    {
        if (goodBadListener != null) {
            goodBadListener.onShare();
        }

        TrackingHelper.trackActionType(getContext(), ScreenId.TEMPLATE_SHARE);
    }

    private void markGood()
    {
        if (isDefined(feedbackStatus))
            return;

        feedbackStatus = FeedbackStatus.GOOD;
        showGoodFeedback();
        if (goodBadListener != null)
            goodBadListener.onGood();

        TrackingHelper.trackActionType(getContext(), ScreenId.TEMPLATE_GOOD);
    }

    private void refreshButtons()
    {
        // Returns without drawing if either button view is missing.
        if (goodButton == null || badButton == null)
            return;

        switch (feedbackStatus)
        {
            case BAD:
                showBadFeedback();
                break;
            case UNDEFINED:
                resetButtons();
                break;
            case GOOD:
                showGoodFeedback();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the integer under good from the stored reply record for that id. A missing value and
     * an unknown number both give UNDEFINED.
     */
    public FeedbackStatus loadStatus(long historyId)
    {
        Integer status = TalkUtils.getReplyRecord(historyId).getAsInteger("good");

        return status != null ? FeedbackStatus.fromValue(status) : FeedbackStatus.UNDEFINED;
    }

    public void reset()
    {
        // Clears the buttons first and then the status, so the next tap can record a new choice.
        resetButtons();
        feedbackStatus = FeedbackStatus.UNDEFINED;
    }

    /**
     * Set feedback status
     *
     * @see FeedbackStatus
     */
    private void setFeedbackStatus(FeedbackStatus status)
    {
        feedbackStatus = status;
        refreshButtons();
    }

    /**
     * Sets feedback status
     *
     * @param status - 0 for dislike, 1 - for like, -1 for reset
     */
    public void setStatus(int status, long historyId)
    {
        this.historyId = historyId;
        setFeedbackStatus(FeedbackStatus.fromValue(status));
    }

    @Override
    public void onClick(View v)
    {
        // While the tracker reports isStateOne, the click is dropped entirely: no sync, no
        // feedback, no share and no tracking.
        if (talkStateHelper != null && talkStateHelper.isStateOne())
            return;

        // Runs before the switch so that a stored choice wins. If the record already says bad, a
        // tap on good shows the toast and applies BAD, and then markGood returns because the
        // status is already defined.
        syncStatus();

        switch (v.getId())
        {
            case R.id.bad:
                markBad();
                break;
            case R.id.good:
                markGood();
                break;
            case R.id.share:
                share();
                break;
        }
    }

    /**
     * Restores the stored feedback status when no status has been set yet
     */
    public void syncStatus()
    {
        // Loads from storage only while nothing is set, so a choice already held in memory is
        // never replaced.
        if (isDefined(feedbackStatus))
            return;

        FeedbackStatus status = loadStatus(historyId);
        if (isDefined(status)) {
            Toast.makeText(getContext(), R.string.feedback_restored, Toast.LENGTH_LONG).show();
            setFeedbackStatus(status);
        }
    }

    public void animateFeedbackIcon()
    {
        // Bounces the currently selected icon; does nothing while the status is UNDEFINED.
        if (feedbackStatus == FeedbackStatus.GOOD) {
            goodButton.setImageResourceAnimated(R.drawable.good_selected);
            return;
        }

        if (feedbackStatus == FeedbackStatus.BAD) {
            badButton.setImageResourceAnimated(R.drawable.bad_selected);
        }
    }

    public void setGoodBadListener(GoodBadListener goodBadListener)
    {
        this.goodBadListener = goodBadListener;
    }

    public void setHistoryId(long id)
    {
        // Unlike setStatus, this loads the status stored for the id and applies it. When nothing
        // is stored, that also re-enables the buttons through resetButtons.
        this.historyId = id;
        FeedbackStatus loadedStatus = loadStatus(id);
        setFeedbackStatus(loadedStatus);
    }

    public void setTalkStateHelper(SelectionTracker talkStateHelper)
    {
        this.talkStateHelper = talkStateHelper;
    }
}
