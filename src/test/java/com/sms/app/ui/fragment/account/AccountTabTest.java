/*
 * Robolectric tests drive the account tab, the settings screen and the password change screen
 * against a backend stub that setUp starts fresh for every test. Each test opens a screen through
 * TestApp helpers, acts on its views, and then polls with waitUntil, because the balance, logout
 * and password replies arrive asynchronously. tearDown closes every open activity and then stops
 * the stub. The balance helper returns an empty string whenever the label is hidden, so the
 * logged-out checks compare against "".
 */
package com.sms.app.ui.fragment.account;

import android.widget.Button;

import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.pulltorefresh.PullToRefreshBase;
import com.sms.app.R;
import com.sms.app.bus.UserEvent;
import com.sms.app.entity.AccountEvent;
import com.sms.app.entity.User;
import com.sms.app.testing.TestApp;
import com.sms.app.ui.activity.HomeMainActivity;
import com.sms.app.ui.fragment.user.LoginNewFragment;
import com.sms.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.sms.app.testing.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account tab, settings and password change. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so each test starts with the demo account's
     * original data, including a balance of 1000.
     */
    private BackendServer mServer;

    @Before
    public void setUp() {
        mServer = TestApp.startAppAndBackend();
    }

    @After
    public void tearDown() {
        TestApp.closeActivities();
        mServer.stop();
    }

    /**
     * Opens a new home activity, switches it to the account tab, and returns the fragment shown
     * for that tab.
     */
    private static AccountFragment accountTab() {
        return TestApp.showTab(TestApp.openHome(), HomeMainActivity.TAB_ACCOUNT);
    }

    /**
     * Spends one message of balance by sending to a single number with a null schedule time, which
     * is why the expected balance drops from 1000 to 999 and then to 998.
     */
    private void sendOne(String token) {
        TestApp.sendSms(mServer, token, "测试", "13900000009", null);
    }

    /**
     * Reads the text only while tvAvailable is on screen, so a hidden balance and an empty one
     * both give "".
     */
    private static String balance(AccountFragment f) {
        return f.tvAvailable.isShown() ? f.tvAvailable.getText().toString() : "";
    }

    @Test
    public void loggedOutOpensSmsLoginAndHidesBalance() {
        AccountFragment f = accountTab();
        // getNextStartedActivity consumes the recorded start, so the later check sees only the
        // start caused by the row click, not the one from opening the tab.
        assertEquals(LoginNewFragment.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getStringExtra(CommonActivity.EXTRA_FRAGMENT));
        assertEquals("尚未登录", f.tvName.getText().toString());
        assertEquals("", balance(f));
        click(f.getView().findViewById(R.id.rowAccountInfo));
        assertEquals(LoginNewFragment.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getStringExtra(CommonActivity.EXTRA_FRAGMENT));
    }

    @Test
    public void loggedInShowsNameAndBalanceAndFetchesAgain() {
        String token = TestApp.loginDemo(mServer);
        AccountFragment f = accountTab();
        TestApp.waitUntil(() -> "余额：1000条".equals(balance(f)));
        assertEquals(TestApp.DEMO_PHONE, f.tvName.getText().toString());

        sendOne(token);
        // With one message already sent, AccountEvent makes the tab fetch again, and the balance
        // drops from 1000 to 999.
        EventBus.getDefault().post(new AccountEvent());
        TestApp.waitUntil(() -> "余额：999条".equals(balance(f)));

        sendOne(token);
        // Climbs exactly four parents from the logo to reach the pull-to-refresh container, so a
        // change in the layout nesting breaks this cast.
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) f.imgLogo.getParent().getParent().getParent().getParent();
        pull.doPullRefreshing(false, 0);
        TestApp.waitUntil(() -> "余额：998条".equals(balance(f)));
    }

    @Test
    public void settingsLogsOutEverywhere() {
        String token = TestApp.loginDemo(mServer);
        AccountFragment f = accountTab();
        // Waits for the first balance fetch to finish before opening settings.
        TestApp.waitUntil(() -> f.tvAvailable.isShown());
        f.getView().findViewById(R.id.lib_title_right).performClick();
        SettingsFragment s = TestApp.openNext();

        s.getView().findViewById(R.id.rowLogout).performClick();
        TestApp.waitUntil(() -> s.getActivity().isFinishing());
        assertFalse(User.isLogin());
        assertEquals("尚未登录", f.tvName.getText().toString());
        assertEquals("", balance(f));
        // The old token is refused by the stub after logout, which shows that logout also ended
        // the session on the server side.
        assertEquals("error", TestApp.post(mServer, "/thirdApi/UserCenter/GetUserInfo", "token", token).optString("status"));

        TestApp.loginDemo(mServer);
        // After logging in again, UserEvent prompts the still-open tab to reload, and the balance
        // returns to 1000.
        EventBus.getDefault().post(new UserEvent());
        TestApp.waitUntil(() -> "余额：1000条".equals(balance(f)));
    }

    @Test
    public void modifyPasswordChecksThenNewPasswordLogsIn() {
        TestApp.loginDemo(mServer);
        SettingsFragment s = TestApp.open(SettingsFragment.class);
        s.getView().findViewById(R.id.rowModifyPwd).performClick();
        ModifyPwdFragment m = TestApp.openNext();
        Button ok = m.getView().findViewById(R.id.btnNext);

        // The checks run in a fixed order: a missing old password is reported first, then a
        // missing new password, and only then does the request go to the server. The latest toast
        // shows which step stopped the save.
        click(ok);
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        m.rowOriginPwd.setText("wrong");
        click(ok);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        m.rowNewPwd.setText("654321");
        click(ok);
        // "wrong" passes the local checks but the server refuses it, so the screen stays open.
        TestApp.waitForToast("原密码错误");
        assertFalse(m.getActivity().isFinishing());

        m.rowOriginPwd.setText(TestApp.DEMO_PASSWORD);
        click(ok);
        TestApp.waitUntil(() -> m.getActivity().isFinishing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A login with 654321 succeeding on the stub proves the password changed on the server,
        // not only on screen.
        assertEquals("success", TestApp.post(mServer, "/thirdApi/Site/Login",
                "username", TestApp.DEMO_PHONE, "password", "654321").optString("status"));
    }

    @Test
    public void questionAndFeedbackRowsOpenTheirPages() {
        TestApp.loginDemo(mServer);
        AccountFragment f = accountTab();
        click(f.getView().findViewById(R.id.rowQuestion));
        QuestionFragment q = TestApp.openNext();
        assertTrue(TestApp.visibleTexts(q.getView()).containsAll(Arrays.asList("常见问题", "1. 为什么要添加签名？")));
        // The question page is still open here, yet the account fragment's own row view is clicked
        // directly.
        click(f.getView().findViewById(R.id.rowFeedback));
        FeedbackFragment b = TestApp.openNext();
        List<String> texts = TestApp.visibleTexts(b.getView());
        // The title text appears twice among the visible texts, and index 3 depends on the order
        // of texts in the feedback layout.
        assertEquals(2, Collections.frequency(texts, "意见反馈"));
        assertTrue(texts.get(3).startsWith("感谢您使用"));
    }
}
