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


    private final void updateFormat()
    {
        // The weekday is formatted once here in English, then quoted so TextClock prints it as
        // literal text after the date.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.ENGLISH);
        String weekday = sdf.format(Calendar.getInstance().getTime());
        setFormat12Hour("yyyy/MM/dd '" + weekday + "'");
        setFormat24Hour("yyyy/MM/dd '" + weekday + "'");
    }
}
