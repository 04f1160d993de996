/*
 * Drives the two local-contact picker screens in a Robolectric run against a stub backend. setUp
 * logs in the demo account, grants contact reading, seeds two phone contacts and opens the home
 * activity on its contacts tab, so each test starts from that tab. A test opens its screen through
 * open and waits for both contacts. It then checks select-all toggling, the refusal when nothing
 * is checked, and how checked numbers reach the send tab's phone field. tearDown closes the
 * activities before stopping the server.
 */
package com.sms.app.ui.fragment.contact;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.callerix.library.app.windows.tabhost.VioletTabHost;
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
import org.robolectric.shadows.ShadowToast;

import static com.sms.app.testing.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleLocalContactFragmentTest {

    private BackendServer mServer;
    private ActivityController<HomeMainActivity> mHome;

    @Before
    public void setUp() {
        mServer = TestApp.startAppAndBackend();
        TestApp.loginDemo(mServer);
        TestApp.registerContactsStore();
        TestApp.grantPermissions(Manifest.permission.READ_CONTACTS);
        TestApp.addContact("客户1", "13900000001");
        TestApp.addContact("客户2", "13900000002");
        mHome = TestApp.openHome();
        TestApp.showTab(mHome, HomeMainActivity.TAB_CONTACT);
    }

    @After
    public void tearDown() {
        TestApp.closeActivities();
        mServer.stop();
    }

    /** Opens the screen with CommonActivity.start and waits for its two contacts. */
    private CommonActivity open(Class<? extends Fragment> type) {
        CommonActivity.start(mHome.get(), type);
        CommonActivity screen = TestApp.startNext(mHome.get(), CommonActivity.class);
        // The count of 2 matches the two contacts seeded in setUp, so the screen is returned only
        // once its rows are bound and can be clicked.
        TestApp.waitUntil(() -> TestApp.visibleTexts(screen.findViewById(R.id.recycleView)).size() == 2);
        return screen;
    }

    private String sendTabPhones() {
        // Finds the send tab's fragment by its tag and returns the raw text of its phone field,
        // which holds comma-joined numbers.
        Fragment send = mHome.get().getSupportFragmentManager().findFragmentByTag(HomeMainActivity.TAB_SEND);
        return ((EditText) send.getView().findViewById(R.id.edtPhone)).getText().toString();
    }

    @Test
    public void singleLocalSelectsAllCreatesAndSendsToSendTab() {
        CommonActivity screen = open(SingleLocalContactFragment.class);
        SingleLocalContactFragment single = TestApp.fragmentOf(screen);
        TextView left = screen.findViewById(R.id.lib_title_left);
        assertEquals("全选", left.getText().toString());
        // The left title label toggles: clicking 全选 checks every row in list order and relabels it
        // 全不选, and clicking again clears the selection to an empty string.
        click(left);
        assertEquals("全不选", left.getText().toString());
        assertEquals("13900000001,13900000002", single.mAdapter.getCheckedPhone());
        click(left);
        assertEquals("全选", left.getText().toString());
        assertEquals("", single.mAdapter.getCheckedPhone());

        // The right title button starts a new CommonActivity hosting SingleCreateLocalFragment.
        click(screen.findViewById(R.id.lib_title_right));
        CommonActivity create = TestApp.startNext(screen, CommonActivity.class);
        assertTrue(TestApp.fragmentOf(create) instanceof SingleCreateLocalFragment);

        // Sending with no contact checked is refused with a toast and starts nothing.
        click(screen.findViewById(R.id.btnSend));
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        // Child 1 is the second seeded row, so only 13900000002 is checked.
        click(single.recycleView.getChildAt(1).findViewById(R.id.checkBox));
        click(screen.findViewById(R.id.btnSend));
        // Passes the intent the screen started back to the home controller as a new intent, as the
        // system would for the running home activity; advancing 100 ms lets the posted tab switch
        // and field fill run.
        mHome.newIntent(shadowOf(screen).getNextStartedActivity());
        TestApp.advance(100);
        assertEquals(HomeMainActivity.TAB_SEND, ((VioletTabHost) mHome.get().findViewById(R.id.tabHost)).getCurrentTabTag());
        assertEquals("13900000002", sendTabPhones());
    }

    @Test
    public void singleAddConfirmPostsCheckedPhonesAndCloses() {
        CommonActivity screen = open(SingleAddContactLocalFragment.class);
        SingleAddContactLocalFragment add = TestApp.fragmentOf(screen);
        // Confirming with nothing checked gives the same refusal toast as the send button.
        click(screen.findViewById(R.id.lib_title_right));
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        // Row 0 is 13900000001, the only number expected to arrive.
        click(add.recycleView.getChildAt(0).findViewById(R.id.checkBox));
        click(screen.findViewById(R.id.lib_title_right));
        // Unlike the other test, no intent is relayed: confirming finishes this screen, and the
        // number must already be in the send tab when it is shown.
        assertTrue(screen.isFinishing());
        ((VioletTabHost) mHome.get().findViewById(R.id.tabHost)).setCurrentTabByTag(HomeMainActivity.TAB_SEND);
        TestApp.advance(100);
        assertEquals("13900000001", sendTabPhones());
    }
}
