package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.content.Context;
import android.text.TextUtils;

import i.h0.d.q;

import java.util.Arrays;

import jp.co.weltalin.android.vassist.alarm.R$string;

public final class AlarmTextFormatter {
    private final Context context;

    /**
     * Each branch passes hour and minute as the two format arguments. The pm branch passes hour %
     * 12, so 15:05 gives 3 and 5.
     */
    public final String formatTime(int hour, int minute, boolean is24Hour) {
       Object[] args;
       String result;
       if(is24Hour) {
          String format = this.context.getString(R$string.O);
          q.d(format, "context.getString(R.stri\u2026.alarm_lists_time_format)");
          args = new Object[]{Integer.valueOf(hour), Integer.valueOf(minute)};
          result = String.format(format, Arrays.copyOf(args, args.length));
          q.d(result, "java.lang.String.format(this, *args)");
       } else if(hour < 12) {
          String format = this.context.getString(R$string.P);
          q.d(format, "context.getString(R.stri\u2026arm_lists_time_format_am)");
          args = new Object[]{Integer.valueOf(hour), Integer.valueOf(minute)};
          result = String.format(format, Arrays.copyOf(args, args.length));
          q.d(result, "java.lang.String.format(this, *args)");
       } else {
          String format = this.context.getString(R$string.Q);
          q.d(format, "context.getString(R.stri\u2026arm_lists_time_format_pm)");
          args = new Object[]{Integer.valueOf(hour % 12), Integer.valueOf(minute)};
          result = String.format(format, Arrays.copyOf(args, args.length));
          q.d(result, "java.lang.String.format(this, *args)");
       }

       return result;
    }

    /**
     * A weather alarm gets the weather label whatever soundName holds. An empty name uses the same
     * format as a named sound, filled with a separate "none" string.
     */
    public final String getSoundLabel(boolean isWeatherAlarm, String soundName) {
       q.e(soundName, "soundName");
       String label;
       if(isWeatherAlarm) {
          label = this.context.getString(R$string.G);
          q.d(label, "context.getString(R.stri\u2026erate_edit_weather_sound)");
       } else if(TextUtils.isEmpty(soundName)) {
          Context context = this.context;
          label = context.getString(R$string.x, context.getString(R$string.A));
          q.d(label, "context.getString(R.stri\u2026te_edit_sound_name_none))");
       } else {
          label = this.context.getString(R$string.x, soundName);
          q.d(label, "context.getString(R.stri\u2026it_same_sound, soundName)");
       }

       return label;
    }

    public AlarmTextFormatter(Context context) {
       q.e(context, "context");
       this.context = context;
    }
}
