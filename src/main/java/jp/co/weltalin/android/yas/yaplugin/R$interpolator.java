/*
 * Declares a final class with no members; its private constructor blocks instantiation.
 */
package jp.co.weltalin.android.yas.yaplugin;

public final class R$interpolator {
    private R$interpolator() {}
}
