/*
 * Collects a name, a phone number and a remark and saves them as a new device contact. Pressing
 * save asks for write-contacts permission, then checks that the name and phone are filled in and
 * that the phone passes the mobile-number check. Only then does addContact write the contact
 * through the contacts provider. After writing, it posts LocalContactEvent on the event bus, shows
 * a success toast and closes the activity.
 */
package com.sms.app.ui.fragment.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.sms.app.R;
import com.sms.app.bus.LocalContactEvent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class SingleCreateLocalFragment extends HP_Fragment {

    @Bind(R.id.edtName)
    EditText edtName;
    @Bind(R.id.edtPhone)
    EditText edtPhone;
    @Bind(R.id.edtRemark)
    EditText edtRemark;

    /**
     * Set in initViewOrData; addContact relies on it, and it is in place because save can only be
     * reached after setup.
     */
    private ContentResolver mContentResolver;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_create_contact_local;
    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        mContentResolver = mActivity.getContentResolver();

        // Each tap on save asks for the permission again; the checks run only in the granted
        // branch, so a denial shows the warning and validates nothing.
        mTitleBar.setTitleBar(true, R.string.create_contact, 0, R.string.save, view -> {

            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(Manifest.permission.WRITE_CONTACTS)
                    .subscribe(granted -> {
                        if (!granted) {
                            ToastWidget.getInstance().warning("暂未添加联系人权限");
                        } else {

                            // The checks stop at the first failure, so only one warning shows at a
                            // time; the remark is never required.
                            if (TextUtils.isEmpty(edtName.getText())) {
                                ToastWidget.getInstance().warning("请输入联系人姓名");
                                return;
                            }
                            if (TextUtils.isEmpty(edtPhone.getText())) {
                                ToastWidget.getInstance().warning("请输入手机号码");
                                return;
                            }
                            if (!StringUtils.isMobileNO(edtPhone.getText().toString())) {
                                ToastWidget.getInstance().warning("请输入正确的手机号");
                                return;
                            }

                            addContact();
                        }
                    });


        });
    }

    /**
     * Writes one raw contact and then three data rows (name, mobile phone, note) linked to it. The
     * rows must come after the raw-contact insert because each one needs rawContactId. Each insert
     * is a separate resolver call, not a batch, so a failure partway through leaves the earlier
     * rows in place.
     */
    private void addContact() {
        ContentValues values = new ContentValues();
        //首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
        Uri rawContactUri = mContentResolver.insert(RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);
        // Clearing lets the same ContentValues be reused without a column from one row carrying
        // over into the next.
        values.clear();

        //往data表入姓名数据
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);//内容类型
        values.put(StructuredName.GIVEN_NAME, edtName.getText().toString());//联系人名字
        mContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();

        //往data表入电话数据
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, edtPhone.getText().toString());
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);//手机
        mContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();

        //往data表入备注
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
        // The note row is written even when the remark is empty, in which case it stores an empty
        // string.
        values.put(Note.NOTE, edtRemark.getText().toString());
        mContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);

        // Subscribers to LocalContactEvent are notified before the activity closes.
        EventBus.getDefault().post(new LocalContactEvent());
        ToastWidget.getInstance().success("联系人添加成功");
        mActivity.finish();
    }
}
