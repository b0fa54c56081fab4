/*
 * Turns alarm data into display text using the string resources of the given context. formatTime
 * renders an hour and minute in 24-hour or AM/PM style. getSoundLabel picks the label for an
 * alarm's sound: the weather text, a "none" text, or the sound's own name.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import jp.co.weltalin.android.vassist.alarm.R;

import android.content.Context;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;


public final class AlarmTextFormatter {
    private final Context context;

    /**
     * Hour and minute go to the format string as Integers, so padding and separators come from the
     * resource.
     */
    public final String formatTime(int hour, int minute, boolean is24Hour) {
       Object[] args;
       String result;
       if(is24Hour) {
          String format = this.context.getString(R.string.alarm_lists_time_format);
          Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.stri\u2026.alarm_lists_time_format)");
          args = new Object[]{Integer.valueOf(hour), Integer.valueOf(minute)};
          // String.format uses the default locale, so the digits follow the device settings.
          result = String.format(format, Arrays.copyOf(args, args.length));
          Intrinsics.checkNotNullExpressionValue(result, "java.lang.String.format(this, *args)");
       } else if(hour < 12) {
          String format = this.context.getString(R.string.alarm_lists_time_format_am);
          Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.stri\u2026arm_lists_time_format_am)");
          args = new Object[]{Integer.valueOf(hour), Integer.valueOf(minute)};
          result = String.format(format, Arrays.copyOf(args, args.length));
          Intrinsics.checkNotNullExpressionValue(result, "java.lang.String.format(this, *args)");
       } else {
          String format = this.context.getString(R.string.alarm_lists_time_format_pm);
          Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.stri\u2026arm_lists_time_format_pm)");
          args = new Object[]{Integer.valueOf(hour % 12), Integer.valueOf(minute)};
          result = String.format(format, Arrays.copyOf(args, args.length));
          Intrinsics.checkNotNullExpressionValue(result, "java.lang.String.format(this, *args)");
       }

       return result;
    }

    /**
     * A weather alarm always gets the weather label, whatever soundName holds.
     */
    public final String getSoundLabel(boolean isWeatherAlarm, String soundName) {
       Intrinsics.checkNotNullParameter(soundName, "soundName");
       String label;
       if(isWeatherAlarm) {
          label = this.context.getString(R.string.G);
          Intrinsics.checkNotNullExpressionValue(label, "context.getString(R.stri\u2026erate_edit_weather_sound)");
       } else if(TextUtils.isEmpty(soundName)) {
          Context context = this.context;
          label = context.getString(R.string.x, context.getString(R.string.A));
          Intrinsics.checkNotNullExpressionValue(label, "context.getString(R.stri\u2026te_edit_sound_name_none))");
       } else {
          // Any other name is placed into that template as it is.
          label = this.context.getString(R.string.x, soundName);
          Intrinsics.checkNotNullExpressionValue(label, "context.getString(R.stri\u2026it_same_sound, soundName)");
       }

       return label;
    }

    public AlarmTextFormatter(Context context) {
       Intrinsics.checkNotNullParameter(context, "context");
       this.context = context;
    }
}
