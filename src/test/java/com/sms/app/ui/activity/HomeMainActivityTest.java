/*
 * Exercises the home screen's tab switching, its back-to-exit rule and its restart hand-off to
 * LaunchActivity. setUp marks the app as started and starts a fresh backend before it builds the
 * activity. tearDown destroys the activity before it stops the server.
 */
package com.sms.app.ui.activity;

import android.content.Intent;
import android.widget.TabHost;

import com.sms.app.R;
import com.sms.app.testing.TestApp;
import com.sms.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest {

    private BackendServer mServer;
    private ActivityController<HomeMainActivity> mController;
    private HomeMainActivity mHome;
    private TabHost mTabHost;

    @Before
    public void setUp() {
        // Sets AppStatusManager status 1, clears the EventBus and ButterKnife state that earlier
        // tests left, and points server_root at a new server.
        mServer = TestApp.startAppAndBackend();
        mController = TestApp.openHome();
        mHome = mController.get();
        mTabHost = mHome.findViewById(R.id.tabHost);
    }

    @After
    public void tearDown() {
        TestApp.closeActivities();
        mServer.stop();
    }

    @Test
    public void tabsSwitchByTapAndByTargetOnlyForKnownTags() {
        // The tab at index 2 is expected to carry TAB_MODEL; TestApp.click also runs what is due
        // on the main looper, so the switch is applied before the check.
        TestApp.click(mTabHost.getTabWidget().getChildTabViewAt(2));
        assertEquals(HomeMainActivity.TAB_MODEL, mTabHost.getCurrentTabTag());

        mController.newIntent(new Intent().putExtra("target", HomeMainActivity.TAB_CONTACT));
        assertEquals(HomeMainActivity.TAB_CONTACT, mTabHost.getCurrentTabTag());
        // An unknown target tag must leave the current tab as it was.
        mController.newIntent(new Intent().putExtra("target", "tabUnknown"));
        assertEquals(HomeMainActivity.TAB_CONTACT, mTabHost.getCurrentTabTag());
    }

    @Test
    public void secondBackWithinTwoSecondsExitsAndRestartGoesThroughLaunch() throws Exception {
        // The app reads the wall clock (System.currentTimeMillis), so the wait is a real one.
        mHome.onBackPressed();
        assertEquals(mHome.getString(R.string.toast_backrun), ShadowToast.getTextOfLatestToast());
        assertFalse(mHome.isFinishing());
        // 2100 ms is past the two-second window, so the next press counts as a first press again
        // and only warns.
        Thread.sleep(2100);
        mHome.onBackPressed();
        assertFalse(mHome.isFinishing());
        mHome.onBackPressed();
        assertTrue(mHome.isFinishing());

        // An intent with action_restart is expected to start LaunchActivity.
        mController.newIntent(new Intent().putExtra("action_restart", 1));
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
    }
}
