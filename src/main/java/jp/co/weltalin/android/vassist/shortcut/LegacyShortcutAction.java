package jp.co.weltalin.android.vassist.shortcut;

import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.android.vassist.usecase.BitmapLoader;

/**
 * Legacy Shortcut API 25以下用
 */
public class LegacyShortcutAction extends ShortcutAction {

    /**
     * Takes no shortcut id, because the legacy broadcast has nowhere to carry one.
     */
    LegacyShortcutAction(Context context, String label, int iconResId, Intent intent) {
        super(context, label, iconResId, intent);
    }

    /**
     * The shortcut goes out as a broadcast, so there is no result. Whether it appears depends on
     * the launcher handling this action.
     */
    @Override
    public void install() {
        // launcher intent
        Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        // intent to be launched by the shortcut
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        // shortcut icon
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapLoader.loadBitmap(context, iconResId));

        // title that corresponds to shortcut
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);

        // prohibit duplicate
        installIntent.putExtra("duplicate", false);
        context.sendBroadcast(installIntent);
    }
}
