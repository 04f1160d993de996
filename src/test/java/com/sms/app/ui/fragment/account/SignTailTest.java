/*
 * Robolectric tests check the signature and tail managers: how rows are labelled, deleting a tail
 * after a confirm dialog, and adding entries through the add screen. The add helper walks the add
 * screen through three saves in order, checking the warning for empty text, the refusal for text
 * the server already has, and success, which closes the screen. The managers are opened with
 * HP_Fragment.enableEventBus(), and the tests then wait for the list to show the new row.
 */
package com.sms.app.ui.fragment.account;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.library.base.framework.HP_Fragment;
import com.sms.app.R;
import com.sms.app.testing.TestApp;
import com.sms.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Signatures, tails. */
@RunWith(RobolectricTestRunner.class)
public class SignTailTest {

    private BackendServer mServer;
    private String mToken;

    @Before
    public void setUp() {
        mServer = TestApp.startAppAndBackend();
        mToken = TestApp.loginDemo(mServer);
    }

    @After
    public void tearDown() {
        TestApp.closeActivities();
        mServer.stop();
    }

    /** Each row's name and status. */
    private static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<>();
        // Stops at once while there is no adapter, returning an empty list, so size checks inside
        // waitUntil keep polling until data arrives. Each entry is the name and status text joined
        // by one space.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            rows.add(((TextView) row.findViewById(R.id.tvName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tvStatus)).getText());
        }
        return rows;
    }

    /** Saves the add screen: empty (a warning), one the server has (its refusal), then the new text. */
    private static void add(Fragment f, String taken, String text, String warning) {
        // The save button sits in the title bar, and the three clicks below must run in this
        // order.
        View save = f.getView().findViewById(R.id.lib_title_right);
        save.performClick();
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        TextView edit = f.getView().findViewById(R.id.edtContent);
        edit.setText(taken);
        save.performClick();
        // The server's refusal arrives asynchronously as a toast ending in "已存在".
        TestApp.waitUntil(() -> ShadowToast.getTextOfLatestToast().endsWith("已存在"));
        edit.setText(text);
        save.performClick();
        // A successful save finishes the add screen's activity.
        TestApp.waitUntil(() -> f.getActivity().isFinishing());
    }

    @Test
    public void addSignatureWrapsItAndListReloads() {
        SignManagerFragment m = TestApp.open(SignManagerFragment.class, HP_Fragment.enableEventBus());
        ListView lv = TestApp.findView(m.getView(), ListView.class);
        TestApp.waitUntil(() -> rows(lv).size() == 2);
        // Names are shown wrapped in 【】, followed by a status text of "1".
        assertEquals("【示例科技】 1", rows(lv).get(0));

        m.getView().findViewById(R.id.lib_title_right).performClick();
        // "示例科技" already exists on the server, so it is refused before "新签名" is saved.
        add(TestApp.openNext(), "示例科技", "新签名", "请输入签名内容");
        assertEquals("签名添加成功", ShadowToast.getTextOfLatestToast());
        TestApp.waitUntil(() -> rows(lv).size() == 3);
        // The new signature appears last, with status text "2".
        assertEquals("【新签名】 2", rows(lv).get(2));
    }

    @Test
    public void tailsShowLabelsDeleteAfterConfirmAndAdd() {
        AffixManagerFragment m = TestApp.open(AffixManagerFragment.class, HP_Fragment.enableEventBus());
        ListView lv = TestApp.findView(m.getView(), ListView.class);
        TestApp.waitUntil(() -> rows(lv).size() == 3);
        // Each tail shows its own status label, including "署名内容不规范" for the third.
        assertEquals("[回T退订 可用, 拒收请回复R 可用, 退订回TD 署名内容不规范]", rows(lv).toString());

        // Delete on row 0 opens a confirm dialog and does not remove the tail yet.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除本条署名吗", shadowOf(confirm).getMessage().toString());
        // The list binds its rows again while the dialog is open; the tapped row is still the one deleted.
        rows(lv);
        // The current adapter is kept so the wait can spot when the list swaps in a new adapter
        // after the delete.
        Object shown = lv.getAdapter();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitUntil(() -> lv.getAdapter() != shown && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[拒收请回复R 可用, 退订回TD 署名内容不规范]", rows(lv).toString());
        // The server now holds two tails, matching the two rows left on screen.
        assertEquals(2, TestApp.post(mServer, "/thirdApi/UserCenter/GetUserSmsTail", "token", mToken)
                .optJSONArray("data").length());

        m.getView().findViewById(R.id.lib_title_right).performClick();
        // "退订回TD" is already on the server and is refused before "新署名" is saved.
        add(TestApp.openNext(), "退订回TD", "新署名", "请输入署名内容");
        TestApp.waitUntil(() -> rows(lv).size() == 3);
        // The newly added tail appears last, with the status "审核中".
        assertEquals("新署名 审核中", rows(lv).get(2));
    }
}
