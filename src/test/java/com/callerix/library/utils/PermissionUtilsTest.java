/*
 * Checks PermissionUtils under Robolectric: checkPermission either runs its success callback at
 * once or asks the activity for the permissions, and verifyPermissions judges a grant result
 * array. Each test opens a plain Activity through TestApp, so tearDown has to destroy it. The
 * shadow application and package manager hold the grant and rationale state that the system would
 * normally give.
 */
package com.callerix.library.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sms.app.testing.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @After
    public void tearDown() {
        // Destroys every activity opened through TestApp.openActivity and forgets them, so none
        // carries into the next test.
        TestApp.closeActivities();
    }

    @Test
    public void succeedsWhenAllAreGrantedAndRequestsOnlyTheMissingOnes() {
        Activity activity = TestApp.openActivity(Activity.class, null).get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A one-element array works as a counter the lambda can change, since a lambda can capture
        // only effectively final locals.
        int[] successes = {0};
        PermissionUtils.checkPermission(activity, new String[]{Manifest.permission.READ_CONTACTS}, 7, () -> successes[0]++);
        assertEquals(1, successes[0]);
        // With every asked permission already granted, the callback runs once and no request is
        // made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Only CAMERA is missing here, so the callback must not run, and the request, with code 7,
        // must carry CAMERA alone and not the granted READ_CONTACTS.
        PermissionUtils.checkPermission(activity, new String[]{Manifest.permission.READ_CONTACTS,
                Manifest.permission.CAMERA}, 7, () -> successes[0]++);
        assertEquals(1, successes[0]);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
    }

    @Test
    public void requestsAgainWhenARationaleIsDueAndSucceedsAtOnceBelowApi23() {
        Activity activity = TestApp.openActivity(Activity.class, null).get();
        // With a rationale due for CAMERA, checkPermission is still expected to end in a request
        // with code 8 rather than call back.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        int[] successes = {0};
        PermissionUtils.checkPermission(activity, new String[]{Manifest.permission.CAMERA}, 8, () -> successes[0]++);
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, successes[0]);

        int sdk = Build.VERSION.SDK_INT;
        // Runtime permissions start at API 23, so with SDK_INT faked to 22 the callback is
        // expected to run without any request; the finally block puts the real value back so later
        // tests in the same process see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            PermissionUtils.checkPermission(activity, new String[]{Manifest.permission.CAMERA}, 9, () -> successes[0]++);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(1, successes[0]);
    }

    @Test
    public void verifiesOnlyANonEmptyAllGrantedResult() {
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        assertTrue(PermissionUtils.verifyPermissions(new int[]{granted, granted}));
        assertFalse(PermissionUtils.verifyPermissions(new int[]{granted, denied}));
        assertFalse(PermissionUtils.verifyPermissions(new int[]{denied, granted}));
        // An empty result counts as not granted, so the all-granted check cannot pass with nothing
        // in it.
        assertFalse(PermissionUtils.verifyPermissions(new int[0]));
    }
}
