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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps raw contacts and data rows in memory (one store per provider instance).
 * <ul>
 * <li>insert raw_contacts → new id; insert data → a row with the given columns (applyBatch, with
 * back-references, goes through the same insert).</li>
 * <li>query data/phones (Phone.CONTENT_URI): one row per phone_v2 data row; display_name is the
 * contact's StructuredName display name (data1), or, when that is empty, its given name (data2)
 * and family name (data3) put together; data1 is the number. Query data: every data row, with the
 * same display_name. Query raw_contacts: _id and display_name.</li>
 * <li>A selection of the plain form {@code col = ?}, {@code col LIKE ?} or {@code col = 'text'}
 * terms joined by AND / OR (no brackets) is applied; any other selection is ignored. A sort order
 * of one column (optionally with COLLATE ..., ASC or DESC) is applied; other sort orders leave the
 * insertion order.</li>
 * <li>delete and update act on raw_contacts/ID, data/ID, or on the rows the selection matches.</li>
 * </ul>
 */
public class ContactsStubProvider extends ContentProvider {

    private static final String MIME_NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    private static final String MIME_PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;

    /** raw contact id → its own columns. */
    private final Map<Long, ContentValues> mRawContacts = new LinkedHashMap<>();
    /** data row id → its columns (raw_contact_id, mimetype, data1...). */
    private final Map<Long, ContentValues> mData = new LinkedHashMap<>();
    private long mNextRawId = 1;
    private long mNextDataId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        switch (table(uri)) {
            case "raw_contacts": {
                long id = mNextRawId++;
                row.put(ContactsContract.RawContacts._ID, id);
                mRawContacts.put(id, row);
                return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
            }
            case "data": {
                Long rawId = row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
                if (rawId == null || !mRawContacts.containsKey(rawId)) {
                    throw new IllegalArgumentException("raw_contact_id required: " + row);
                }
                long id = mNextDataId++;
                row.put(ContactsContract.Data._ID, id);
                mData.put(id, row);
                return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
            }
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String table = table(uri);
        if ("raw_contacts".equals(table)) {
            for (ContentValues raw : mRawContacts.values()) {
                Map<String, Object> row = toMap(raw);
                long rawId = raw.getAsLong(ContactsContract.RawContacts._ID);
                row.put(ContactsContract.RawContacts.CONTACT_ID, rawId);
                putName(row, rawId);
                rows.add(row);
            }
        } else if ("data".equals(table) || "phones".equals(table)) {
            boolean phonesOnly = "phones".equals(table);
            for (ContentValues data : mData.values()) {
                if (phonesOnly && !MIME_PHONE.equals(data.getAsString(ContactsContract.Data.MIMETYPE))) {
                    continue;
                }
                Map<String, Object> row = toMap(data);
                long rawId = data.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
                row.put(ContactsContract.Data.CONTACT_ID, rawId);
                putName(row, rawId);
                rows.add(row);
            }
        } else {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        long id = idOf(uri);
        if (id >= 0) {
            rows.removeIf(row -> !String.valueOf(id).equals(String.valueOf(row.get("_id"))));
        }
        List<List<String[]>> where = parseSelection(selection, selectionArgs);
        if (where != null) {
            rows.removeIf(row -> !matches(row, where));
        }
        sort(rows, sortOrder);

        String[] columns = projection;
        if (columns == null) {
            List<String> all = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                for (String key : row.keySet()) {
                    if (!all.contains(key)) {
                        all.add(key);
                    }
                }
            }
            columns = all.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Map<Long, ContentValues> store = store(uri);
        List<List<String[]>> where = parseSelection(selection, selectionArgs);
        long id = idOf(uri);
        int count = 0;
        for (Iterator<Map.Entry<Long, ContentValues>> it = store.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, ContentValues> entry = it.next();
            if ((id < 0 || entry.getKey() == id) && (where == null || matches(toMap(entry.getValue()), where))) {
                it.remove();
                count++;
                if (store == mRawContacts) {
                    long rawId = entry.getKey();
                    mData.values().removeIf(data -> data.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) == rawId);
                }
            }
        }
        return count;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Map<Long, ContentValues> store = store(uri);
        List<List<String[]>> where = parseSelection(selection, selectionArgs);
        long id = idOf(uri);
        int count = 0;
        for (Map.Entry<Long, ContentValues> entry : store.entrySet()) {
            if ((id < 0 || entry.getKey() == id) && (where == null || matches(toMap(entry.getValue()), where))) {
                entry.getValue().putAll(values);
                count++;
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        boolean item = idOf(uri) >= 0;
        switch (table(uri)) {
            case "raw_contacts":
                return item ? ContactsContract.RawContacts.CONTENT_ITEM_TYPE : ContactsContract.RawContacts.CONTENT_TYPE;
            case "phones":
                return item ? MIME_PHONE : ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
            case "data":
                return item ? ContactsContract.Data.CONTENT_TYPE.replace("dir", "item") : ContactsContract.Data.CONTENT_TYPE;
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------------------------------

    /** "raw_contacts", "data" or "phones" (data/phones), from the URI's path. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return "";
        }
        if ("data".equals(segments.get(0)) && segments.size() > 1 && "phones".equals(segments.get(1))) {
            return "phones";
        }
        return segments.get(0);
    }

    /** The trailing numeric id of the URI, or -1. */
    private static long idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            return Long.parseLong(last);
        }
        return -1;
    }

    private Map<Long, ContentValues> store(Uri uri) {
        String table = table(uri);
        if ("raw_contacts".equals(table)) {
            return mRawContacts;
        }
        if ("data".equals(table)) {
            return mData;
        }
        throw new IllegalArgumentException("Unsupported URI: " + uri);
    }

    private static Map<String, Object> toMap(ContentValues values) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : values.keySet()) {
            row.put(key, values.get(key));
        }
        return row;
    }

    private void putName(Map<String, Object> row, long rawId) {
        String name = displayName(rawId);
        row.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        row.put(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, name);
        row.put(ContactsContract.Contacts.SORT_KEY_PRIMARY, name);
    }

    /** The raw contact's StructuredName display name: data1, else given (data2) + family (data3). */
    private String displayName(long rawId) {
        for (ContentValues data : mData.values()) {
            if (data.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) != rawId
                    || !MIME_NAME.equals(data.getAsString(ContactsContract.Data.MIMETYPE))) {
                continue;
            }
            String display = data.getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
            if (display != null && !display.isEmpty()) {
                return display;
            }
            String given = nonNull(data.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            String family = nonNull(data.getAsString(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
            if (given.isEmpty() || family.isEmpty()) {
                return given + family;
            }
            // Chinese names put the family name first; others "given family".
            return (given + family).codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN)
                    ? family + given : given + " " + family;
        }
        return null;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Parses "a = ? AND b LIKE ? OR c = 'x'" into OR-groups of AND-terms {column, op, value};
     * null when there is no selection or it is not of that plain form.
     */
    private static List<List<String[]>> parseSelection(String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) {
            return null;
        }
        if (selection.contains("(") || selection.contains(")")) {
            return null;
        }
        int argIndex = 0;
        List<List<String[]>> groups = new ArrayList<>();
        for (String orPart : selection.split("(?i)\\s+or\\s+")) {
            List<String[]> terms = new ArrayList<>();
            for (String andPart : orPart.split("(?i)\\s+and\\s+")) {
                java.util.regex.Matcher m = java.util.regex.Pattern
                        .compile("(?i)^\\s*([\\w.]+)\\s*(=|like)\\s*(\\?|'(.*)')\\s*$")
                        .matcher(andPart);
                if (!m.matches()) {
                    return null;
                }
                String value;
                if ("?".equals(m.group(3))) {
                    if (args == null || argIndex >= args.length) {
                        return null;
                    }
                    value = args[argIndex++];
                } else {
                    value = m.group(4).replace("''", "'");
                }
                String column = m.group(1);
                int dot = column.lastIndexOf('.');
                terms.add(new String[]{column.substring(dot + 1), m.group(2).toLowerCase(Locale.ROOT), value});
            }
            groups.add(terms);
        }
        return groups;
    }

    private static boolean matches(Map<String, Object> row, List<List<String[]>> groups) {
        for (List<String[]> terms : groups) {
            boolean all = true;
            for (String[] term : terms) {
                Object v = row.get(term[0]);
                String value = v == null ? null : String.valueOf(v);
                if (value == null || !("like".equals(term[1]) ? like(value, term[2]) : value.equals(term[2]))) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** SQL LIKE: % any run, _ one character, case-insensitive for ASCII. */
    private static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return java.util.regex.Pattern.compile(regex.toString(),
                java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(value).matches();
    }

    private static void sort(List<Map<String, Object>> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) {
            return;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)^\\s*([\\w.]+)(\\s+collate\\s+\\w+)?(\\s+(asc|desc))?\\s*$")
                .matcher(sortOrder);
        if (!m.matches()) {
            return;
        }
        String column = m.group(1).substring(m.group(1).lastIndexOf('.') + 1);
        Comparator<Map<String, Object>> byColumn = (a, b) -> {
            String x = a.get(column) == null ? "" : String.valueOf(a.get(column));
            String y = b.get(column) == null ? "" : String.valueOf(b.get(column));
            return x.compareTo(y);
        };
        Collections.sort(rows, "desc".equalsIgnoreCase(m.group(4)) ? byColumn.reversed() : byColumn);
    }
}
