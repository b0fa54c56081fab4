package app.market;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;

public class MarketLinks {
    private static final String packageName;

    public MarketLinks(Context context) {
        Intrinsics.checkNotNullParameter(context, "mContext");
    }

    static {
        // packageName must be assigned before the format calls below, which read it.
        packageName = TargetApp.Companion.getPackageName();
        StringCompanionObject companion = StringCompanionObject.INSTANCE;
        $format$("market://details?id=%s");
        $format$("amzn://apps/android?p=%s");
        $format$("https://play.google.com/store/apps/details?id=%s");
    }

    private static void $format$(String format) {
        // Each template has one %s. The formatted URL is passed only to the null check and is not kept.
        Intrinsics.checkNotNullExpressionValue(String.format(format, Arrays.copyOf(new Object[]{packageName}, 1)), "java.lang.String.format(format, *args)");
    }
}
