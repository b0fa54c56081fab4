/*
 * Carries the recognition options (filter, mode, domain, display mode, limit, interactive and
 * auto-start flags) and lets them travel inside a Parcel. The no-argument constructor sets the
 * defaults; afterwards only filter and autoStart have setters.
 */
package jp.co.weltalin.android.voice.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音声認識用パラメータ
 */
class RecognizerConfig implements Parcelable {
    private RecognitionFilter filter;
    private RecognitionMode mode;
    private RecognitionDomain domain;
    private DisplayMode display;
    private int limit;
    private boolean interactive;
    /**
     * Starts true in both constructors; the Parcel constructor then overwrites it with the stored
     * byte.
     */
    private boolean autoStart = true;

    RecognizerConfig() {
        interactive = false;
        filter = RecognitionFilter.SENTENCE;
        mode = RecognitionMode.PHRASE;
        domain = RecognitionDomain.SEARCH;
        display = DisplayMode.NONE;
        // The limit has no setter, so only a parceled copy can carry a value other than -1.
        limit = -1;
    }

    RecognitionDomain getDomain() {
        return domain;
    }

    RecognitionFilter getFilter() {
        return filter;
    }

    RecognitionMode getMode() {
        return mode;
    }

    DisplayMode getDisplay() {
        return display;
    }

    int getLimit() {
        return limit;
    }

    boolean isAutoStart() {
        return autoStart;
    }

    boolean isInteractive() {
        return interactive;
    }

    void setFilter(RecognitionFilter filter) {
        this.filter = filter;
    }

    void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each enum is written as its ordinal, with -1 for null, so reading back relies on the
        // constants keeping their declaration order; SENTENCE is written as 2.
        dest.writeInt(this.filter == null ? -1 : this.filter.ordinal());
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
        dest.writeInt(this.domain == null ? -1 : this.domain.ordinal());
        dest.writeInt(this.display == null ? -1 : this.display.ordinal());
        dest.writeInt(this.limit);
        dest.writeByte(this.interactive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoStart ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a change to one side must be
     * mirrored on the other or every later field is misread.
     */
    protected RecognizerConfig(Parcel in) {
        int filterOrdinal = in.readInt();
        // -1 restores null; any other value indexes values(), so 2 becomes SENTENCE.
        this.filter = filterOrdinal == -1 ? null : RecognitionFilter.values()[filterOrdinal];
        int modeOrdinal = in.readInt();
        this.mode = modeOrdinal == -1 ? null : RecognitionMode.values()[modeOrdinal];
        int domainOrdinal = in.readInt();
        this.domain = domainOrdinal == -1 ? null : RecognitionDomain.values()[domainOrdinal];
        int displayOrdinal = in.readInt();
        this.display = displayOrdinal == -1 ? null : DisplayMode.values()[displayOrdinal];
        this.limit = in.readInt();
        this.interactive = in.readByte() != 0;
        this.autoStart = in.readByte() != 0;
    }

    public static final Creator<RecognizerConfig> CREATOR = new Creator<RecognizerConfig>() {
        @Override
        public RecognizerConfig createFromParcel(Parcel source) {
            return new RecognizerConfig(source);
        }

        @Override
        public RecognizerConfig[] newArray(int size) {
            return new RecognizerConfig[size];
        }
    };
}
