package com.sms.app.ui.fragment.contact.common;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.sms.app.entity.ContactEntity;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device contacts. Rows come one per phone number; rows of the same name make one
 * contact whose phones are joined with ",". Call it off the main thread.
 */
public class ContactManager {

    /**
     * Contacts whose name or phones contain the search text (all when it is empty), sorted by
     * initial with "#" last, then by name.
     */
    public static List<ContactEntity> getContactList(Context context, String search) {
        Map<String, String> phones = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1).replaceAll("[\\s-]", "");
                String name = TextUtils.isEmpty(cursor.getString(0)) ? number : cursor.getString(0);
                String old = phones.get(name);
                phones.put(name, old == null ? number : old + "," + number);
            }
            cursor.close();
        }
        List<ContactEntity> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : phones.entrySet()) {
            if (TextUtils.isEmpty(search) || entry.getKey().contains(search) || entry.getValue().contains(search))
                list.add(new ContactEntity(entry.getKey(), entry.getValue(), getInitial(entry.getKey())));
        }
        Collections.sort(list, (a, b) -> {
            boolean aOther = "#".equals(a.getInitial()), bOther = "#".equals(b.getInitial());
            if (aOther != bOther)
                return aOther ? 1 : -1;
            int byInitial = a.getInitial().compareTo(b.getInitial());
            return byInitial != 0 ? byInitial : a.getName().compareTo(b.getName());
        });
        return list;
    }

    /**
     * "A"-"Z" from a Latin first letter or the pinyin of a Chinese one, otherwise "#".
     */
    private static String getInitial(String name) {
        char first = name.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z'))
            return String.valueOf(Character.toUpperCase(first));
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyin != null && pinyin.length > 0)
            return pinyin[0].substring(0, 1).toUpperCase();
        return "#";
    }
}
