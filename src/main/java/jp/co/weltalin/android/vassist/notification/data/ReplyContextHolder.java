/*
 * Keeps one reply context and one pending reply text in static fields, shared by every caller in
 * the process. storeContext bundles a reply's pieces into a ReplyContext and replaces whatever was
 * stored, until clearContext sets it to null. The pending text is set with setText or setTexts and
 * read once with consumeText.
 */
package jp.co.weltalin.android.vassist.notification.data;

import android.content.ContentValues;

import jp.co.weltalin.android.vassist.alarm2.QueryParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyContextHolder {

    public static class ReplyContext {
        public ContentValues values;
        public String text;
        public JSONArray items;
        public QueryParams parser;
        public long timestamp;
        public JSONObject payload;

        /**
         * The constructor is protected, so outside the package and subclasses a ReplyContext is
         * made through storeContext.
         */
        protected ReplyContext(
                ContentValues values,
                String text, JSONArray items,
                QueryParams parser,
                final long timestamp,
                JSONObject payload) {
            this.values = values;
            this.text = text;
            this.items = items;
            this.parser = parser;
            this.timestamp = timestamp;
            this.payload = payload;
        }
    }

    private static ReplyContext currentContext;
    /**
     * Reset to an empty string, not null, after every consume or clear, though setText can still
     * store null.
     */
    private static String pendingText = "";

    public static void clearContext() {
        currentContext = null;
    }

    public static void clearText() {
        pendingText = "";
    }

    public static ReplyContext getCurrentContext() {
        return currentContext;
    }

    /**
     * Read-and-reset: a second call without an intervening setText returns an empty string.
     */
    public static String consumeText() {
        String text = pendingText;
        clearText();
        return text;
    }

    public static void storeContext(
            ContentValues values,
            String text, JSONArray items,
            QueryParams parser,
            final long timestamp,
            JSONObject payload) {
        setCurrentContext(new ReplyContext(values, text, items,
                parser, timestamp, payload));
    }

    public static void setCurrentContext(ReplyContext context) {
        currentContext = context;
    }

    /**
     * Only newPending is stored; oldPending goes to checkText, whose body is empty.
     */
    public static void setTexts(String oldPending, String newPending) {
        checkText(oldPending);
        setText(newPending);
    }

    public static void setText(String replyText) {
        pendingText = replyText;
    }

    public static void checkText(String checkedText) {
        // does nothing
    }
}
