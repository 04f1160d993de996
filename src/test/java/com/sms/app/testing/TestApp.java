package com.sms.app.testing;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callerix.library.app.windows.tabhost.VioletTabHost;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.manager.AppStatusManager;
import com.callerix.library.manager.SharedPreferenceManager;
import com.sms.app.R;
import com.sms.app.ui.activity.HomeMainActivity;
import com.sms.stub.backend.BackendServer;
import com.sms.stub.contacts.ContactsStubProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the backend replacement on loopback, the app pointed at it, and waiting for
 * replies that come back on the main looper.
 */
public final class TestApp {

    public static final String DEMO_PHONE = "13800138000";
    public static final String DEMO_PASSWORD = "123456";

    /** The activities built here, destroyed by closeActivities(). */
    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    private TestApp() {
    }

    /**
     * Starts a fresh backend replacement and points the app's server setting at it. It also
     * clears the process-wide state that earlier tests' screens leave behind: their EventBus
     * subscribers, and ButterKnife's click debounce when a test ended before it was re-enabled.
     */
    public static BackendServer startBackend() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        BackendServer server = BackendServer.start(0);
        SharedPreferenceManager.putString(RuntimeEnvironment.getApplication(), "server_root", server.getRoot());
        return server;
    }

    /**
     * Points the app's server setting at a loopback port where nothing listens, as when the
     * network is down (true), or back at the server (false).
     */
    public static void setNetworkDown(BackendServer server, boolean down) {
        String root = server.getRoot();
        if (down) {
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                root = "http://127.0.0.1:" + closed.getLocalPort();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        SharedPreferenceManager.putString(RuntimeEnvironment.getApplication(), "server_root", root);
    }

    /** Logs the demo account in on the server and stores its token the way the app does. */
    public static String loginDemo(BackendServer server) {
        JSONObject reply = post(server, "/thirdApi/Site/Login", "username", DEMO_PHONE, "password", DEMO_PASSWORD);
        String token = reply.optJSONObject("data").optString("token");
        SharedPreferenceManager.putString(RuntimeEnvironment.getApplication(), "token", token);
        return token;
    }

    /** A form POST straight to the server, for setting up or checking its state. */
    public static JSONObject post(BackendServer server, String path, String... fields) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.getRoot() + path).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its delayed tasks up to now) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity the given one asked for last, as the system would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return openActivity(type, intent).get();
    }

    /** Marks the app as started (AppStatusManager status 1, as LaunchActivity does), then startBackend(). */
    public static BackendServer startAppAndBackend() {
        AppStatusManager.getInstance().setStatus(1);
        return startBackend();
    }

    /** Builds and sets up the activity for the intent (null for none), kept for closeActivities(). */
    public static <T extends Activity> ActivityController<T> openActivity(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        sOpened.add(controller);
        return controller;
    }

    /** Builds and sets up the home screen, kept for closeActivities(). */
    public static ActivityController<HomeMainActivity> openHome() {
        return openActivity(HomeMainActivity.class, null);
    }

    /** Switches the home screen to the tab with that tag, runs the looper 100 ms on; the tab's fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T showTab(ActivityController<HomeMainActivity> home, String tag) {
        ((VioletTabHost) home.get().findViewById(R.id.tabHost)).setCurrentTabByTag(tag);
        advance(100);
        return (T) home.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The first fragment of the activity (the one a CommonActivity shows). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragmentOf(FragmentActivity activity) {
        return (T) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Builds the CommonActivity the app asked to start last (kept for closeActivities()); its fragment. */
    public static <T extends Fragment> T openNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return fragmentOf(openActivity(CommonActivity.class, intent).get());
    }

    /** Opens the fragment's screen with CommonActivity.start, as the app does, then openNext(). */
    public static <T extends Fragment> T open(Class<T> type) {
        return open(type, null);
    }

    /** Opens the fragment's screen with CommonActivity.start and these arguments, then openNext(). */
    public static <T extends Fragment> T open(Class<T> type, Bundle args) {
        CommonActivity.start(RuntimeEnvironment.getApplication(), type, args);
        return openNext();
    }

    /** Destroys (pause, stop, destroy) every activity built here and forgets them. */
    public static void closeActivities() {
        sOpened.forEach(controller -> controller.pause().stop().destroy());
        sOpened.clear();
    }

    /** A tap, then the main looper runs what is due (ButterKnife re-enables its clicks there). */
    public static void click(View view) {
        view.performClick();
        advance(0);
    }

    /** click(View) on the view with that id in the fragment's view. */
    public static void click(Fragment fragment, int id) {
        click(fragment.getView().findViewById(id));
    }

    /** Runs the main looper until the latest toast has that text. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Grants the permissions to the application. */
    public static void grantPermissions(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Registers the device contacts stand-in (ContactsStubProvider) under the authority com.android.contacts. */
    public static void registerContactsStore() {
        Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
    }

    /** Inserts a device contact as CreateLocalContactFragment does: raw contact, name row, phone row (none if null). */
    public static void addContact(String name, String phone) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, id);
        values.put(Data.MIMETYPE, "vnd.android.cursor.item/name");
        values.put("data2", name);
        resolver.insert(Data.CONTENT_URI, values);
        if (phone != null) {
            values.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            values.put("data1", phone);
            resolver.insert(Data.CONTENT_URI, values);
        }
    }

    /** Posts SmsSend with the signature 示例科技 and no tail: now when clockTime (epoch seconds) is null. */
    public static JSONObject sendSms(BackendServer server, String token, String content, String phones, String clockTime) {
        return post(server, "/thirdApi/SmsSend/SmsSend", "token", token, "type", "1", "signature", "示例科技",
                "content", content, "sms_tail", "", "is_clock", clockTime == null ? "1" : "2",
                "clock_time", clockTime == null ? "" : clockTime, "phones", phones, "group_ids", "");
    }

    /** The first view of that type under the root (the root included), or null. */
    public static <V extends View> V findView(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = findView(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under the root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** visibleTexts of the activity's whole window. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
