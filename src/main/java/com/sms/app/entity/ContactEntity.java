package com.sms.app.entity;

import com.sms.app.ui.fragment.contact.common.Abbreviated;

/**
 * One device contact: its name, its phones joined with "," and the initial it is sorted under.
 */
public class ContactEntity implements Abbreviated {
    private String mName;
    private String mPhone;
    private String mInitial;

    public ContactEntity(String name, String phone, String initial) {
        mName = name;
        mPhone = phone;
        mInitial = initial;
    }

    public String getName() {
        return mName;
    }

    public String getPhone() {
        return mPhone;
    }

    @Override
    public String getInitial() {
        return mInitial;
    }
}
