/*
 * One Robolectric test works through the cloud group list on the contacts tab: viewing a group's
 * phones, edit mode, delete, moving one group into another, and clearing the list on logout. After
 * each step it checks the server's group count as well as the screen. setUp logs in the demo user
 * and adds a contact named 供应商, so the list starts with three groups. Rows are found by name among
 * the children currently laid out.
 */
package com.sms.app.ui.fragment.contact;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.manager.SharedPreferenceManager;
import com.sms.app.R;
import com.sms.app.bus.UserEvent;
import com.sms.app.testing.TestApp;
import com.sms.app.ui.activity.HomeMainActivity;
import com.sms.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.sms.app.testing.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudFragmentTest {

    private BackendServer mServer;
    /**
     * Kept so the test can reach the home activity for startNext and for its shared preferences.
     */
    private ActivityController<HomeMainActivity> mHome;
    private String mToken;

    @Before
    public void setUp() {
        mServer = TestApp.startAppAndBackend();
        mToken = TestApp.loginDemo(mServer);
        // Together with the two groups the stub already has, this makes three rows: 老客户 with 3
        // people, 同事 with 2, and 供应商 with 1.
        TestApp.post(mServer, "/thirdApi/Contact/AddContact", "token", mToken,
                "contact_name", "供应商", "contact_data", "13600000001");
    }

    @After
    public void tearDown() {
        TestApp.closeActivities();
        mServer.stop();
    }

    /** The row of the group with that name. */
    private static View row(ListView list, String name) {
        // Searches only the children currently laid out, not the whole adapter, skips rows without
        // tvName, and fails the test if no row matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tvName = list.getChildAt(i).findViewById(R.id.tvName);
            if (tvName != null && name.equals(tvName.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private int serverGroups() {
        return TestApp.post(mServer, "/thirdApi/Contact/GetAllGroup", "token", mToken).optJSONArray("data").length();
    }

    @Test
    public void listsEditsDeletesMovesShowsAndClearsOnLogout() {
        mHome = TestApp.openHome();
        ContactFragment contacts = TestApp.showTab(mHome, HomeMainActivity.TAB_CONTACT);
        // Choosing rdCloud moves the pager to page 1, the cloud list.
        click(contacts.getView().findViewById(R.id.rdCloud));
        assertEquals(1, contacts.viewPager.getCurrentItem());
        CloudFragment cloud = contacts.cloudFragment;
        ListView list = cloud.pullLv.getRefreshableView();
        TestApp.waitUntil(() -> list.getChildCount() == 3);
        List<String> texts = TestApp.visibleTexts(list);
        assertTrue(texts.containsAll(Arrays.asList("老客户", "3人", "同事", "2人", "供应商", "1人", "查看")));
        // Delete controls stay hidden until edit mode is on.
        assertFalse(texts.contains("删除"));

        // 查看 opens the group's detail with its phones.
        click(row(list, "老客户").findViewById(R.id.tvShow));
        CommonActivity detail = TestApp.startNext(mHome.get(), CommonActivity.class);
        TestApp.waitUntil(() -> TestApp.visibleTexts(detail).contains(
                "共3个号码\n13900000001\n13900000002\n13900000003"));
        assertTrue(TestApp.visibleTexts(detail).contains("老客户详情"));

        // In edit mode each row swaps its 查看 control for 删除.
        click(cloud.getView().findViewById(R.id.btnEdit));
        TestApp.advance(100);
        assertTrue(row(list, "同事").findViewById(R.id.tvDel).isShown());
        assertFalse(row(list, "同事").findViewById(R.id.tvShow).isShown());

        // Deleting 供应商 leaves two rows on screen and two groups on the server.
        click(row(list, "供应商").findViewById(R.id.tvDel));
        TestApp.waitUntil(() -> list.getChildCount() == 2);
        assertEquals(2, serverGroups());

        // Move 老客户 into 同事: the dialog leaves the origin out and needs a pick.
        click(row(list, "老客户").findViewById(R.id.tvMove));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView targets = dialog.findViewById(R.id.listview);
        // The origin group is left out of the targets, so only 同事 is offered.
        assertEquals(1, targets.getCount());
        assertTrue(TestApp.visibleTexts(targets).contains("同事"));
        click(dialog.findViewById(R.id.tvCfm));
        // Confirming with nothing picked shows a toast and does not move anything.
        assertEquals("请选择云通讯组", ShadowToast.getTextOfLatestToast());
        click(((ViewGroup) targets.getChildAt(0)).findViewById(R.id.checkBox));
        click(dialog.findViewById(R.id.tvCfm));
        // After the move only 同事 remains, now holding 5 people (3 + 2), and the dialog closes.
        TestApp.waitUntil(() -> list.getChildCount() == 1 && TestApp.visibleTexts(list).contains("5人"));
        assertFalse(dialog.isShowing());
        assertEquals(1, serverGroups());

        // Removing the token and posting UserEvent empties the list and shows the empty view,
        // without a server call being checked.
        SharedPreferenceManager.remove(mHome.get(), "token");
        EventBus.getDefault().post(new UserEvent());
        TestApp.advance(100);
        assertEquals(0, list.getChildCount());
        assertTrue(cloud.emptyView.isShown());
    }
}
