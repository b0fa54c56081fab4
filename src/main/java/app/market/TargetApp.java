/*
 * Wraps one fixed package name. It checks through the PackageManager whether that package is
 * installed and starts its launch intent from the stored context. The name is exposed both
 * statically and through Companion, which the market-link class reads in its static block.
 */
package app.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class TargetApp {
    private static final String PACKAGE_NAME = "jp.co.weltalin.android.ysmarttool";
    public static final Companion Companion = new Companion(null);
    private final Context context;


    private final PackageManager packageManager;

    public static final class Companion {
        private Companion() {
        }

        public final String getPackageName() {
            return TargetApp.PACKAGE_NAME;
        }

        /**
         * The marker argument is ignored; this only delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public TargetApp(Context context, PackageManager packageManager) {
        Intrinsics.checkNotNullParameter(context, "mContext");
        Intrinsics.checkNotNullParameter(packageManager, "mPackageManager");
        this.context = context;
        this.packageManager = packageManager;
        // The returned MarketLinks is not kept; creating it loads that class, whose static block
        // formats the store URLs.
        createMarketLinks(context);
    }

    public static final String getPackageName() {
        return PACKAGE_NAME;
    }

    public MarketLinks createMarketLinks(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new MarketLinks(context);
    }

    public final boolean isInstalled() {
        try {
            // Throws NameNotFoundException when the package is absent, which becomes false; flag
            // 128 is GET_META_DATA.
            this.packageManager.getApplicationInfo(PACKAGE_NAME, 128);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final void launch() {
        // Asks the PackageManager for the package's launcher intent and hands it to the context to
        // start.
        Intent launchIntent = this.packageManager.getLaunchIntentForPackage(PACKAGE_NAME);
        this.context.startActivity(launchIntent);
    }
}
