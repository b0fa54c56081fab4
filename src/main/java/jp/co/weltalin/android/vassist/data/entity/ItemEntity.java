package jp.co.weltalin.android.vassist.data.entity;

/**
 * Raw device facts as DeviceInfoRepository collects them.
 */
public class ItemEntity {
    /** App version name. */
    public String name;
    /** App version code. */
    public int rank;
    /** First install time in milliseconds. */
    public long timeout;
    /** WebView user agent. */
    public String label;
    /** Device manufacturer. */
    public String source;
    /** SIM operator name. */
    public String content;
    /** Network type number from DeviceIdProvider. */
    public int level;
    /** Client UUID. */
    public String url;
    /** Enabled location providers, comma separated. */
    public String title;
    /** Stored test group id. */
    public String description;
    /** Bits of the input methods used. */
    public int order;
}
