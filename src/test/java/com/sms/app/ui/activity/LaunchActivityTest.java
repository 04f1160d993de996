/*
 * Checks the launch screen. With READ_PHONE_STATE granted, it opens the home screen with its four
 * tabs after about two seconds and finishes itself. A stored token that the backend does not
 * accept ends up cleared. Only the second test needs a backend, and it stops the server in finally
 * so a failed wait does not leave it running.
 */
package com.sms.app.ui.activity;

import android.Manifest;
import android.widget.TabWidget;

import com.callerix.library.app.windows.tabhost.VioletTabHost;
import com.callerix.library.manager.SharedPreferenceManager;
import com.sms.app.R;
import com.sms.app.testing.TestApp;
import com.sms.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @After
    public void tearDown() {
        TestApp.closeActivities();
    }

    @Test
    public void opensHomeWithFourTabsTwoSecondsAfterThePermission() {
        TestApp.grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LaunchActivity launch = TestApp.openActivity(LaunchActivity.class, null).get();

        // Nothing has been started at 1900 ms, and the next 200 ms crosses the delay, which places
        // the start between 1900 and 2100 ms.
        TestApp.advance(1900);
        assertNull(shadowOf(launch).peekNextStartedActivity());
        TestApp.advance(200);
        HomeMainActivity home = TestApp.startNext(launch, HomeMainActivity.class);
        assertTrue(launch.isFinishing());

        VioletTabHost tabHost = home.findViewById(R.id.tabHost);
        TabWidget tabs = tabHost.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        // Labels in tab order; visibleTexts gathers the shown, trimmed texts under each tab view,
        // so contains finds a label wherever it sits inside its tab.
        List<String> labels = Arrays.asList("发送", "通讯录", "模板", "账户");
        for (int i = 0; i < 4; i++) {
            assertTrue(TestApp.visibleTexts(tabs.getChildTabViewAt(i)).contains(labels.get(i)));
        }
        assertEquals(HomeMainActivity.TAB_SEND, tabHost.getCurrentTabTag());
    }

    @Test
    public void storedTokenRefusedByGetUserInfoIsRemoved() {
        BackendServer server = TestApp.startBackend();
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            TestApp.grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // A token that the freshly started backend never issued.
            SharedPreferenceManager.putString(app, "token", "unknown");
            TestApp.openActivity(LaunchActivity.class, null);
            TestApp.advance(2000);
            // The reply is handled on the main looper, so waitUntil keeps idling it for up to ten
            // real seconds until the stored token is empty.
            TestApp.waitUntil(() -> SharedPreferenceManager.getString(app, "token").isEmpty());
        } finally {
            server.stop();
        }
    }
}
