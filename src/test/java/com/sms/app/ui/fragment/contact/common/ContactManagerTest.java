/*
 * Checks ContactManager.getContactList against the stub contacts store. list flattens each
 * returned entry to initial:name:phone and joins the entries with spaces, so one string comparison
 * covers order, merging and filtering.
 */
package com.sms.app.ui.fragment.contact.common;

import com.sms.app.entity.ContactEntity;
import com.sms.app.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

    private static String list(String search) {
        List<String> rows = new ArrayList<>();
        for (ContactEntity c : ContactManager.getContactList(RuntimeEnvironment.getApplication(), search)) {
            rows.add(c.getInitial() + ":" + c.getName() + ":" + c.getPhone());
        }
        return String.join(" ", rows);
    }

    @Test
    public void contactsWithPhonesSortedByInitialAndFilteredByNameOrNumber() {
        TestApp.registerContactsStore();
        TestApp.addContact("张三", "139 0000-0001");
        TestApp.addContact("9号", "13900000002");
        TestApp.addContact("bob", "13900000003");
        TestApp.addContact("李四", "13900000004");
        TestApp.addContact("李四", "13900000005");
        TestApp.addContact("Amy", "13900000006");
        TestApp.addContact("王五", null);

        // The contact with a null phone is left out, spaces and dashes are stripped from 139
        // 0000-0001, the two 李四 entries merge into one row with comma-joined phones, and the
        // digit-led name sorts last under #.
        assertEquals("A:Amy:13900000006 B:bob:13900000003 L:李四:13900000004,13900000005"
                + " Z:张三:13900000001 #:9号:13900000002", list(""));
        assertEquals("L:李四:13900000004,13900000005", list("李"));
        // A number search matches against the stripped phone, so 900000001 finds the entry stored
        // as 139 0000-0001.
        assertEquals("Z:张三:13900000001", list("900000001"));
    }
}
