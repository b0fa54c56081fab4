package jp.co.weltalin.android.vassist.data.entity;

/**
 * User settings as ProfileRepository reads them from the preferences. The field names do not
 * match their contents; ProfileRepository documents the pairing.
 */
public class SettingsEntity {
    public String name;
    public String path;
    public boolean enabled;
    public long lastModified;
    public String category;
    public String alias;
    public String tag;
    public boolean pinned;
    public boolean hidden;
    public String note;
}
