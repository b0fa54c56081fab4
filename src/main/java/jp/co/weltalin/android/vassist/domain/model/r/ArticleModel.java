package jp.co.weltalin.android.vassist.domain.model.r;

import android.text.TextUtils;

/**
 * One piece of daily content (a "howto" suggestion) from the gambit API.
 */
public class ArticleModel {
    public String title;
    public String subtitle;
    public String intext;
    public String intextKey;
    public String gambitTime;
    /** Date the content is meant for, as the server sends it. */
    public String nextDate;
    /** Hour of day the content is meant for. */
    public int nextHour;

    /**
     * True when the content carries an utterance to suggest, so it can be shown as a
     * notification.
     */
    public boolean isNotificationIntext() {
        return !TextUtils.isEmpty(intext) && !TextUtils.isEmpty(intextKey);
    }
}
