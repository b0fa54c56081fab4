/*
 * Mutable record of contact fields plus display and attachment data, built through one of three
 * constructors, each of which fills a different subset.
 */
package jp.co.weltalin.android.vassist.domain.model.display;

public class MessageDetail extends jp.co.weltalin.android.vassist.domain.model.display.BaseMessage {
    public String name;
    public String address;
    public String phone;
    public String mail;
    public String fax;
    public String zip;
    public String displayName;
    public String description;
    public String note;
    public boolean pinned;
    public jp.co.weltalin.android.vassist.alarmcheck.AnimationEndListener contentInfo;
    public jp.co.weltalin.android.vassist.util.TtsListener attachment;
    /**
     * No constructor sets this field, so it always starts at -1.
     */
    public int position = -1;

    public MessageDetail(String name, String address, String phone, String mail, String fax, String zip, String note) {
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.mail = mail;
        this.fax = fax;
        this.zip = zip;
        this.note = note;
    }

    public MessageDetail() {
    }


    /**
     * Sets only address, phone and pinned; every other field keeps its default of null, false or
     * -1.
     */
    public MessageDetail(final String address, final String phone, final boolean pinned) {
        this.address = address;
        this.phone = phone;
        this.pinned = pinned;
    }
}
