package com.sms.app.ui.fragment.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callerix.library.app.windows.tabhost.VioletTabHost;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.manager.AppStatusManager;
import com.sms.app.R;
import com.sms.app.testing.TestApp;
import com.sms.app.ui.activity.HomeMainActivity;
import com.sms.stub.backend.BackendServer;
import com.sms.stub.contacts.ContactsStubProvider;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleLocalContactFragmentTest {

    private BackendServer mServer;
    private ActivityController<HomeMainActivity> mHome;

    @Before
    public void setUp() {
        mServer = TestApp.startBackend();
        TestApp.loginDemo(mServer);
        AppStatusManager.getInstance().setStatus(1);
        Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String phone : new String[]{"13900000001", "13900000002"}) {
            long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
            ContentValues values = new ContentValues();
            values.put(Data.RAW_CONTACT_ID, id);
            values.put(Data.MIMETYPE, "vnd.android.cursor.item/name");
            values.put("data2", "客户" + phone.charAt(10));
            resolver.insert(Data.CONTENT_URI, values);
            values.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            values.put("data1", phone);
            resolver.insert(Data.CONTENT_URI, values);
        }
        mHome = Robolectric.buildActivity(HomeMainActivity.class).setup();
        ((VioletTabHost) mHome.get().findViewById(R.id.tabHost)).setCurrentTabByTag(HomeMainActivity.TAB_CONTACT);
        TestApp.advance(100);
    }

    @After
    public void tearDown() {
        mHome.destroy();
        mServer.stop();
    }

    private static void click(View view) {
        view.performClick();
        TestApp.advance(10);
    }

    /** Opens the screen with CommonActivity.start and waits for its two contacts. */
    private CommonActivity open(Class<? extends Fragment> type) {
        CommonActivity.start(mHome.get(), type);
        CommonActivity screen = TestApp.startNext(mHome.get(), CommonActivity.class);
        TestApp.waitUntil(() -> TestApp.visibleTexts(screen.findViewById(R.id.recycleView)).size() == 2);
        return screen;
    }

    private String sendTabPhones() {
        Fragment send = mHome.get().getSupportFragmentManager().findFragmentByTag(HomeMainActivity.TAB_SEND);
        return ((EditText) send.getView().findViewById(R.id.edtPhone)).getText().toString();
    }

    @Test
    public void singleLocalSelectsAllCreatesAndSendsToSendTab() {
        CommonActivity screen = open(SingleLocalContactFragment.class);
        SingleLocalContactFragment single = (SingleLocalContactFragment) screen.getSupportFragmentManager().getFragments().get(0);
        TextView left = screen.findViewById(R.id.lib_title_left);
        assertEquals("全选", left.getText().toString());
        click(left);
        assertEquals("全不选", left.getText().toString());
        assertEquals("13900000001,13900000002", single.mAdapter.getCheckedPhone());
        click(left);
        assertEquals("全选", left.getText().toString());
        assertEquals("", single.mAdapter.getCheckedPhone());

        click(screen.findViewById(R.id.lib_title_right));
        CommonActivity create = TestApp.startNext(screen, CommonActivity.class);
        assertTrue(create.getSupportFragmentManager().getFragments().get(0) instanceof SingleCreateLocalFragment);

        click(screen.findViewById(R.id.btnSend));
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        click(single.recycleView.getChildAt(1).findViewById(R.id.checkBox));
        click(screen.findViewById(R.id.btnSend));
        mHome.newIntent(shadowOf(screen).getNextStartedActivity());
        TestApp.advance(100);
        assertEquals(HomeMainActivity.TAB_SEND, ((VioletTabHost) mHome.get().findViewById(R.id.tabHost)).getCurrentTabTag());
        assertEquals("13900000002", sendTabPhones());
    }

    @Test
    public void singleAddConfirmPostsCheckedPhonesAndCloses() {
        CommonActivity screen = open(SingleAddContactLocalFragment.class);
        SingleAddContactLocalFragment add = (SingleAddContactLocalFragment) screen.getSupportFragmentManager().getFragments().get(0);
        click(screen.findViewById(R.id.lib_title_right));
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        click(add.recycleView.getChildAt(0).findViewById(R.id.checkBox));
        click(screen.findViewById(R.id.lib_title_right));
        assertTrue(screen.isFinishing());
        ((VioletTabHost) mHome.get().findViewById(R.id.tabHost)).setCurrentTabByTag(HomeMainActivity.TAB_SEND);
        TestApp.advance(100);
        assertEquals("13900000001", sendTabPhones());
    }
}
