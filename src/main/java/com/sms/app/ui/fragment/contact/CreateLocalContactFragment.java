/*
 * Form page that saves a new contact into the device's contacts provider with a name, a mobile
 * number and a remark. save is called through TitleInterface by the host's save button. It
 * requests WRITE_CONTACTS with RxPermissions and validates the fields, then addContact inserts one
 * raw contact and three data rows linked to it. Afterwards addContact posts LocalContactEvent,
 * shows a toast and finishes the host activity. mContentResolver is set in initViewOrData and must
 * be set before save runs.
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
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;

import com.sms.app.R;
import com.sms.app.bus.LocalContactEvent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.utils.StringUtils;

import de.greenrobot.event.EventBus;

/***
 * 联系人信息
 */
public class CreateLocalContactFragment extends HP_Fragment implements CreateContactFragment.TitleInterface {

    public static CreateLocalContactFragment getInstance() {
        final CreateLocalContactFragment createLocalContactFragment = new CreateLocalContactFragment();
        createLocalContactFragment.setArguments(configNoTitle());
        return createLocalContactFragment;
    }

    @Bind(R.id.edtName) EditText edtName;
    @Bind(R.id.edtPhone) EditText edtPhone;
    @Bind(R.id.edtRemark) EditText edtRemark;

    /**
     * Taken from the host activity in initViewOrData; addContact performs every insert through it.
     */
    private ContentResolver mContentResolver;

    @Override protected int getContentRes() {
        return R.layout.fragment_create_contact_local;
    }

    @Override
    protected void initViewOrData() {
        mContentResolver = mActivity.getContentResolver();
    }

    @Override
    public void save() {
        //权限
        final RxPermissions rxPermissions = new RxPermissions(getActivity());
        // The result arrives asynchronously; validation and the write run only after permission is
        // granted, so a refusal shows a warning and writes nothing.
        rxPermissions.request(Manifest.permission.WRITE_CONTACTS).subscribe(granted -> {
            if (!granted) {
                ToastWidget.getInstance().warning("暂未添加联系人权限");
            } else {
                //电话校验
                if (TextUtils.isEmpty(edtName.getText())) {
                    ToastWidget.getInstance().warning("请输入联系人姓名");
                } else if (TextUtils.isEmpty(edtPhone.getText())) {
                    ToastWidget.getInstance().warning("请输入手机号码");
                } else if (!StringUtils.isMobileNO(edtPhone.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入正确的手机号");
                } else {
                    addContact();
                }
            }
        });

    }

    /**
     * Writes in a fixed order: first the raw contact, whose id links the rest, then name, phone
     * and note rows in the Data table.
     */
    private void addContact() {
        ContentValues values = new ContentValues();
        //插入一条空的RawContact，得到新联系人的Uri
        Uri rawContactUri = mContentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        //从Uri中取出RawContact的id
        long rawContactId = ContentUris.parseId(rawContactUri);
        //把姓名和联系人关联起来，内容添加到data表
        values.clear();
        // The same ContentValues is reused, so it is cleared before each row to keep columns from
        // the previous row out of the next insert.
        values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);
        // MIMETYPE tells the provider which kind of data row this is and so how the generic data
        // columns are read.
        values.put(ContactsContract.Contacts.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);//这个是内容类型
        values.put(StructuredName.GIVEN_NAME, edtName.getText().toString());
        mContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
        //再把电话号码和联系人关联起来
        values.clear();
        values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, edtPhone.getText().toString());
        // Stores the number as a mobile number, which matches the isMobileNO check done in save.
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        mContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
        //备注
        values.clear();
        values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Contacts.Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
        // The note row is inserted even when the remark is empty, so every contact saved here gets
        // a note row.
        values.put(Note.NOTE, edtRemark.getText().toString());
        mContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);

        // Posted only after all inserts, so a subscriber that reloads local contacts on this event
        // will find the new one.
        EventBus.getDefault().post(new LocalContactEvent());
        ToastWidget.getInstance().success("联系人添加成功");
        mActivity.finish();
    }
}
