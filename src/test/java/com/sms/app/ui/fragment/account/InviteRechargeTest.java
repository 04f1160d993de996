package com.sms.app.ui.fragment.account;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.WebFragment;
import com.callerix.library.manager.AppStatusManager;
import com.sms.app.R;
import com.sms.app.entity.AccountEvent;
import com.sms.app.testing.TestApp;
import com.sms.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 invite pages, J16 recharge. */
@RunWith(RobolectricTestRunner.class)
public class InviteRechargeTest {

    private BackendServer mServer;
    private final List<ActivityController<?>> mOpen = new ArrayList<>();

    @Before
    public void setUp() {
        AppStatusManager.getInstance().setStatus(1);
        mServer = TestApp.startBackend();
        TestApp.loginDemo(mServer);
    }

    @After
    public void tearDown() {
        mOpen.forEach(c -> c.pause().stop().destroy());
        mServer.stop();
    }

    /** Opens the screen as the account tab does, or with null the screen started last; its fragment. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T open(Class<T> type) {
        if (type != null) {
            CommonActivity.start(RuntimeEnvironment.getApplication(), type);
        }
        ActivityController<CommonActivity> c = Robolectric.buildActivity(CommonActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        mOpen.add(c);
        return (T) c.get().getSupportFragmentManager().getFragments().get(0);
    }

    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        TestApp.advance(0);
    }

    @Test
    public void invitePagesKeepStepAndProfitExplainsItself() {
        InviteRebackFragment f = open(InviteRebackFragment.class);
        List<String> texts = TestApp.visibleTexts(f.getView());
        assertTrue(texts.contains("好友扫描二维码注册") && texts.contains("我的邀请链接"));
        f.radioGroup.check(R.id.rbTwo);
        assertEquals(1, f.viewPager.getCurrentItem());
        f.viewPager.setCurrentItem(0);
        assertEquals(R.id.rbOne, f.radioGroup.getCheckedRadioButtonId());

        tap(f, R.id.lib_title_right);
        InviteProfitFragment p = open(null);
        for (Fragment page : p.pageList) {
            ListView rows = find(page.getView(), ListView.class);
            assertEquals(20, rows.getCount());
            assertTrue(TestApp.visibleTexts(rows.getChildAt(0)).contains("充值返利"));
        }
        p.viewPager.setCurrentItem(1);
        assertEquals(R.id.rbTwo, p.radioGroup.getCheckedRadioButtonId());

        tap(p, R.id.lib_title_right);
        WebFragment w = open(null);
        assertTrue(TestApp.visibleTexts(w.getView()).contains("收益说明"));
        assertEquals("怎么赚取收益", shadowOf(find(w.getView(), WebView.class)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void rechargeChecksChannelAndOrderStaysUnpaid() {
        RechargeFragment f = open(RechargeFragment.class);
        TestApp.waitUntil(() -> f.gridview.getCount() == 6);
        tap(f, R.id.tvPay);
        assertEquals("请选择充值选项", ShadowToast.getTextOfLatestToast());
        f.gridview.performItemClick(f.gridview.getChildAt(1), 1, 1);
        assertEquals("实付金额：230元", f.tvAmt.getText().toString());
        assertEquals("短信条数：5000条", f.tvOrder.getText().toString());

        tap(f, R.id.rbWechat);
        tap(f, R.id.tvPay);
        assertEquals("微信充值暂未开启", ShadowToast.getTextOfLatestToast());
        tap(f, R.id.rbAlipay);
        tap(f, R.id.tvPay);
        TestApp.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(f.getActivity().isFinishing());

        AccountInfoFragment info = open(AccountInfoFragment.class);
        ListView lv = info.pullLv.getRefreshableView();
        TestApp.waitUntil(() -> lv.getCount() == 1);
        assertTrue(TestApp.visibleTexts(lv.getChildAt(0)).containsAll(java.util.Arrays.asList("230元", "未支付")));
    }

    /** Receives AccountEvent as the account tab does. */
    public static class Events {
        AccountEvent mLast;

        public void onEvent(AccountEvent event) {
            mLast = event;
        }
    }

    @Test
    public void paidAnswerPostsAccountEventAndCloses() throws Exception {
        Field status = PayTask.class.getDeclaredField("sResultStatus");
        status.setAccessible(true);
        Object before = status.get(null);
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            status.set(null, "9000");
            RechargeFragment f = open(RechargeFragment.class);
            TestApp.waitUntil(() -> f.gridview.getCount() == 6);
            f.gridview.performItemClick(f.gridview.getChildAt(0), 0, 0);
            tap(f, R.id.tvPay);
            TestApp.waitUntil(() -> f.getActivity().isFinishing());
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            assertNotNull(events.mLast);
        } finally {
            EventBus.getDefault().unregister(events);
            status.set(null, before);
        }
    }
}
