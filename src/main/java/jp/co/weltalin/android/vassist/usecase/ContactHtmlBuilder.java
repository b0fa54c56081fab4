/*
 * Turns contacts into an HTML card built from asset templates plus plain text for speech, returned
 * as the KeyValue key and value. One person yields a detail card with up to three phone rows,
 * three mail rows and an address link. Several people yield a list of at most five rows. The
 * {#...#} placeholders are filled with String.replace, and user text passes through escapeHtml. A
 * null or empty list returns a KeyValue with neither field set.
 */
package jp.co.weltalin.android.vassist.usecase;

import java.net.URLEncoder;
import java.util.List;

import jp.co.weltalin.android.vassist.data.repository.AssetCopier;
import jp.co.weltalin.android.vassist.domain.model.KeyValue;
import jp.co.weltalin.android.vassist.domain.model.Person;

public class ContactHtmlBuilder {
    /**
     * Source of template text; readAssetText is called once per row, so each row starts from a
     * fresh copy.
     */
    private AssetCopier repository;

    public ContactHtmlBuilder(AssetCopier repository) {
        this.repository = repository;
    }

    /**
     * Replaces the five HTML-significant characters, e.g. a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;. Calling it with null throws, so callers pass non-null strings.
     */
    private String escapeHtml(String src) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0 ; i < src.length(); i++) {
            char c = src.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default : buf.append(c); break;
            }
        }
        return buf.toString();
    }

    public KeyValue buildContactHtml(List<Person> personList) {
        KeyValue keyValue = new KeyValue();
        String html = "";
        StringBuilder sbTTS = new StringBuilder();
        if (personList != null && !personList.isEmpty()) {
            if (personList.size() == 1) {
                Person p = personList.get(0);

                boolean isEmptyPhoto = false;
                // A null or empty note collapses the photo element; otherwise note is embedded as
                // base64 JPEG data.
                if (p.note == null || "".equals(p.note)) isEmptyPhoto = true;
                String photo = "";
                String hidePhoto = "";
                if (!isEmptyPhoto) {
                    hidePhoto = "";
                } else {
                    hidePhoto = "style=\"visibility:collapse\"";
                }

                String phoneList = "";
                StringBuilder sb = new StringBuilder();
                StringBuilder sbTTSphone = new StringBuilder();
                // i and cnt advance together, so at most three entries of addresses appear; tags
                // is read at the same index for each entry's label.
                for (int i = 0, cnt = 0; i < p.addresses.size() && cnt < 3; cnt++, i++) {
                    String phoneHtml = repository.readAssetText("contactCardRow.html");
                    String uri = "";
                    String number = (p.addresses.get(i) != null)? p.addresses.get(i) : "";
                    String type = (p.tags.get(i) != null)? p.tags.get(i) : "";
                    try {
                        // URLEncoder writes spaces as +, which the replace turns into %20, while a
                        // literal + was already %2B. Example: "+81 3" becomes tel:%2B81%203.
                        uri = "tel:" + URLEncoder.encode(number, "UTF-8").replace("+", "%20");
                    } catch (Exception e) {
                    }
                    // The link goes in as is, already percent-encoded; type and number are escaped
                    // because they land in markup.
                    String tmp = phoneHtml.replace("{#link#}", uri);
                    tmp = tmp.replace("{#type#}", escapeHtml(type));
                    tmp = tmp.replace("{#name#}", escapeHtml(number));

                    sb.append(tmp);
                    sb.append("\n");

                    sbTTSphone.append(type);
                    sbTTSphone.append(" ");
                    sbTTSphone.append(number);
                    sbTTSphone.append("\n");
                }
                // The section template is read only when at least one row was built; otherwise its
                // placeholder is emptied.
                if (!sb.toString().equals("")) {
                    phoneList = repository.readAssetText("contactCardCall.html");
                    phoneList = phoneList.replace("{#callList#}", sb.toString());
                }

                String mailList = "";
                StringBuilder sbMail = new StringBuilder();
                StringBuilder sbMailTTS = new StringBuilder();
                // The same three-entry cap; the label for each email comes from phones at the same
                // index.
                for (int i = 0, cnt = 0; i < p.emails.size() && cnt < 3; cnt++, i++) {
                    String mailHtml = repository.readAssetText("contactCardRow.html");
                    String uri = "";
                    String email = (p.emails.get(i) != null)? p.emails.get(i) : "";
                    String type = (p.phones.get(i) != null)? p.phones.get(i) : "";
                    try {
                        // No + replacement here, so a space in an email stays encoded as + in the
                        // mailto link.
                        uri = "mailto:" + URLEncoder.encode(email, "UTF-8");
                    } catch (Exception e) {
                    }
                    String tmp = mailHtml.replace("{#link#}", uri);
                    tmp = tmp.replace("{#type#}", escapeHtml(type));
                    tmp = tmp.replace("{#name#}", escapeHtml(email));

                    sbMail.append(tmp);
                    sbMail.append("\n");

                    sbMailTTS.append(type);
                    sbMailTTS.append(" ");
                    sbMailTTS.append(email);
                    sbMailTTS.append("\n");
                }

                if (!sbMail.toString().equals("")) {
                    mailList = repository.readAssetText("contactCardMail.html");
                    mailList = mailList.replace("{#mailList#}", sbMail.toString());
                }

                String address = "";
                // An empty formatted address leaves the section blank; otherwise the address
                // becomes a geo: query link. formatAddress(false) is computed again at each use.
                if (!p.formatAddress(false).equals("")) {
                    address = repository.readAssetText("contactCardAddress.html");
                    String uri = "";
                    try {
                        uri = "geo:0,0?q=" + URLEncoder.encode(p.formatAddress(false), "UTF-8");
                    } catch (Exception e) {
                    }
                    address = address.replace("{#link#}", uri);
                    address = address.replace("{#name#}", escapeHtml(p.formatAddress(false)));

                }

                // The card template is loaded after the sections are built, then filled with them;
                // a null id leaves the link as contact: with nothing after it.
                html = repository.readAssetText("contactCard.html");

                String pid = p.id;
                if (pid == null) pid = "";
                html = html.replace("{#linkContact#}", "contact:" + pid);

                // Only a null note leaves photo empty; an empty note gives a data URI with no
                // payload, which hidePhoto hides.
                if (p.note != null) {
                    photo = "data:image/jpg;base64," + p.note;
                } else {
                    photo = "";
                }
                html = html.replace("{#photo#}", photo);
                html = html.replace("{#hidePhoto#}", hidePhoto);
                html = html.replace("{#name#}", escapeHtml(p.getFullName()));
                html = html.replace("{#yomi#}", escapeHtml(p.getFullNameKana()));
                html = html.replace("{#group#}", escapeHtml(p.getGroupNames()));
                html = html.replace("{#callList#}", phoneList);
                html = html.replace("{#mailList#}", mailList);
                html = html.replace("{#address#}", address);

                // Speech text: names and groups on the first line, then phone and mail lines as
                // label, space, value, then the address with no trailing newline.
                sbTTS.append(p.getFullName());
                sbTTS.append(" ");
                sbTTS.append(p.getFullNameKana());
                sbTTS.append(" ");
                sbTTS.append(p.getGroupNames());
                sbTTS.append("\n");
                sbTTS.append(sbTTSphone.toString());
                sbTTS.append(sbMailTTS.toString());
                sbTTS.append(p.formatAddress(false));
           } else {
                // contact list
                int cnt = 0 ;
                StringBuilder contactList = new StringBuilder();
                StringBuilder sbContactListTTS = new StringBuilder();
                for (Person p : personList) {
                    // Stops after five people; later entries add nothing to either output.
                    if (cnt == 5) break;
                    cnt++;

                    String contactListRowHtml = repository.readAssetText("contactListRow.html");

                    String pid = p.id;
                    if (pid == null) pid = "";
                    contactListRowHtml = contactListRowHtml.replace("{#linkContact#}", "contact:" + pid);
                    String photo = "";
                    if (p.note != null) {
                        photo = "data:image/jpg;base64," + p.note;
                    } else {
                        // People without note data show the bundled default profile image instead
                        // of a hidden photo.
                        photo = "file:///android_asset/image/yva_cc_prof.png";
                    }
                    contactListRowHtml = contactListRowHtml.replace("{#photo#}", photo);
                    contactListRowHtml = contactListRowHtml.replace("{#name#}", escapeHtml(p.getFullName()));
                    contactListRowHtml = contactListRowHtml.replace("{#yomi#}", escapeHtml(p.getFullNameKana()));
                    contactListRowHtml = contactListRowHtml.replace("{#group#}", escapeHtml(p.getGroupNames()));

                    contactList.append(contactListRowHtml);
                    contactList.append("\n");

                    sbContactListTTS.append(p.getFullName());
                    sbContactListTTS.append(" ");
                    sbContactListTTS.append(p.getFullNameKana());
                    sbContactListTTS.append(" ");
                    sbContactListTTS.append(p.getGroupNames());
                    sbContactListTTS.append("\n");
                }
                html = repository.readAssetText("contactList.html");
                html = html.replace("{#contactList#}", contactList.toString());

                sbTTS.append(sbContactListTTS.toString());
            }
            keyValue.key = html;
            keyValue.value = sbTTS.toString();
        }
        return keyValue;
    }

}
