package jp.co.weltalin.android.vassist.data.download;

import android.text.format.Time;

/**
 * A date as Japanese text, e.g. "2026年12月17日".
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String formatTime(Time time) {
        return time.year + "年" + (time.month + 1) + "月" + time.monthDay + "日";
    }
}
