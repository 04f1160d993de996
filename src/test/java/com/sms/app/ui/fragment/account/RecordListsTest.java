/*
 * Robolectric tests check the paged account detail, send record and scheduled send lists against
 * records created directly on the backend stub with the demo token. A shared helper first makes a
 * load-more fail with the network down and checks that no rows were added. It then restores the
 * network and checks that the next scroll brings in the page that failed. Search tests step the
 * clock in small amounts to confirm the list filters only after a set delay.
 */
package com.sms.app.ui.fragment.account;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sms.app.R;
import com.sms.app.testing.TestApp;
import com.sms.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Account detail, send records, scheduled sends. */
@RunWith(RobolectricTestRunner.class)
public class RecordListsTest {

    private BackendServer mServer;
    /**
     * The login token from setUp, used to create orders, sends and scheduled sends straight on the
     * server.
     */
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

    /**
     * Builds a fresh row view from the adapter instead of reading a laid-out child, so it works
     * for any position, whether or not that row is on screen.
     */
    private static String text(ListView lv, int position, int id) {
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls to the last row, which loads the next page when there is one. */
    private static void scrollToEnd(ListView lv) {
        // Selecting the last row and then advancing the clock 100 ms gives the list time to
        // request the next page.
        lv.setSelection(lv.getCount() - 1);
        TestApp.advance(100);
    }

    /** A load-more that fails on the network, then one that gets through, which brings the page that failed. */
    private void loadMoreFailsThenLoadsTheSamePage(ListView lv, int count) {
        // The row count before the attempt is kept to show that the failed load added nothing.
        int before = lv.getCount();
        TestApp.setNetworkDown(mServer, true);
        scrollToEnd(lv);
        TestApp.waitForToast("网络连接失败，请稍后重试");
        assertEquals(before, lv.getCount());
        TestApp.setNetworkDown(mServer, false);
        scrollToEnd(lv);
        TestApp.waitUntil(() -> lv.getCount() == count);
    }

    @Test
    public void accountInfoPagesRechargeRecords() {
        // A fresh account has no orders, so the empty view shows with an available balance of
        // 1000.
        AccountInfoFragment empty = TestApp.open(AccountInfoFragment.class);
        TestApp.waitUntil(() -> empty.emptyView.isShown());
        assertEquals("1000", empty.tvAvailable.getText().toString());

        // Creates 16 orders: 15 at 50 and the last at 250. Newest comes first, so row 0 is the 250
        // order shown as 230 yuan with "9.2折" (250 × 0.92 = 230), and row 1 is a 50 order with
        // "无折扣". The first page holds 15 rows.
        for (int i = 0; i < 16; i++) {
            TestApp.post(mServer, "/thirdApi/Pay/MkOrder", "token", mToken, "pay_type", "2",
                    "charge_money", i == 15 ? "250" : "50", "is_sys_package", "1");
        }
        AccountInfoFragment f = TestApp.open(AccountInfoFragment.class);
        ListView lv = f.pullLv.getRefreshableView();
        TestApp.waitUntil(() -> lv.getCount() == 15);
        assertFalse(f.emptyView.isShown());
        assertEquals("230元", text(lv, 0, R.id.amt));
        assertEquals("9.2折", text(lv, 0, R.id.desc));
        assertEquals("未支付", text(lv, 0, R.id.tvStatus));
        assertEquals("无折扣", text(lv, 1, R.id.desc));

        loadMoreFailsThenLoadsTheSamePage(lv, 16);
        // Once all 16 rows are in, the pull container's child at index 2 is expected to be GONE;
        // the index depends on that container's child order.
        assertEquals(View.GONE, f.pullLv.getChildAt(2).getVisibility());
    }

    @Test
    public void sendRecordsSearchPageAndDetail() {
        // Sends 16 messages, the one at index 3 to two numbers, so its record later shows a number
        // count of 2.
        for (int i = 0; i < 16; i++) {
            TestApp.sendSms(mServer, mToken, "内容" + i, i == 3 ? "13900000001,13900000002" : "13900000001", null);
        }
        SendRecordFragment f = TestApp.open(SendRecordFragment.class);
        ListView lv = f.pullLv.getRefreshableView();
        TestApp.waitUntil(() -> lv.getCount() == 15);
        // Row 0 is the newest send, with the signature prepended to its content.
        assertEquals("【示例科技】内容15", text(lv, 0, R.id.tvContent));
        loadMoreFailsThenLoadsTheSamePage(lv, 16);

        f.edtSearch.setText("内容3");
        // The search waits: after 1900 ms the list still holds 16 rows, and after another 100 ms
        // (2000 in total) the filter runs and leaves only "内容3".
        TestApp.advance(1900);
        assertEquals(16, lv.getCount());
        TestApp.advance(100);
        TestApp.waitUntil(() -> lv.getCount() == 1);
        assertEquals("号码数：2", text(lv, 0, R.id.number_count));

        // Passing a null view still fires the item click that opens the detail screen.
        lv.performItemClick(null, 0, 0);
        SendRecordDetailFragment d = TestApp.openNext();
        TestApp.waitUntil(() -> "【示例科技】内容3".equals(d.tvContent.getText().toString()));
        assertEquals("2", d.tvSms.getText().toString());
        assertEquals("2", d.tvNumber.getText().toString());

        f.edtSearch.setText("无此内容");
        // A search with no match empties the list and shows the empty view.
        TestApp.advance(2000);
        TestApp.waitUntil(() -> f.emptyView.isShown());
        assertEquals(0, lv.getCount());
    }

    @Test
    public void cancelScheduledSendReloadsRowAsCancelled() {
        // The schedule time is in seconds, one hour ahead: currentTimeMillis / 1000 + 3600.
        String clockTime = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
        TestApp.sendSms(mServer, mToken, "定时内容", "13900000001", clockTime);
        TimerManagerFragment f = TestApp.open(TimerManagerFragment.class);
        ListView lv = TestApp.findView(f.getView(), ListView.class);
        TestApp.waitUntil(() -> lv.getCount() == 1);
        assertEquals("号码数 1", text(lv, 0, R.id.tvCount));
        // The cancel view comes from a freshly built row, and clicking it runs the adapter's
        // listener for row 0.
        TextView cancel = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvCancel);
        assertEquals("取消定时发送", cancel.getText().toString());

        cancel.performClick();
        TestApp.waitUntil(() -> {
            // The clock is advanced inside each poll so that delayed work after the cancel can run
            // before the row is checked again.
            TestApp.advance(50);
            return "已取消".equals(text(lv, 0, R.id.tvCancel));
        });
        assertFalse(lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvCancel).isEnabled());
        // After the cancel, the server reports status 4 for the first scheduled record.
        assertEquals(4, TestApp.post(mServer, "/thirdApi/UserCenter/ClockSendRecord", "token", mToken)
                .optJSONObject("data").optJSONArray("list").optJSONObject(0).optInt("status"));
    }
}
