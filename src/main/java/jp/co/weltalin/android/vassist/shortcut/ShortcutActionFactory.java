/*
 * Chooses the shortcut mechanism by API level: pinned shortcuts on Android O (26) and later, the
 * legacy install broadcast below that. Callers then call install.
 */
package jp.co.weltalin.android.vassist.shortcut;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ShortcutActionFactory {

    /**
     * shortcutId reaches only the pinned version; the legacy one never receives it.
     */
    public static ShortcutAction createShortcutAction(Context context, String label, int iconResId, Intent intent, String shortcutId) {
        int apiVersion = Build.VERSION.SDK_INT;

        ShortcutAction action;
        if (apiVersion >= Build.VERSION_CODES.O) {
            action = new PinnedShortcutAction(context, label, iconResId, intent, shortcutId);
        } else {
            action = new LegacyShortcutAction(context, label, iconResId, intent);
        }

        return action;
    }
}
