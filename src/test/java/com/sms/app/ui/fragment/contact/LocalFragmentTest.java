/*
 * Robolectric tests check the local contacts list: the hint shown without permission, headers and
 * the letter index bar, select all, sending the chosen numbers to the send tab, and a delayed
 * search. Contacts are written to the registered test store before the tab opens. The send step
 * takes the intent the home activity started and feeds it back through newIntent, then reads the
 * phone field on the send tab. Touches on the index bar are built as MotionEvents and dispatched
 * directly to the view.
 */
package com.sms.app.ui.fragment.contact;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callerix.library.app.windows.tabhost.VioletTabHost;
import com.sms.app.R;
import com.sms.app.testing.TestApp;
import com.sms.app.ui.activity.HomeMainActivity;
import com.sms.stub.backend.BackendServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.sms.app.testing.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalFragmentTest {

    private BackendServer mServer;
    private ActivityController<HomeMainActivity> mHome;

    @Before
    public void setUp() {
        mServer = TestApp.startAppAndBackend();
        TestApp.loginDemo(mServer);
        TestApp.registerContactsStore();
    }

    @After
    public void tearDown() {
        TestApp.closeActivities();
        mServer.stop();
    }

    private ContactFragment openContactTab() {
        mHome = TestApp.openHome();
        return TestApp.showTab(mHome, HomeMainActivity.TAB_CONTACT);
    }

    /**
     * Builds a touch at x = 5 and the given y, with both down time and event time set to now, and
     * dispatches it to the view.
     */
    private static void touch(android.view.View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, y, 0));
    }

    @Test
    public void withoutPermissionShowsHintAndDisablesSearch() {
        LocalFragment local = openContactTab().localFragment;
        // Without the contacts permission, the tab shows a hint and turns off search.
        assertTrue(local.tvStatus.isShown());
        assertEquals("暂无权限，请手动授权", local.tvStatus.getText().toString());
        assertFalse(local.edtSearch.isEnabled());
    }

    @Test
    public void listsIndexesSelectsSearchesAndSendsToSendTab() {
        TestApp.grantPermissions(Manifest.permission.READ_CONTACTS);
        // Adds 10 contacts named 张, 10 named Amy and one 李四, for 21 in total; sorted by initial,
        // the Amy rows take positions 0 to 9, 李四 position 10, and the 张 rows 11 to 20.
        for (int i = 0; i < 10; i++) {
            TestApp.addContact("张" + i, "1370000000" + i);
            TestApp.addContact("Amy" + i, "1390000000" + i);
        }
        TestApp.addContact("李四", "13800000000");
        ContactFragment contacts = openContactTab();
        LocalFragment local = contacts.localFragment;
        TestApp.waitUntil(() -> local.mAdapter.getItemCount() == 21);
        TestApp.advance(100);

        // Headers above the first row of each initial; the index bar jumps to 李四's row.
        RecyclerView list = local.recycleView;
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Only the first row of each initial gets a header, so row 0 has a top decoration and row
        // 1, with the same initial, has none.
        assertTrue(layout.getTopDecorationHeight(list.getChildAt(0)) > 0);
        assertEquals(0, layout.getTopDecorationHeight(list.getChildAt(1)));
        // Pressing the middle of the index bar selects L, which scrolls the list so 李四 at position
        // 10 is the first visible row.
        touch(local.indexBar, MotionEvent.ACTION_DOWN, local.indexBar.getHeight() / 2f);
        TestApp.advance(100);
        assertEquals(10, layout.findFirstVisibleItemPosition());
        assertEquals("李四", ((TextView) list.getChildAt(0).findViewById(R.id.checkBox)).getText().toString());
        // The letter popup shows "L" while the bar is pressed and hides on ACTION_UP.
        PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(hint.isShowing());
        assertEquals("L", ((TextView) hint.getContentView().findViewById(R.id.dialog_letter_hint_textview)).getText());
        touch(local.indexBar, MotionEvent.ACTION_UP, local.indexBar.getHeight() / 2f);
        assertFalse(hint.isShowing());

        // Select all checks all 21 phones, joined by commas, and a second click clears them and
        // sets the label back to 全选.
        click(contacts.tvAll);
        assertEquals(21, local.mAdapter.getCheckedPhone().split(",").length);
        assertEquals(mHome.get().getString(R.string.sel_all_no), contacts.tvAll.getText().toString());
        click(contacts.tvAll);
        assertEquals("", local.mAdapter.getCheckedPhone());
        assertEquals("全选", contacts.tvAll.getText().toString());

        click(local.getView().findViewById(R.id.btnSend));
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        // After the jump, the first visible row is 李四, so the number sent on is 13800000000.
        click(list.getChildAt(0).findViewById(R.id.checkBox));
        click(local.getView().findViewById(R.id.btnSend));
        Intent jump = shadowOf(mHome.get()).getNextStartedActivity();
        // The started intent is delivered back to the same home activity, which switches to the
        // send tab and fills its phone field.
        mHome.newIntent(jump);
        TestApp.advance(100);
        VioletTabHost tabs = mHome.get().findViewById(R.id.tabHost);
        assertEquals(HomeMainActivity.TAB_SEND, tabs.getCurrentTabTag());
        EditText phone = mHome.get().getSupportFragmentManager().findFragmentByTag(HomeMainActivity.TAB_SEND)
                .getView().findViewById(R.id.edtPhone);
        assertEquals("13800000000", phone.getText().toString());

        // Typing filters 2 s after the last change.
        local.edtSearch.setText("Amy");
        // The search waits 2000 ms after the last change: at 1990 ms all 21 rows remain, and 10 ms
        // later the filter leaves the 10 Amy rows.
        TestApp.advance(1990);
        assertEquals(21, local.mAdapter.getItemCount());
        TestApp.advance(10);
        TestApp.waitUntil(() -> local.mAdapter.getItemCount() == 10);
    }
}
