/*
 * A ContentProvider registered under the contacts authority that keeps contacts in memory: tests
 * seed them with add, the app reads them back through query, and the Data rows it inserts are
 * paired by raw contact id into new contacts.
 */
package com.meltaza.filesharing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts provider, as a test puts it in place: Phone.CONTENT_URI lists the test's
 * contacts (name, number) by name, and inserted raw contacts with their name and phone data rows
 * become contacts too.
 */
public class ContactsStandIn extends ContentProvider {

    /**
     * Name, number pairs in the order added; package-visible so tests can read what was inserted
     * by position.
     */
    final List<String[]> phones = new ArrayList<>();
    private final Map<Long, String> names = new HashMap<>();
    /**
     * Counts insert calls; each returned uri gets the next id, starting at 1.
     */
    private long lastId;

    static ContactsStandIn install() {
        return Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
    }

    ContactsStandIn add(String name, String number) {
        phones.add(new String[]{name, number});
        return this;
    }

    /**
     * Uri, selection, arguments and sort order are ignored: every contact comes back, sorted by
     * name, in the columns asked for.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String[]> sorted = new ArrayList<>(phones);
        // List.sort is stable, so equal names keep their insertion order.
        sorted.sort(Comparator.comparing(phone -> phone[0]));
        // The projection sizes every row, so a query must name its columns.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] phone : sorted) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // NUMBER and DISPLAY_NAME get the pair's values, and any other column gets the
                // row's 1-based position. indexOf matches by array identity, so Ann, Ann, Bob get
                // 1, 2 and 3.
                row[i] = projection[i].equals(Phone.NUMBER) ? phone[1]
                        : projection[i].equals(Phone.DISPLAY_NAME) ? phone[0] : sorted.indexOf(phone) + 1;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Only name and phone Data rows are kept; a name row records the display name under its
        // raw contact id.
        String type = values.getAsString(ContactsContract.Data.MIMETYPE);
        if (StructuredName.CONTENT_ITEM_TYPE.equals(type)) {
            names.put(values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID), values.getAsString(StructuredName.DISPLAY_NAME));
        } else if (Phone.CONTENT_ITEM_TYPE.equals(type)) {
            // The name row for the same raw contact id must come first; without it the contact is
            // added with a null name.
            add(names.get(values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID)), values.getAsString(Phone.NUMBER));
        }
        // Other MIME types are stored nowhere, but they still use up an id.
        return ContentUris.withAppendedId(uri, ++lastId);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
