/*
 * Carries an error code and sub-code through an Android Parcel so they can pass between
 * components.
 */
package jp.co.weltalin.android.vassist.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrMsgParcel implements Parcelable {

    public int errorCode;
    public int errorSubCode;

    public static final Creator CREATOR = new Creator() {
        public ErrMsgParcel createFromParcel(Parcel in) {
            return new ErrMsgParcel(in);
        }

        public ErrMsgParcel[] newArray(int size) {
            return new ErrMsgParcel[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes errorCode then errorSubCode; the private Parcel constructor reads them in the same
     * order, so the two must change together.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(errorCode);
        out.writeInt(errorSubCode);
    }

    public ErrMsgParcel() {
    }

    private ErrMsgParcel(Parcel in) {
        errorCode = in.readInt();
        errorSubCode = in.readInt();
    }
}
