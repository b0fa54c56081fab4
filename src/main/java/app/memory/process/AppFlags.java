/*
 * Reads ApplicationInfo flag bits for one app.
 */
package app.memory.process;

import android.content.pm.ApplicationInfo;

import kotlin.jvm.internal.Intrinsics;

public final class AppFlags {
    private final ApplicationInfo appInfo;

    public AppFlags(ApplicationInfo mApplicationInfo) {
        Intrinsics.checkNotNullParameter(mApplicationInfo, "mApplicationInfo");
        this.appInfo = mApplicationInfo;
    }

    public final boolean isPersistent() {
        // Bit 8 is ApplicationInfo.FLAG_PERSISTENT.
        return (this.appInfo.flags & 8) == 8;
    }

    public final boolean isSystem() {
        // Bit 1 is ApplicationInfo.FLAG_SYSTEM.
        return (this.appInfo.flags & 1) == 1;
    }
}
