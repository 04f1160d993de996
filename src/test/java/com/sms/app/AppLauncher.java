/*
 * Runs the app once, outside a test suite, against a local backend and dumps the home screen. main
 * hands the nested Show test to JUnitCore, prints each failure's trace and exits with 0 on success
 * or 1 otherwise. Show boots LaunchActivity and drives the paused main looper until
 * HomeMainActivity has been started. It then prints that screen's shown texts and renders its
 * window into a PNG.
 */
package com.sms.app;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.callerix.library.manager.SharedPreferenceManager;
import com.sms.app.testing.TestApp;
import com.sms.app.ui.activity.HomeMainActivity;
import com.sms.app.ui.activity.LaunchActivity;
import com.sms.stub.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric (its host here) against the backend replacement: LaunchActivity,
 * then the home screen, whose visible texts it prints and whose picture it writes to
 * target/screens/home.png. Run with `mvn -q test-compile exec:java@start`.
 */
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Show.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code lets a calling script tell a failed run from a good one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Show {

        @Test
        public void show() throws Exception {
            // The port comes from the backend.port system property, or 8089 when it is unset; the
            // app reaches the server through the stored server_root setting.
            BackendServer server = BackendServer.start(Integer.getInteger("backend.port", 8089));
            SharedPreferenceManager.putString(RuntimeEnvironment.getApplication(), "server_root", server.getRoot());
            TestApp.registerContactsStore();
            TestApp.grantPermissions(Manifest.permission.READ_PHONE_STATE);

            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // LaunchActivity starts the home screen only after about two seconds of looper time,
            // and startNext fails if that intent is not there yet.
            TestApp.advance(2000);
            HomeMainActivity home = TestApp.startNext(launch, HomeMainActivity.class);
            TestApp.advance(2500);
            // The real sleep gives work outside the main looper, such as backend replies, time to
            // finish; the last advance then runs what it posted to the looper.
            Thread.sleep(500);
            TestApp.advance(100);

            View decor = home.getWindow().getDecorView();
            System.out.println("== " + home.getClass().getSimpleName() + " ==");
            for (String text : TestApp.visibleTexts(decor)) {
                System.out.println(text);
            }
            // createBitmap rejects a zero width or height, so this relies on setup having laid the
            // window out.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target/screens/home.png");
            // Creates target/screens when it is missing; without it, FileOutputStream could not
            // create the file.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
            server.stop();
        }
    }
}
