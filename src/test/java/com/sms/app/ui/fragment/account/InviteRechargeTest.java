/*
 * Robolectric tests cover the invite pages, the profit and explanation pages reached from them,
 * and the recharge flow, with the demo user logged in during setUp. The recharge tests open the
 * screen, wait for its six options to load, pick one, and check the toast and the totals shown.
 * One test sets PayTask's static result field through reflection to make payment succeed. It also
 * registers an EventBus listener, and in finally it both unregisters that listener and restores
 * the saved field value, so later tests see neither.
 */
package com.sms.app.ui.fragment.account;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.callerix.library.base.framework.WebFragment;
import com.sms.app.R;
import com.sms.app.entity.AccountEvent;
import com.sms.app.testing.TestApp;
import com.sms.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.sms.app.testing.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite pages, recharge. */
@RunWith(RobolectricTestRunner.class)
public class InviteRechargeTest {

    private BackendServer mServer;

    @Before
    public void setUp() {
        mServer = TestApp.startAppAndBackend();
        TestApp.loginDemo(mServer);
    }

    @After
    public void tearDown() {
        TestApp.closeActivities();
        mServer.stop();
    }

    @Test
    public void invitePagesKeepStepAndProfitExplainsItself() {
        InviteRebackFragment f = TestApp.open(InviteRebackFragment.class);
        List<String> texts = TestApp.visibleTexts(f.getView());
        assertTrue(texts.contains("好友扫描二维码注册") && texts.contains("我的邀请链接"));
        // The radio group and the pager stay in step both ways: checking rbTwo moves the pager to
        // index 1, and moving the pager to 0 checks rbOne.
        f.radioGroup.check(R.id.rbTwo);
        assertEquals(1, f.viewPager.getCurrentItem());
        f.viewPager.setCurrentItem(0);
        assertEquals(R.id.rbOne, f.radioGroup.getCheckedRadioButtonId());

        click(f, R.id.lib_title_right);
        InviteProfitFragment p = TestApp.openNext();
        // Every page in the profit pager must list 20 rows, and the first row of each must include
        // "充值返利".
        for (Fragment page : p.pageList) {
            ListView rows = TestApp.findView(page.getView(), ListView.class);
            assertEquals(20, rows.getCount());
            assertTrue(TestApp.visibleTexts(rows.getChildAt(0)).contains("充值返利"));
        }
        p.viewPager.setCurrentItem(1);
        assertEquals(R.id.rbTwo, p.radioGroup.getCheckedRadioButtonId());

        click(p, R.id.lib_title_right);
        WebFragment w = TestApp.openNext();
        assertTrue(TestApp.visibleTexts(w.getView()).contains("收益说明"));
        // The explanation is loaded through loadDataWithBaseURL, and the shadow WebView records
        // the last data passed to it.
        assertEquals("怎么赚取收益", shadowOf(TestApp.findView(w.getView(), WebView.class)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void rechargeChecksChannelAndOrderStaysUnpaid() {
        RechargeFragment f = TestApp.open(RechargeFragment.class);
        TestApp.waitUntil(() -> f.gridview.getCount() == 6);
        click(f, R.id.tvPay);
        assertEquals("请选择充值选项", ShadowToast.getTextOfLatestToast());
        // Position 1 is the option shown as 230 yuan for 5000 messages.
        f.gridview.performItemClick(f.gridview.getChildAt(1), 1, 1);
        assertEquals("实付金额：230元", f.tvAmt.getText().toString());
        assertEquals("短信条数：5000条", f.tvOrder.getText().toString());

        // WeChat is refused on the device side with a toast, while Alipay goes on to PayTask,
        // fails with "支付失败", and leaves the screen open.
        click(f, R.id.rbWechat);
        click(f, R.id.tvPay);
        assertEquals("微信充值暂未开启", ShadowToast.getTextOfLatestToast());
        click(f, R.id.rbAlipay);
        click(f, R.id.tvPay);
        TestApp.waitForToast("支付失败");
        assertFalse(f.getActivity().isFinishing());

        // Even though payment failed, an order was recorded: the account detail list holds one row
        // for 230 yuan marked "未支付".
        AccountInfoFragment info = TestApp.open(AccountInfoFragment.class);
        ListView lv = info.pullLv.getRefreshableView();
        TestApp.waitUntil(() -> lv.getCount() == 1);
        assertTrue(TestApp.visibleTexts(lv.getChildAt(0)).containsAll(java.util.Arrays.asList("230元", "未支付")));
    }

    /** Receives AccountEvent as the account tab does. */
    public static class Events {
        /**
         * Holds the last AccountEvent received, and stays null until one is posted.
         */
        AccountEvent mLast;

        /**
         * Greenrobot EventBus delivers to public onEvent methods by their parameter type, so this
         * receives only AccountEvent.
         */
        public void onEvent(AccountEvent event) {
            mLast = event;
        }
    }

    @Test
    public void paidAnswerPostsAccountEventAndCloses() throws Exception {
        // The current value is read before it is overwritten, so that finally can put it back.
        Field status = PayTask.class.getDeclaredField("sResultStatus");
        status.setAccessible(true);
        Object before = status.get(null);
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // With this status in place, paying ends with "支付成功" and the recharge activity
            // finishing.
            status.set(null, "9000");
            RechargeFragment f = TestApp.open(RechargeFragment.class);
            TestApp.waitUntil(() -> f.gridview.getCount() == 6);
            f.gridview.performItemClick(f.gridview.getChildAt(0), 0, 0);
            click(f, R.id.tvPay);
            TestApp.waitUntil(() -> f.getActivity().isFinishing());
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            // A non-null value proves that a successful payment posts AccountEvent, which is what
            // the account tab listens for.
            assertNotNull(events.mLast);
        } finally {
            // Both steps run in finally, so a failed assertion does not leave the listener
            // registered or the patched status in place for later tests.
            EventBus.getDefault().unregister(events);
            status.set(null, before);
        }
    }
}
