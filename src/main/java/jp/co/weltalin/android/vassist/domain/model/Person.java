/*
 * Holds a contact's names and kana readings, lists of groups, emails, phones, addresses and tags,
 * and address parts, and builds display strings from them; identity rests on id alone.
 */
package jp.co.weltalin.android.vassist.domain.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Person implements Serializable {
    public String id;
    public String familyName;
    public String familyNameKana;
    public String givenName;
    public String givenNameKana;
    public String nickname;
    public String code;
    public ArrayList<String> groups;
    public ArrayList<String> emails;
    public ArrayList<String> phones;
    public ArrayList<String> addresses;
    public ArrayList<String> tags;
    public String note;
    public String postalCode;
    public String region;
    public String prefecture;
    public String city;
    public String street;

    /**
     * Starts every list empty so getGroupNames can iterate groups without a null check; the string
     * fields start null.
     */
    public Person() {
        groups = new ArrayList<String>();
        emails = new ArrayList<String>();
        phones = new ArrayList<String>();
        addresses = new ArrayList<String>();
        tags = new ArrayList<String>();
    }

    @Override
    public boolean equals(Object o) {
        // Two Persons are equal when their ids match, even when both are null; hashCode follows
        // the same id and gives 0 for null.
        if (!(o instanceof Person)) return false;
        String label = ((Person)o).id;
        return TextUtils.equals(label, this.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Skips null or empty parts and joins the rest with no separator; the postal mark and code
     * lead only when withZipcode is true and a code exists.
     */
    public String formatAddress(boolean withZipcode) {
        StringBuilder sb =  new StringBuilder();
        if (withZipcode && postalCode != null && !"".equals(postalCode)) {
            sb.append("〒").append(postalCode).append(" ");
        }
        if (prefecture != null && !"".equals(prefecture)) {
            sb.append(prefecture);
        }
        if (city != null && !"".equals(city)) {
            sb.append(city);
        }
        if (street != null && !"".equals(street)) {
            sb.append(street);
        }
        return sb.toString();
    }

    public String getFullName() {
        StringBuilder sb = new StringBuilder();

        // With only a family name set, a trailing space remains, e.g. family name A gives "A ".
        if (familyName != null && !"".equals(familyName)) {
            sb.append(familyName).append(" ");
        }
        if (givenName != null && !"".equals(givenName)) {
            sb.append(givenName);
        }
        return sb.toString();
    }

    public String getDisplayName() {
        StringBuilder sb = new StringBuilder();

        if (familyName != null && !"".equals(familyName)) {
            sb.append(familyName).append(" ");
        }
        if (givenName != null && !"".equals(givenName)) {
            sb.append(givenName);
        }
        String name = sb.toString();
        if (TextUtils.equals(name, "")) { // 名前がない場合はカナを代わりに呼び出すように
            name = getFullNameKana();
        }
        return name;
    }

    public String getFullNameKana() {
        StringBuilder sb = new StringBuilder();
        if (familyNameKana != null && !"".equals(familyNameKana)) {
            sb.append(familyNameKana).append(" ");
        }
        if (givenNameKana != null && !"".equals(givenNameKana)) {
            sb.append(givenNameKana);
        }
        return sb.toString();
    }

    public String getGroupNames() {
        StringBuilder sb = new StringBuilder();
        // A comma goes before each name once the text is non-empty, so an empty first group adds
        // no leading comma.
        for (int i=0; i<groups.size(); i++) {
            if (!"".equals(sb.toString())) {
                sb.append(",");
            }
            sb.append(groups.get(i));
        }
        // No groups yields a fixed placeholder; text over seven characters keeps its first seven
        // plus "...", e.g. Family,Work becomes Family,...
        if ("".equals(sb.toString())) {
            sb.append("グループ無し");
        } else if (sb.toString().length() > 7) {
            return sb.toString().substring(0, 7) + "...";
        }
        return sb.toString();
    }
}
