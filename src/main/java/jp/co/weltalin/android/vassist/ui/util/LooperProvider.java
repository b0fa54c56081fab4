package jp.co.weltalin.android.vassist.ui.util;

import android.os.Looper;

/**
 * The looper that presenters post their UI work to.
 */
public final class LooperProvider {

    private LooperProvider() {
    }

    public static Looper getLooper() {
        return Looper.getMainLooper();
    }
}
