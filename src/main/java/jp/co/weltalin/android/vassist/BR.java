package jp.co.weltalin.android.vassist;

/**
 * Property ids for the app's data bindings. _all (0) stands for every property of an observed
 * field.
 */
public class BR {
    public static final int _all = 0;
}
