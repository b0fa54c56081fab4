/*
 * AM and PM carry string resources for their labels; NoPrefix carries -1, which is no resource.
 */
package jp.co.weltalin.android.vassist.alarm2;

import jp.co.weltalin.android.vassist.R;

public enum Meridiem {
    AM(R.string.AM),
    PM(R.string.PM),
    NoPrefix(-1);
    
    private final int resId;

    Meridiem(int resId) {
        this.resId = resId;
    }

    public final int getResId() {
        return this.resId;
    }
}
