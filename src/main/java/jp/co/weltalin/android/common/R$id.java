/*
 * Empty holder; the private constructor blocks instantiation.
 */
package jp.co.weltalin.android.common;

public final class R$id {
    private R$id() {
    }
}
