/*
 * Pins a launcher shortcut through ShortcutManager. install first scans the pinned shortcuts for
 * the same id and stops if one is found. Otherwise it builds a ShortcutInfo from the label, a
 * bitmap icon and the launch intent, then asks the launcher to pin it, which lets the user
 * confirm.
 */
package jp.co.weltalin.android.vassist.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.text.TextUtils;

import java.util.List;

import jp.co.weltalin.android.vassist.usecase.BitmapLoader;

/**
 * Shortcut API 26以上用
 */
public class PinnedShortcutAction extends ShortcutAction {

    private final String shortcutId;

    private final ShortcutManager shortcutManager;

    PinnedShortcutAction(Context context, String label, int iconResId, Intent intent, String shortcutId) {
        super(context, label, iconResId, intent);
        this.shortcutId = shortcutId;
        shortcutManager = context.getSystemService(ShortcutManager.class);
    }

    private boolean isPinned(final String shortcutId) {
        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
        for (ShortcutInfo shortcutInfo : pinnedShortcuts) {
            // TextUtils.equals treats two nulls as equal and one null as unequal, without
            // throwing.
            if (TextUtils.equals(shortcutInfo.getId(), shortcutId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void install() {
        // 既にピン留めされていたら何もしない
        if (isPinned(shortcutId)) {
            return;
        }

        // Bitmap取得
        Bitmap iconBitmap = BitmapLoader.loadBitmap(context, iconResId);

        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, shortcutId);
        builder.setShortLabel(label);
        builder.setLongLabel(label);
        builder.setIcon(Icon.createWithBitmap(iconBitmap));
        // ShortcutInfo.Builder rejects an intent that has no action, so callers must set one.
        builder.setIntent(intent);
        ShortcutInfo pinShortcutInfo = builder.build();

        // With a null callback, no result is delivered when the user accepts the pin.
        shortcutManager.requestPinShortcut(pinShortcutInfo, null);
    }
}
