/*
 * Two constants, Before and After, with no data or behaviour of their own.
 */
package jp.co.weltalin.android.vassist.alarm2;

public enum RelativeTiming {
    Before,
    After
}
