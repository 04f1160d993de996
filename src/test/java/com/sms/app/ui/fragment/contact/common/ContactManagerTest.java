package com.sms.app.ui.fragment.contact.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.sms.app.entity.ContactEntity;
import com.sms.stub.contacts.ContactsStubProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

    /** Writes a contact the way CreateLocalContactFragment does; a null phone writes none. */
    private static void add(String name, String phone) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, id);
        values.put(Data.MIMETYPE, "vnd.android.cursor.item/name");
        values.put("data2", name);
        resolver.insert(Data.CONTENT_URI, values);
        if (phone != null) {
            values.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            values.put("data1", phone);
            resolver.insert(Data.CONTENT_URI, values);
        }
    }

    private static String list(String search) {
        List<String> rows = new ArrayList<>();
        for (ContactEntity c : ContactManager.getContactList(RuntimeEnvironment.getApplication(), search)) {
            rows.add(c.getInitial() + ":" + c.getName() + ":" + c.getPhone());
        }
        return String.join(" ", rows);
    }

    @Test
    public void contactsWithPhonesSortedByInitialAndFilteredByNameOrNumber() {
        Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
        add("张三", "139 0000-0001");
        add("9号", "13900000002");
        add("bob", "13900000003");
        add("李四", "13900000004");
        add("李四", "13900000005");
        add("Amy", "13900000006");
        add("王五", null);

        assertEquals("A:Amy:13900000006 B:bob:13900000003 L:李四:13900000004,13900000005"
                + " Z:张三:13900000001 #:9号:13900000002", list(""));
        assertEquals("L:李四:13900000004,13900000005", list("李"));
        assertEquals("Z:张三:13900000001", list("900000001"));
    }
}
