/*
 * Drives the login, registration and password-reset fragments against the stub backend. The test
 * registers itself on the default EventBus for each test and counts the UserEvents it receives.
 * getCode fills in a phone, taps for a code, waits for the countdown to start, then enters the
 * code the server recorded for that phone. Fragments are opened with no title through open, or
 * picked up with TestApp.openNext after another screen starts them. The stored token shows whether
 * a login saved credentials.
 */
package com.sms.app.ui.fragment.user;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.base.framework.LabelEditRow;
import com.callerix.library.manager.SharedPreferenceManager;
import com.sms.app.R;
import com.sms.app.bus.UserEvent;
import com.sms.app.entity.User;
import com.sms.app.testing.TestApp;
import com.sms.app.ui.activity.HomeMainActivity;
import com.sms.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static com.sms.app.testing.TestApp.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Code login, password login, register, forgotten password, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    private static final String NEW_PHONE = "13900001111";
    private final Application mApp = RuntimeEnvironment.getApplication();
    private BackendServer mServer;
    /**
     * JUnit makes a new instance for each test, so this count starts at zero in every test.
     */
    private int mUserEvents;

    @Before
    public void setUp() {
        mServer = TestApp.startAppAndBackend();
        // Registered here and unregistered in tearDown, so the default bus holds no instance from
        // an earlier test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        TestApp.closeActivities();
        EventBus.getDefault().unregister(this);
        mServer.stop();
    }

    public void onEvent(UserEvent event) {
        mUserEvents++;
    }

    private static <F extends Fragment> F open(Class<F> type) {
        return TestApp.open(type, HP_Fragment.configNoTitle());
    }

    private static void set(Fragment f, int id, String text) {
        ((LabelEditRow) f.getView().findViewById(id)).setText(text);
    }

    private String token() {
        return SharedPreferenceManager.getString(mApp, "token");
    }

    /** Sends for a code and waits for the 60 s countdown to start. */
    private void getCode(Fragment f, String phone) {
        set(f, R.id.rowName, phone);
        click(f, R.id.tvCode);
        View code = f.getView().findViewById(R.id.tvCode);
        // The disabled code button marks the start of the countdown, so the code is read only
        // after it has been requested.
        TestApp.waitUntil(() -> !code.isEnabled());
        set(f, R.id.rowCode, mServer.lastCode(phone));
    }

    @Test
    public void codeLoginThroughCaptchaStoresTokenPostsUserEventAndCloses() {
        // With no login, checkLoginJump returns false and starts LoginNewFragment, which openNext
        // picks up.
        assertFalse(User.checkLoginJump(mApp));
        LoginNewFragment f = TestApp.openNext();
        set(f, R.id.rowName, "1380013800");
        click(f, R.id.tvCode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        getCode(f, NEW_PHONE);
        // The countdown lasts 60 s: the button is still disabled at 59 s and enabled again at 60.5
        // s.
        assertEquals("(60)秒", f.tvCode.getText().toString());
        TestApp.advance(59000);
        assertFalse(f.tvCode.isEnabled());
        TestApp.advance(1500);
        assertTrue(f.tvCode.isEnabled());

        click(f, R.id.btnLogin);
        TestApp.waitUntil(() -> f.getActivity().isFinishing());
        assertEquals(1, mUserEvents);
        assertTrue(User.isLogin());
        assertEquals("success", TestApp.post(mServer, "/thirdApi/UserCenter/GetUserInfo", "token", token()).optString("status"));
    }

    @Test
    public void passwordLoginRemembersNameAndPasswordOpensHomeAndBackLeavesTheApp() {
        LoginFragment f = open(LoginFragment.class);
        set(f, R.id.rowName, TestApp.DEMO_PHONE);
        set(f, R.id.rowPwd, TestApp.DEMO_PASSWORD);
        // Checking the box makes the screen remember both the name and the password.
        f.checkbox.setChecked(true);
        click(f, R.id.btnLogin);
        TestApp.waitUntil(() -> f.getActivity().isFinishing());
        assertFalse(token().isEmpty());
        Intent home = shadowOf(mApp).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());

        // A login screen opened later starts filled with the remembered values and the box
        // checked.
        LoginFragment again = open(LoginFragment.class);
        assertEquals(TestApp.DEMO_PHONE, again.rowName.getText().toString());
        assertEquals(TestApp.DEMO_PASSWORD, again.rowPwd.getText().toString());
        assertTrue(again.checkbox.isChecked());
        // Unchecking forgets the password at once, so the next login screen shows an empty
        // password.
        again.checkbox.setChecked(false);
        LoginFragment top = open(LoginFragment.class);
        assertEquals("", top.rowPwd.getText().toString());
        // Back from the top login screen finishes both login screens.
        top.getActivity().onBackPressed();
        assertTrue(again.getActivity().isFinishing() && top.getActivity().isFinishing());
    }

    @Test
    public void registerRefusesATakenPhoneThenCreatesTheAccountInTwoSteps() {
        RegisterFragment f = open(RegisterFragment.class);
        // Moving focus off the name field checks the phone with the server; a taken number gives a
        // toast and puts focus back on the name field.
        View name = f.rowName.getEditText();
        set(f, R.id.rowName, TestApp.DEMO_PHONE);
        name.requestFocus();
        f.rowCode.getEditText().requestFocus();
        TestApp.waitForToast("该手机号已注册");
        assertTrue(name.hasFocus());
        // Clears the toast so the next wait needs a new one.
        ShadowToast.reset();
        // A code request for a taken number is refused, and the button stays enabled with no
        // countdown.
        click(f, R.id.tvCode);
        TestApp.waitForToast("该手机号已注册");
        assertTrue(f.tvCode.isEnabled());

        getCode(f, NEW_PHONE);
        // The first step finishes and starts RegisterCfmFragment, where the password is chosen.
        click(f, R.id.btnNext);
        TestApp.waitUntil(() -> f.getActivity().isFinishing());
        RegisterCfmFragment cfm = TestApp.openNext();
        set(cfm, R.id.rowPwd, "abc123");
        set(cfm, R.id.rowCfmPwd, "abc124");
        click(cfm, R.id.btnNext);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        set(cfm, R.id.rowCfmPwd, "abc123");
        click(cfm, R.id.btnNext);
        TestApp.waitUntil(() -> cfm.getActivity().isFinishing());
        // Logging in with the new phone and password shows the account now exists.
        assertEquals("success", TestApp.post(mServer, "/thirdApi/Site/Login", "username", NEW_PHONE, "password", "abc123").optString("status"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeThenPasswordLoginWorks() {
        LoginFragment login = open(LoginFragment.class);
        click(login, R.id.tvForgetPwd);
        ForgetPwdFragment f = TestApp.openNext();
        getCode(f, TestApp.DEMO_PHONE);
        set(f, R.id.rowPwd, "654321");
        click(f, R.id.btnNext);
        TestApp.waitUntil(() -> f.getActivity().isFinishing());
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());

        set(login, R.id.rowName, TestApp.DEMO_PHONE);
        set(login, R.id.rowPwd, "654321");
        click(login, R.id.btnLogin);
        TestApp.waitUntil(() -> !token().isEmpty());
    }

    @Test
    public void refusedLoginsShowTheServerMessageStayOpenAndStoreNoToken() {
        LoginFragment f = open(LoginFragment.class);
        set(f, R.id.rowName, TestApp.DEMO_PHONE);
        click(f, R.id.btnLogin);
        // An empty password is refused before any request.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        set(f, R.id.rowPwd, "wrong");
        click(f, R.id.btnLogin);
        TestApp.waitForToast("用户名或密码错误");

        LoginNewFragment n = open(LoginNewFragment.class);
        set(n, R.id.rowName, NEW_PHONE);
        set(n, R.id.rowCode, "123456");
        click(n, R.id.btnLogin);
        TestApp.waitForToast("验证码错误");
        // Neither refused login closes its screen, stores a token or posts a UserEvent.
        assertFalse(f.getActivity().isFinishing() || n.getActivity().isFinishing());
        assertTrue(token().isEmpty());
        assertEquals(0, mUserEvents);
    }
}
