package jp.co.weltalin.android.vassist.alarm;

/**
 * Property ids for the alarm screens' data bindings. _all (0) stands for every property of an
 * observed field.
 */
public class BR {
    public static final int _all = 0;
    public static final int checked = 1;
    public static final int checkedListener = 2;
    public static final int description = 3;
    public static final int handler = 4;
    public static final int index = 5;
    public static final int item = 6;
    public static final int label = 7;
    public static final int listener = 8;
    public static final int position = 9;
    public static final int selectedUri = 10;
    public static final int soundViewModel = 11;
    public static final int text = 12;
    public static final int title = 13;
    public static final int uriPair = 14;
    public static final int value = 15;
    public static final int viewModel = 16;
}
