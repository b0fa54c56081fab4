/*
 * Empty holder class; the private constructor prevents instantiation from outside.
 */
package jp.co.weltalin.android.yssens;

public final class R$dimen {
    private R$dimen() {}
}
