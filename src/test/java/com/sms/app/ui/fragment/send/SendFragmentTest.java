/*
 * Exercises SendFragment, the home activity's send tab, in a Robolectric run against a stub
 * backend. Most tests log in the demo account first; openSend then opens a fresh home activity,
 * keeps it in mHome for intent checks, and returns the fragment held under the send tab's tag.
 * pick taps a row and waits for a new dialog to show, confirm presses that dialog's confirm
 * button, and wheelTexts reads the picker rows by drawing the wheel onto a recording canvas.
 * Server state is read or changed by posting to its API with the login token, and tearDown closes
 * activities before stopping the server.
 */
package com.sms.app.ui.fragment.send;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.manager.SharedPreferenceManager;
import com.callerix.library.views.wheel.WheelView;
import com.sms.app.R;
import com.sms.app.bus.SendEvent;
import com.sms.app.entity.AccountEvent;
import com.sms.app.testing.TestApp;
import com.sms.app.ui.activity.HomeMainActivity;
import com.sms.app.ui.fragment.account.AddTailFragment;
import com.sms.app.ui.fragment.contact.AddContactFragment;
import com.sms.app.ui.dialog.AffixDialog;
import com.sms.app.ui.dialog.SignDialog;
import com.sms.stub.backend.BackendServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.sms.app.testing.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendFragmentTest {

    private BackendServer mServer;
    private HomeMainActivity mHome;

    @Before
    public void setUp() {
        mServer = TestApp.startAppAndBackend();
    }

    @After
    public void tearDown() {
        TestApp.closeActivities();
        mServer.stop();
    }

    @Test
    public void composesFromSignatureTemplateAndTailSendsAndResets() {
        String token = TestApp.loginDemo(mServer);
        SendFragment send = openSend();
        send.edtPhone.setText("13900000001,13900000002");
        // The counter counts the comma-separated numbers, two here.
        assertEquals("当前号码总数 2", text(send.phoneCount));

        SignDialog sign = (SignDialog) pick(send, R.id.lySign);
        // The first wheel row is the account's first signature.
        assertEquals("【示例科技】", wheelTexts(sign).get(0));
        confirm(sign);
        // The template comes in as an EventBus SendEvent carrying its text in model, not through a
        // picker dialog.
        SendEvent event = new SendEvent();
        event.model = "周末全场八折";
        EventBus.getDefault().post(event);
        AffixDialog tail = (AffixDialog) pick(send, R.id.lyShuSign);
        assertEquals("回T退订", wheelTexts(tail).get(0));
        confirm(tail);
        // The content is built as signature, then template, then tail.
        assertEquals("【示例科技】周末全场八折回T退订", text(send.edtContent));
        // Worked count: the signature is 6 characters, the template 6 and the tail 4, giving 16;
        // 16 is within 70, so it makes 1 message.
        assertEquals("当前字数 16/70\t\t1条", text(send.tvCount));

        List<Object> events = new ArrayList<>();
        Object subscriber = new AccountSubscriber(events);
        // The subscriber is registered only around this send, so the single event counted is the
        // AccountEvent that this send raises.
        EventBus.getDefault().register(subscriber);
        click(send, R.id.tvCfmSend);
        TestApp.waitForToast("提交发送成功");
        EventBus.getDefault().unregister(subscriber);
        assertEquals(1, events.size());
        // Reads the balance back from the server, which must be 998 after this send is charged.
        assertEquals(998, TestApp.post(mServer, "/thirdApi/UserCenter/GetUserInfo", "token", token)
                .optJSONObject("data").optInt("money"));

        // The left title button clears the numbers and the content and resets the counter to zero.
        click(send, R.id.lib_title_left);
        assertEquals("", text(send.edtPhone));
        assertEquals("", text(send.edtContent));
        assertEquals("当前字数 0/70\t\t0条", text(send.tvCount));
        click(send, R.id.tvCfmSend);
        // After the reset, sending is refused at the first check, the missing number.
        assertEquals("请输入号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickersShowAndPickFromTheLatestSignaturesAndTails() {
        String token = TestApp.loginDemo(mServer);
        SendFragment send = openSend();
        // Confirming the first offered row of each picker sets mTail to the first tail.
        confirm(pick(send, R.id.lySign));
        confirm(pick(send, R.id.lyShuSign));
        assertEquals("回T退订", send.mTail);
        // Changes the account behind the fragment's back: a third signature is added, and the
        // first tail in the status 2 list is deleted by its id.
        TestApp.post(mServer, "/thirdApi/Signature/AddSignature", "token", token, "signature", "【新签名】");
        TestApp.post(mServer, "/thirdApi/Signature/GetSignature", "token", token, "type", "2");
        String tailId = TestApp.post(mServer, "/thirdApi/UserCenter/GetUserSmsTail", "token", token, "status", "2")
                .optJSONArray("data").optJSONObject(0).optString("id");
        TestApp.post(mServer, "/thirdApi/UserCenter/SmsTailDelete", "token", token, "tail_id", tailId);

        SignDialog sign = (SignDialog) pick(send, R.id.lySign);
        // The signature picker shows the newly added entry, so the list comes from the server at
        // the time of the tap rather than from the earlier load.
        assertEquals(Arrays.asList("【示例科技】", "【云短信】", "【新签名】"), wheelTexts(sign));
        confirm(sign);
        AffixDialog tail = (AffixDialog) pick(send, R.id.lyShuSign);
        // With the first tail deleted, another tail is now first and becomes mTail.
        assertEquals("拒收请回复R", wheelTexts(tail).get(0));
        confirm(tail);
        assertEquals("拒收请回复R", send.mTail);
    }

    @Test
    public void checksPhonesSignatureTemplateTailInOrderAndHandlesNoSignatureOrTail() {
        String phone = "13500000001";
        // Logs in a fresh phone with the SMS code the stub recorded and stores the token directly,
        // giving an account that has no signature and no tail.
        TestApp.post(mServer, "/thirdApi/Site/SendSms", "phone", phone);
        String token = TestApp.post(mServer, "/thirdApi/Site/Login", "phone", phone, "code", mServer.lastCode(phone))
                .optJSONObject("data").optString("token");
        SharedPreferenceManager.putString(RuntimeEnvironment.getApplication(), "token", token);
        SendFragment send = openSend();
        // Each tap supplies one more field, so the toasts show the checks run in the order
        // numbers, signature, template, tail; mSign and mTemplete are set directly instead of
        // through pickers.
        click(send, R.id.tvCfmSend);
        assertEquals("请输入号码", ShadowToast.getTextOfLatestToast());
        send.edtPhone.setText("13900000001");
        click(send, R.id.tvCfmSend);
        assertEquals("请选择签名", ShadowToast.getTextOfLatestToast());
        send.mSign = "【示例科技】";
        click(send, R.id.tvCfmSend);
        assertEquals("请选择模板内容", ShadowToast.getTextOfLatestToast());
        send.mTemplete = "周末全场八折";
        click(send, R.id.tvCfmSend);
        assertEquals("请选择署名", ShadowToast.getTextOfLatestToast());

        // With no signatures a toast appears instead of a picker.
        click(send, R.id.lySign);
        TestApp.waitForToast("暂无可用签名");
        // With no tails the fragment starts a CommonActivity whose fragment extra names
        // AddTailFragment.
        click(send, R.id.lyShuSign);
        TestApp.waitUntil(() -> shadowOf(mHome).peekNextStartedActivity() != null);
        assertEquals(AddTailFragment.class.getName(), shadowOf(mHome).getNextStartedActivity()
                .getStringExtra(CommonActivity.EXTRA_FRAGMENT));
    }

    @Test
    public void addsCloudGroupsAndLocalContactsAsRecipients() {
        TestApp.loginDemo(mServer);
        TestApp.grantPermissions(Manifest.permission.READ_CONTACTS);
        TestApp.registerContactsStore();
        TestApp.addContact("Alice", "13600000001");
        SendFragment send = openSend();

        CommonActivity add = openAdd(send);
        // Confirming with no cloud group chosen is refused and the screen stays open.
        add.findViewById(R.id.textSure).performClick();
        assertEquals("请选择云通讯组", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // After selecting all groups, the field shows the group names, the count is their total of
        // 5 members, and the field is disabled with the add button hidden while groups are chosen.
        add.findViewById(R.id.textAll).performClick();
        add.findViewById(R.id.textSure).performClick();
        assertTrue(add.isFinishing());
        assertEquals("老客户,同事", text(send.edtPhone));
        assertEquals("当前号码总数 5", text(send.phoneCount));
        assertFalse(send.edtPhone.isEnabled());
        assertEquals(View.GONE, send.imgAdd.getVisibility());
        // tvClear re-enables the field and resets the count to 0.
        click(send, R.id.tvClear);
        assertTrue(send.edtPhone.isEnabled());
        assertEquals("当前号码总数 0", text(send.phoneCount));

        send.edtPhone.setText("13900000001");
        CommonActivity local = openAdd(send);
        // rbTwo switches the add screen to local contacts, which load asynchronously.
        local.findViewById(R.id.rbTwo).performClick();
        TestApp.waitUntil(() -> TestApp.visibleTexts(local).contains("Alice"));
        local.findViewById(R.id.textAll).performClick();
        local.findViewById(R.id.textSure).performClick();
        // Chosen local numbers are appended after the typed number with a comma.
        assertEquals("13900000001,13600000001", text(send.edtPhone));
        assertEquals("当前号码总数 2", text(send.phoneCount));
    }

    @Test
    public void scheduledSendIsRecordedWithThePickedTime() {
        String token = TestApp.loginDemo(mServer);
        SendFragment send = openSend();
        send.edtPhone.setText("13900000001");
        send.mSign = "【示例科技】";
        send.mTemplete = "周末全场八折";
        send.mTail = "回T退订";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The time is taken before and after the tap, so a minute rollover during the tap still
        // matches one of the two.
        String before = format.format(new Date());
        click(send, R.id.lib_title_right);
        String after = format.format(new Date());
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertTrue(picker.findViewById(R.id.datePickerMinute).isShown());
        NumberPicker year = picker.findViewById(R.id.datePickerYear);
        // The year picker allows only this year and the next.
        int thisYear = Integer.parseInt(before.substring(0, 4));
        assertEquals(thisYear, year.getMinValue());
        assertEquals(thisYear + 1, year.getMaxValue());
        picker.findViewById(R.id.datePickerCfm).performClick();
        assertFalse(picker.isShowing());
        click(send, R.id.tvCfmSend);
        TestApp.waitForToast("提交发送成功");
        // The clock time recorded by the server must equal the picker's default, the current
        // minute, because the dialog is confirmed without changes.
        JSONObject clock = TestApp.post(mServer, "/thirdApi/UserCenter/ClockSendRecord", "token", token)
                .optJSONObject("data").optJSONArray("list").optJSONObject(0);
        assertTrue(Arrays.asList(before, after).contains(clock.optString("clock_time")));
    }

    @Test
    public void onlyANewerVersionWithStorageGrantedPromptsAndDownloads() {
        TestApp.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openSend();
        // At the unchanged version, waiting past the 2 s check and one more real second for
        // background replies still shows no prompt.
        TestApp.advance(2000);
        long end = System.currentTimeMillis() + 1000;
        TestApp.waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // After the stub reports version 2, nothing appears at 1900 ms and the prompt appears at
        // 2000 ms, so the check runs about 2 s after opening.
        mServer.setVersion(2);
        openSend();
        TestApp.advance(1900);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        TestApp.advance(100);
        TestApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1. 优化短信发送速度\n2. 修复已知问题", shadowOf(prompt).getMessage().toString());
        // Accepting queues a DownloadManager request for the server's apk address.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.advance(0);
        DownloadManager manager = (DownloadManager) mHome.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(mServer.getRoot() + "/download/sms-app.apk",
                shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    /** Taps 添加 and opens AddContactFragment with its cloud groups loaded. */
    private CommonActivity openAdd(SendFragment send) {
        click(send, R.id.imgAdd);
        CommonActivity add = TestApp.startNext(mHome, CommonActivity.class);
        assertTrue(TestApp.fragmentOf(add) instanceof AddContactFragment);
        // Returns only once the first cloud group with its 3 members is shown, so callers can
        // click the group controls.
        TestApp.waitUntil(() -> TestApp.visibleTexts(add).contains("老客户（3人）"));
        return add;
    }

    /**
     * EventBus of this generation finds handlers by the onEvent name and the parameter type, which
     * is why the handler is public.
     */
    public static class AccountSubscriber {
        final List<Object> mEvents;

        AccountSubscriber(List<Object> events) {
            mEvents = events;
        }

        public void onEvent(AccountEvent event) {
            mEvents.add(event);
        }
    }

    private SendFragment openSend() {
        mHome = TestApp.openHome().get();
        return (SendFragment) mHome.getSupportFragmentManager().findFragmentByTag(HomeMainActivity.TAB_SEND);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Taps the row and waits for the picker dialog its reply opens. */
    private static Dialog pick(SendFragment send, int id) {
        // The identity check against the earlier latest dialog keeps a dialog from a previous pick
        // from being taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(send, id);
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.tvCfm).performClick();
        // Confirming must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    /** The rows the wheel draws, read off a canvas that records text. */
    static List<String> wheelTexts(Dialog dialog) {
        WheelView wheel = dialog.findViewById(R.id.wheel);
        // Gives the wheel a fixed 600 by 600 size before drawing, so its rows are laid out within
        // a known area.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 600, 600);
        List<String> texts = new ArrayList<>();
        // The anonymous Canvas collects each drawText string in draw order, so the list is the
        // rows as the wheel draws them.
        wheel.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }
}
