// Stand-in for the device's contacts store (the com.android.contacts ContentProvider) under
// Robolectric, written from its callers in com.sms.app: CreateLocalContactFragment and
// SingleCreateLocalFragment insert an empty raw contact, then name, phone and note rows into
// ContactsContract.Data (raw_contact_id, mimetype, data1/data2), one insert each; ContactManager
// reads Phone.CONTENT_URI with {display_name, data1}. Tests register it with
// Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts").
package com.sms.stub.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps raw contacts and data rows in memory (one store per provider instance). Insert
 * raw_contacts gives a new id; insert data keeps the row as given. Query data/phones gives one
 * row per phone data row, in insertion order, with the projected columns; its display_name is the
 * contact's name row: the display name (data1) when set, else the given name (data2). Selection
 * and sort order are not applied; nothing is deleted or updated.
 */
public class ContactsStubProvider extends ContentProvider {

    private long mNextRawId = 1;
    private final List<ContentValues> mData = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        if ("raw_contacts".equals(table)) {
            return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, mNextRawId++);
        }
        if ("data".equals(table)) {
            mData.add(new ContentValues(values));
            return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, mData.size());
        }
        throw new IllegalArgumentException("Unsupported URI: " + uri);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!Phone.CONTENT_URI.getPath().equals(uri.getPath())) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues data : mData) {
            if (!Phone.CONTENT_ITEM_TYPE.equals(data.getAsString(ContactsContract.Data.MIMETYPE))) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = Phone.DISPLAY_NAME.equals(projection[i])
                        ? nameOf(data.getAsLong(ContactsContract.Data.RAW_CONTACT_ID)) : data.get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** The raw contact's name: StructuredName data1, else data2. */
    private String nameOf(long rawId) {
        for (ContentValues data : mData) {
            if (data.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) == rawId
                    && StructuredName.CONTENT_ITEM_TYPE.equals(data.getAsString(ContactsContract.Data.MIMETYPE))) {
                String display = data.getAsString(StructuredName.DISPLAY_NAME);
                return display != null ? display : data.getAsString(StructuredName.GIVEN_NAME);
            }
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
