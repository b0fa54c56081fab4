/*
 * Wraps SimpleDateFormat, creating a new formatter on each call; parseDate reports failure as null
 * and parseTimeMillis reports it as 0.
 */
package jp.co.weltalin.android.vassist.usecase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public Date parseDate(String dateText, String format) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            return formatter.parse(dateText);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only ParseException is caught here, and the 0 it returns is also a valid epoch value, so
     * callers cannot tell a failure from the epoch itself.
     */
    public long parseTimeMillis(String dateText, String format) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            Date date = formatter.parse(dateText);
            return date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public String formatDate(long millis, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);

        // Ten digits are taken as seconds
        if (String.valueOf(millis).length() == 10){
            Date date = new Date(millis * 1000);
            return formatter.format(date);
        } else {
            Date date = new Date(millis);
            return formatter.format(date);
        }
    }
}
