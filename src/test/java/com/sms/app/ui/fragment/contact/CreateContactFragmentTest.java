/*
 * One Robolectric test creates a local contact and then a cloud group through the create screen
 * started from the contacts tab. Each save is checked by the toast it produces, and the validation
 * messages appear in a fixed order. setUp logs in, registers the contacts store and grants read
 * and write contact permissions, so the local list can load and the new contact can be written.
 * The create screen opens on the page that matches the tab currently shown.
 */
package com.sms.app.ui.fragment.contact;

import android.Manifest;

import com.callerix.library.base.framework.CommonActivity;
import com.sms.app.R;
import com.sms.app.testing.TestApp;
import com.sms.app.ui.activity.HomeMainActivity;
import com.sms.stub.backend.BackendServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.sms.app.testing.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreateContactFragmentTest {

    private BackendServer mServer;
    private ActivityController<HomeMainActivity> mHome;

    @Before
    public void setUp() {
        mServer = TestApp.startAppAndBackend();
        TestApp.loginDemo(mServer);
        // Without the store and both permissions, the local save and the reload of the local list
        // could not be checked.
        TestApp.registerContactsStore();
        TestApp.grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    @After
    public void tearDown() {
        TestApp.closeActivities();
        mServer.stop();
    }

    /** Taps 新建 on the contacts tab and opens the create screen it asks for. */
    private CreateContactFragment openCreate(ContactFragment contacts, int page) {
        // Taps 新建, picks up the activity it starts, and checks that the create screen opened on
        // the expected page: 0 with rbOne from the local tab, 1 with rbTwo from the cloud tab.
        click(contacts.getView().findViewById(R.id.tvNew));
        CommonActivity create = TestApp.startNext(mHome.get(), CommonActivity.class);
        CreateContactFragment fragment = TestApp.fragmentOf(create);
        assertEquals(page, fragment.viewPager.getCurrentItem());
        assertEquals(page == 0 ? R.id.rbOne : R.id.rbTwo, fragment.radioGroup.getCheckedRadioButtonId());
        return fragment;
    }

    private static void save(CreateContactFragment create, String toast) {
        // Saves from the activity's title bar, then waits for the expected toast, since some
        // replies arrive asynchronously.
        click(create.getActivity().findViewById(R.id.lib_title_right));
        TestApp.waitForToast(toast);
    }

    @Test
    public void writesLocalContactThenCreatesCloudGroup() {
        mHome = TestApp.openHome();
        ContactFragment contacts = TestApp.showTab(mHome, HomeMainActivity.TAB_CONTACT);
        LocalFragment local = contacts.localFragment;
        // The local list must reach its empty state first, so the count of 1 later comes only from
        // the new contact.
        TestApp.waitUntil(() -> TestApp.visibleTexts(local.loadStatusBox).contains("暂无数据"));

        CreateContactFragment create = openCreate(contacts, 0);
        CreateLocalContactFragment person = (CreateLocalContactFragment) create.pageList.get(0);
        // The checks run in order: missing name, then missing phone, then a bad format. Here
        // 12345678901 fails the format check while 13912345678 passes.
        save(create, "请输入联系人姓名");
        person.edtName.setText("王五");
        save(create, "请输入手机号码");
        person.edtPhone.setText("12345678901");
        save(create, "请输入正确的手机号");
        person.edtPhone.setText("13912345678");
        save(create, "联系人添加成功");
        assertTrue(create.getActivity().isFinishing());
        // After the save, the local list reloads and holds exactly one contact.
        TestApp.waitUntil(() -> local.mAdapter.getItemCount() == 1);
        TestApp.advance(100);
        assertTrue(TestApp.visibleTexts(local.recycleView).contains("王五"));

        click(contacts.getView().findViewById(R.id.rdCloud));
        create = openCreate(contacts, 1);
        CreateCloudContactFragment group = (CreateCloudContactFragment) create.pageList.get(1);
        group.edtName.setText("新客户");
        group.edtPhone.setText("13900000001,1390000000");
        // The count is the number of comma-separated entries, so "13900000001,1390000000" counts 2
        // even though its second entry has only 10 digits and the save is then refused.
        assertEquals("当前添加号码数 2", group.tvCount.getText().toString());
        save(create, "号码输入有误");
        // A trailing comma is accepted, and the group saves with two numbers.
        group.edtPhone.setText("13900000001,13900000009,");
        save(create, "通讯组添加成功");
        assertTrue(create.getActivity().isFinishing());
        // The new group then shows in the cloud list on the contacts tab.
        TestApp.waitUntil(() -> TestApp.visibleTexts(contacts.cloudFragment.pullLv).contains("新客户"));
    }
}
