package app.market;

import android.content.Context;

import i.h0.d.h0;
import i.h0.d.q;

import java.util.Arrays;

public class MarketLinks {
    private static final String packageName;

    public MarketLinks(Context context) {
        q.f(context, "mContext");
    }

    static {
        // packageName must be assigned before the format calls below, which read it.
        packageName = TargetApp.Companion.getPackageName();
        h0 companion = h0.a;
        $format$("market://details?id=%s");
        $format$("amzn://apps/android?p=%s");
        $format$("https://play.google.com/store/apps/details?id=%s");
    }

    private static void $format$(String format) {
        // Each template has one %s. The formatted URL is passed only to q.b and is not kept.
        q.b(String.format(format, Arrays.copyOf(new Object[]{packageName}, 1)), "java.lang.String.format(format, *args)");
    }
}
