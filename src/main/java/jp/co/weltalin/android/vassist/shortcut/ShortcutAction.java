/*
 * Base for a launcher shortcut: it holds the context, label, icon resource and launch intent, and
 * leaves install to the subclass for each platform level.
 */
package jp.co.weltalin.android.vassist.shortcut;

import android.content.Context;
import android.content.Intent;

public abstract class ShortcutAction {

    /**
     * Subclasses use it to load the icon bitmap and to build or send the shortcut.
     */
    protected Context context;

    /**
     * Shortcut名
     */
    protected String label;

    /**
     * アイコン
     */
    protected int iconResId;

    /**
     * Shortcut経由で起動するIntent
     */
    protected Intent intent;

    public ShortcutAction(Context context, String label, int iconResId, Intent intent) {
        this.context = context;
        this.label = label;
        this.iconResId = iconResId;
        this.intent = intent;
    }

    /**
     * ショートカットを追加する
     */
    public abstract void install();
}
