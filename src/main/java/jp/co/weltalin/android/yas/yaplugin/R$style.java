/*
 * Declares a final class with no members; the private constructor prevents instances.
 */
package jp.co.weltalin.android.yas.yaplugin;

public final class R$style {
    private R$style() {}
}
