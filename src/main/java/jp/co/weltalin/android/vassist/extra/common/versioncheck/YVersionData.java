/*
 * Holds one update announcement's data, including display text, buttons and notification type, and
 * passes it between components as a Parcelable, for example in the version_info extra.
 * writeToParcel and readFromParcel must handle the fields in exactly the same order, or every
 * later field is read into the wrong place. Booleans travel as 1 or 0 ints and are read back as
 * true only for 1.
 */
package jp.co.weltalin.android.vassist.extra.common.versioncheck;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YVersionData implements Parcelable {
    public String title = "";
    public String message = "";
    public String version = "";
    // キャンセルボタンが押された時に記録するバージョン
    public String canceledVersion = "";
    public String url = "";
    public boolean forceUpdate = false;
    public boolean notifyOnly = false;
    // 通知タイプ
    public int notificationType = -1;
    /**
     * Each map describes one dialog button, read by the dialog activity through the keys title,
     * action, order and type.
     */
    public List<Map<String, String>> buttons = new ArrayList<Map<String, String>>();
    public String note = "";
    public String minOsVersion = "";
    public String startDate = "";
    public boolean newerThanApp = false;
    public boolean newerThanCanceled = false;
    public String updateXml = "";

    /**
     * Android rebuilds instances through CREATOR, which calls the private Parcel constructor.
     */
    public static final Parcelable.Creator<YVersionData> CREATOR = new Parcelable.Creator<YVersionData>() {
        public YVersionData createFromParcel(Parcel in) {
            return new YVersionData(in);
        }

        public YVersionData[] newArray(int size) {
            return new YVersionData[size];
        }
    };

    /**
     * 0 means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel in) {
        title = in.readString();
        message = in.readString();
        version = in.readString();
        canceledVersion = in.readString();
        url = in.readString();
        forceUpdate = in.readInt() == 1;
        notifyOnly = in.readInt() == 1;
        notificationType = in.readInt();
        // readList appends to the list created with the field, using the class loader that loaded
        // YVersionData.
        in.readList(buttons, YVersionData.class.getClassLoader());
        note = in.readString();
        minOsVersion = in.readString();
        startDate = in.readString();
        newerThanApp = in.readInt() == 1;
        newerThanCanceled = in.readInt() == 1;
        updateXml = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(version);
        dest.writeString(canceledVersion);
        dest.writeString(url);
        dest.writeInt(forceUpdate ? 1 : 0);
        dest.writeInt(notifyOnly ? 1 : 0);
        dest.writeInt(notificationType);
        dest.writeList(buttons);
        dest.writeString(note);
        dest.writeString(minOsVersion);
        dest.writeString(startDate);
        dest.writeInt(newerThanApp ? 1 : 0);
        dest.writeInt(newerThanCanceled ? 1 : 0);
        dest.writeString(updateXml);
    }

    private YVersionData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Package-private, so fresh instances outside parceling are created only within this package.
     */
    YVersionData() {
    }
}
