/*
 * Builds one selection over the name rows of the contacts provider, collects the ids of the
 * matching contacts, then reads every data row of each of them into a Person. A contact matches
 * when its display name contains the given name, when its family or given name equals it, or when
 * its phonetic family or given name equals any of the readings. The caller gets an empty list when
 * the permission is missing or nothing matches.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper;
import jp.co.weltalin.android.vassist.domain.model.Person;

/**
 * Finds the device's contacts by name or reading through the contacts provider's data rows. A
 * Person holds its phone numbers in addresses (their type labels in tags) and its e-mail
 * addresses in emails (their type labels in phones), as ContactHtmlBuilder reads them. Without
 * the contacts permission nothing is found.
 */
public class ContactSearchRepository {

    private final Context context;

    public ContactSearchRepository(Context context) {
        this.context = context;
    }

    public List<Person> searchContacts(String displayName, List<String> readings) {
        List<Person> persons = new ArrayList<>();
        if (PermissionHelper.isContactsDenied(context)) {
            return persons;
        }
        // The "(0" starts the OR chain with a false term, so each clause can begin with " OR ";
        // with no name and no readings the selection ends as "(0)" and finds nothing.
        StringBuilder where = new StringBuilder(Data.MIMETYPE + "=? AND (0");
        List<String> args = new ArrayList<>();
        args.add(StructuredName.CONTENT_ITEM_TYPE);
        if (displayName != null) {
            where.append(" OR " + StructuredName.DISPLAY_NAME + " LIKE ? OR " + StructuredName.FAMILY_NAME + "=? OR "
                    + StructuredName.GIVEN_NAME + "=?");
            // The LIKE pattern matches a substring, so "Sato" finds both "Sato Taro" and "Kasato".
            args.add("%" + displayName + "%");
            args.add(displayName);
            args.add(displayName);
        }
        if (readings != null) {
            for (String reading : readings) {
                where.append(" OR " + StructuredName.PHONETIC_FAMILY_NAME + "=? OR " + StructuredName.PHONETIC_GIVEN_NAME + "=?");
                args.add(reading);
                args.add(reading);
            }
        }
        where.append(")");
        ContentResolver resolver = context.getContentResolver();
        // Rows are sorted by contact id, so a contact that several name rows match arrives in
        // adjacent rows.
        try (Cursor names = resolver.query(Data.CONTENT_URI, new String[]{Data.CONTACT_ID}, where.toString(),
                args.toArray(new String[0]), Data.CONTACT_ID + " ASC")) {
            String lastId = null;
            while (names != null && names.moveToNext()) {
                String contactId = names.getString(0);
                // Comparing with the previous id skips those adjacent repeats, so each contact is
                // read once; ids 5, 5, 7 give two Persons.
                if (lastId == null || !lastId.equals(contactId)) {
                    persons.add(readPerson(resolver, contactId));
                }
                lastId = contactId;
            }
        }
        return persons;
    }

    private Person readPerson(ContentResolver resolver, String contactId) {
        Person person = new Person();
        person.id = contactId;
        String[] projection = {Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA7, Data.DATA8, Data.DATA9};
        // Reads all of the contact's rows in row-id order; a later name or postal row overwrites
        // the fields set by an earlier one, while phone and e-mail rows are appended.
        try (Cursor rows = resolver.query(Data.CONTENT_URI, projection, Data.CONTACT_ID + "=?", new String[]{contactId}, Data._ID + " ASC")) {
            while (rows != null && rows.moveToNext()) {
                String mimeType = rows.getString(0);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // On name rows DATA2 is the given name and DATA3 the family name; column
                    // indices 5 and 7 are DATA7 and DATA9, the phonetic given and family names.
                    person.givenName = rows.getString(2);
                    person.familyName = rows.getString(3);
                    person.givenNameKana = rows.getString(5);
                    person.familyNameKana = rows.getString(7);
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // DATA1 holds the number and DATA2 its type code, and the type label goes into
                    // tags at the same index as the number in addresses.
                    person.addresses.add(rows.getString(1));
                    person.tags.add(Phone.getTypeLabel(context.getResources(), rows.getInt(2), "").toString());
                } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    person.emails.add(rows.getString(1));
                    person.phones.add(Email.getTypeLabel(context.getResources(), rows.getInt(2), "").toString());
                } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // On postal rows, indices 4 to 7 are DATA4 street, DATA7 city, DATA8 region
                    // and DATA9 postcode.
                    person.street = rows.getString(4);
                    person.city = rows.getString(5);
                    person.prefecture = rows.getString(6);
                    person.postalCode = rows.getString(7);
                }
            }
        }
        return person;
    }
}
