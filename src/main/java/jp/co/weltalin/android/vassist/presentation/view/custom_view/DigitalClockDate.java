package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DigitalClockDate extends TextClock
{
    public DigitalClockDate(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        updateFormat();
    }


    private String weekday;

    /**
     * TextClock sets its text on every tick; once the day has turned, the weekday is taken anew.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (weekday != null) {
            updateFormat();
        }
    }

    private final void updateFormat()
    {
        // The weekday is formatted here in English, then quoted so TextClock prints it as literal
        // text after the date.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.ENGLISH);
        String today = sdf.format(Calendar.getInstance().getTime());
        if (today.equals(weekday)) {
            return;
        }
        weekday = today;
        setFormat12Hour("yyyy/MM/dd '" + weekday + "'");
        setFormat24Hour("yyyy/MM/dd '" + weekday + "'");
    }
}
