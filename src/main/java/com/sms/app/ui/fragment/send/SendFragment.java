/*
 * Runs the SMS composing screen: a phone field, a body built from a signature, template and tail,
 * an optional scheduled time and a send button. initViewOrData sets up the title bar actions, live
 * character and number counters, and a delayed update check. click routes every tap, after a login
 * check, to the contact or template screens, the signature and tail pickers, or the send request.
 * Pickers and the onEventMainThread handlers fill shared fields (mSign, mTemplete, mTail,
 * mGroupIds, isCloudSend, mCount), and the send branch reads them. isCloudSend switches the phone
 * field between typed numbers and a read-only group label, and clear() resets inputs, picks and
 * scheduling.
 */
package com.sms.app.ui.fragment.send;

import android.Manifest;
import android.app.Dialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.sms.app.R;
import com.sms.app.bus.SendEvent;
import com.sms.app.bus.SignEvent;
import com.sms.app.bus.UserEvent;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.AccountEvent;
import com.sms.app.entity.AffixEntity;
import com.sms.app.entity.SignEntity;
import com.sms.app.entity.User;
import com.sms.app.ui.dialog.AffixDialog;
import com.sms.app.ui.dialog.SignDialog;
import com.sms.app.ui.fragment.account.AddTailFragment;
import com.sms.app.ui.fragment.contact.AddContactFragment;
import com.sms.app.ui.widget.timepicker.CustomDatePicker;
import com.sms.app.utils.StringUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.base.framework.JSONResponse;
import com.callerix.library.manager.L;
import com.callerix.library.manager.NetManager;
import com.callerix.library.utils.DateFormatUtils;
import com.callerix.library.utils.UpdateUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class SendFragment extends HP_Fragment {

    private static final int INVALID = -1;
    @Bind(R.id.edtPhone)
    EditText edtPhone;
    @Bind(R.id.edtContent)
    EditText edtContent;
    @Bind(R.id.tvCount)
    TextView tvCount;
    @Bind(R.id.phoneCount)
    TextView phoneCount;
    @Bind(R.id.tvClear)
    TextView tvClear;
    @Bind(R.id.imgAdd)
    ImageView imgAdd;
    @Bind(R.id.tvSign)
    TextView tvSign;
    @Bind(R.id.tvTail)
    TextView tvTail;
    /**
     * Shown under the phone field. It is recomputed from the typed text only outside cloud mode;
     * in cloud mode it comes from the group event.
     */
    private int mCount; //号码数量
    /**
     * Holds the picker's "yyyy-MM-dd HH:mm" string; null means send now, which is sent as is_clock
     * "1".
     */
    private String mTimeClock; //定时时间
    private String mGroupIds = ""; // 云通讯录的分组id
    private boolean isCloudSend;//是否为云通讯录发送
    /**
     * The pattern must match the strings the date picker returns, because send parses mTimeClock
     * with it to get clock_time.
     */
    private final SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); //转化显示的时间
    private CustomDatePicker mDatePicker;
    private Dialog mSuccessDialog;
    List<SignEntity> mSignList;
    List<AffixEntity> mAffixList;
    /**
     * Picked body parts; while any of them is still empty, the send branch refuses to send.
     */
    String mSign = "";
    String mTail = "";
    String mTemplete = "";
    SignDialog mSignDialog;
    AffixDialog mAffixDialog;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_send;
    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        // The right action opens the scheduling picker, bounded from now to one year ahead. The
        // picker is built on the first tap and reused, so its bounds stay those of that tap. Each
        // pick stores the chosen string in mTimeClock, and reopening the picker starts from the
        // last pick.
        mTitleBar.setTitleBar(false, R.string.sms_send, 0, R.string.send_clock, view -> {
            if (User.checkLoginJump(mActivity)) {
                Calendar calendar = Calendar.getInstance();
                String start = DateFormatUtils.formatTime("yyyy-MM-dd HH:mm", calendar.getTimeInMillis());
                calendar.add(Calendar.YEAR, 1);
                String end = DateFormatUtils.formatTime("yyyy-MM-dd HH:mm", calendar.getTimeInMillis());
                if (mDatePicker == null) {
                    mDatePicker = new CustomDatePicker(mActivity, time -> mTimeClock = time, start, end);
                    mDatePicker.setIsLoop(true);
                    mDatePicker.showSpecificTime(true);
                }
                mDatePicker.show(TextUtils.isEmpty(mTimeClock) ? start : mTimeClock);
            }
        });
        // The "重置" action resets the whole form through clear().
        mTitleBar.setLeft(0, "重置", view -> {
            if (User.checkLoginJump(mActivity)) {
                clear();
            }
        });
        // Starting counter: 0 characters of one 70-character page, and 0 messages.
        tvCount.setText(Html.fromHtml("当前字数 <font color='#ff4f51'>" + "0/70" + "\t\t" + "0" + "</font>条"));
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int length = charSequence.length();
                // Ceiling division into 70-character messages. 70 characters give 1 page and
                // "70/70"; 71 give 2 pages and "71/140"; 141 give 3 pages and "141/210".
                int pageCount = length % 70 == 0 ? length / 70 : length / 70 + 1;
                tvCount.setText(Html.fromHtml("当前字数 <font color='#ff4f51'>" + length + "/" + (pageCount * 70) + "\t\t" + pageCount + "</font>条"));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        phoneCount.setText(Html.fromHtml("当前号码总数 <font color='#ff4f51'>" + 0 + "</font>"));
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // In cloud mode the field holds a group label, so the count set from the group
                // event is kept and only redisplayed.
                if (!isCloudSend)
                    mCount = StringUtils.getPhoneCounts(charSequence.toString());
                phoneCount.setText(Html.fromHtml("当前号码总数 <font color='#ff4f51'>" + mCount + "</font>"));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        checkUpdate();
    }

    /**
     * Fetches signatures on every tap, and an empty list only warns. Each non-empty result builds
     * a new dialog over that list. Picking one rebuilds the body from the current signature,
     * template and tail.
     */
    private void initSign() {
        Map<String, String> paraMap = NetManager.getParameters(RouteConstants.SIGN_LIST);
        paraMap.put("type", "2");
        NetManager.performRequest(mActivity, paraMap, new JSONResponse.ResponseListener() {
            @Override
            public void onSuccess(RequestCall requestCall, JSONObject response, int id) {
                // Only a "success" status replaces mSignList; any other status, or a network
                // failure, just logs.
                if (response.optString("status").equals("success")) {
                    mSignList = JSON.parseArray(response.optJSONObject("data").optString("list"), SignEntity.class);
                    //弹窗
                    if (StringUtils.isListEmpty(mSignList)) {
                        ToastWidget.getInstance().warning("暂无可用签名");
                    } else {
                        // 每次按这次取到的列表建弹窗，选中的下标才对得上列表
                        mSignDialog = new SignDialog(mActivity, mSignList);
                        mSignDialog.setPickerListener(pos -> {
                            // Picking a signature rewrites the whole body, replacing any manual
                            // edits in edtContent.
                            mSign = mSignList.get(pos).signature_name;
                            edtContent.setText(mSign+mTemplete+mTail);
                        });
                        mSignDialog.show();
                    }
                } else {
                    L.d("签名信息查询失败");
                }
            }

            @Override
            public void onFailed(Call call, Exception e, int id) {
                L.d("获取签名信息失败：" + e.getMessage());
            }
        });
    }

    /**
     * Fetches tails on every tap. An empty list opens AddTailFragment instead of a dialog, and
     * each other result builds a new picker dialog over that list.
     */
    private void initTail() {
        Map<String, String> paraMap = NetManager.getParameters(RouteConstants.TAIL_LIST);
        paraMap.put("status", "2");
        NetManager.performRequest(mActivity, paraMap, new JSONResponse.ResponseListener() {
            @Override
            public void onSuccess(RequestCall requestCall, JSONObject response, int id) {
                if (response.optString("status").equals("success")) {
                    // Tails are parsed straight from data, while signatures come from data.list.
                    mAffixList = JSON.parseArray(response.optString("data"), AffixEntity.class);
                    if (StringUtils.isListEmpty(mAffixList)) {
                        CommonActivity.start(mActivity, AddTailFragment.class);
                    } else {
                        // 每次按这次取到的列表建弹窗，选中的下标才对得上列表
                        mAffixDialog = new AffixDialog(mActivity, mAffixList);
                        mAffixDialog.setPickerListener(pos -> {
                            mTail = mAffixList.get(pos).extno_content;
                            edtContent.setText(mSign+mTemplete+ mTail);
                            Log.e("BBB","m="+mSign+"T="+mTemplete+"A="+mTail);
                        });
                        mAffixDialog.show();
                    }
                } else {
                    L.d("署名信息查询失败");
                }
            }

            @Override
            public void onFailed(Call call, Exception e, int id) {
                L.d("获取署名信息失败：" + e.getMessage());
            }
        });
    }

    @OnClick({R.id.lySign, R.id.lyTemplete, R.id.lyShuSign, R.id.tips, R.id.tvCfmSend, R.id.tvClear, R.id.imgAdd})
    void click(View v) {
        // Every tap is ignored unless User.checkLoginJump returns true.
        if (User.checkLoginJump(mActivity)) {
            switch (v.getId()) {
                case R.id.imgAdd:
                    CommonActivity.start(mActivity, AddContactFragment.class);
                    break;
                case R.id.tvClear:
                    // isCloudSend is cleared before setText so that the phone watcher recounts the
                    // now-empty text instead of keeping the group's count.
                    isCloudSend = false;
                    edtPhone.setEnabled(true);
                    edtPhone.setText("");
                    tvClear.setVisibility(View.GONE);
                    imgAdd.setVisibility(View.VISIBLE);
                    break;
                case R.id.lySign:
                    initSign();
                    break;
                case R.id.lyTemplete:
                    // A template reaches this fragment only through SendEvent.model, which
                    // onEventMainThread copies into mTemplete.
                    CommonActivity.start(mActivity, ChooseTempleteFragment.class, enableEventBus());
                    break;
                case R.id.lyShuSign:
                    initTail();
                    break;
                case R.id.tips:
                    ToastWidget.getInstance().warning("每一条短信可显示70个字");
                    break;
                case R.id.tvCfmSend:
                    // Checks run in the order phone, signature, template, tail; the first empty
                    // one shows its warning and stops the send.
                    if (TextUtils.isEmpty(edtPhone.getText())) {
                        ToastWidget.getInstance().warning("请输入号码");
                        break;
                    }
                    if (TextUtils.isEmpty(mSign)) {
                        ToastWidget.getInstance().warning("请选择签名");
                        break;
                    }
                    if (TextUtils.isEmpty(mTemplete)) {
                        ToastWidget.getInstance().warning("请选择模板内容");
                        break;
                    }
                    if (TextUtils.isEmpty(mTail)) {
                        ToastWidget.getInstance().warning("请选择署名");
                        break;
                    }
                    // The request carries the three parts separately; the text shown in edtContent
                    // is not read here.
                    Map<String, String> _param = NetManager.getParameters(RouteConstants.SEND_SMS);
                    // "2" marks a cloud-group send that uses group_ids; "1" marks a send to the
                    // typed numbers.
                    _param.put("type", isCloudSend ? "2" : "1");
                    // Both brackets are stripped, so "【ABC】" goes out as "ABC".
                    _param.put("signature", mSign.replace("【", "").replace("】", ""));
                    _param.put("content", mTemplete);
                    _param.put("sms_tail", mTail);
                    // "1" sends at once; "2" schedules the send for clock_time.
                    _param.put("is_clock", mTimeClock == null ? "1" : "2");
                    _param.put("phones", edtPhone.getText().toString());
                    _param.put("group_ids", mGroupIds);
                    if (mTimeClock != null)
                        try {
                            // Epoch milliseconds divided by 1000 give seconds; for example, 90,000
                            // ms becomes 90.
                            _param.put("clock_time", String.valueOf(mSdf.parse(mTimeClock).getTime() / 1000));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    requestShowDialog(_param);
                    break;
            }
        }
    }

    private void showSuccessToast() {
        ToastWidget.getInstance().warning("提交发送成功");
    }

    private void checkUpdate() {
        // Runs 2000 ms after setup, posted on the content view, and asks for version info with a
        // GET request.
        mContentView.postDelayed(() -> NetManager.performRequest(mActivity, NetManager.getParameters(RouteConstants.GET_VERSION_INFO, NetManager.METHOD.GET), new JSONResponse.ResponseListener() {
            @Override
            public void onSuccess(RequestCall requestCall, final JSONObject response, int id) {
                if (response.optString("status").equals("success")) {
                    // Storage permissions are requested first. The update check runs only when
                    // both are granted and the response has a data object.
                    new RxPermissions(getActivity())
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {
                                    JSONObject jobj = response.optJSONObject("data");
                                    if (jobj != null) {
                                        // The number is also used to build the check's key,
                                        // "version_" plus the number; for example, 12 gives
                                        // "version_12".
                                        int version = jobj.optInt("version");
                                        //检测新版本
                                        UpdateUtils.checkUpdateInfo(mActivity, version, "version_" + version, jobj.optString("desc"), jobj.optString("file_path"));
                                    }
                                }
                            });
                } else {
                    L.d("版本信息查询失败");
                }
            }

            @Override
            public void onFailed(Call call, Exception e, int id) {
                Log.e("TAG", "更新请求失败");
                L.d("版本信息查询失败：" + e.getMessage());
            }
        }), 2000);
    }

    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response) {
        // Posts AccountEvent for other subscribers before showing the success toast.
        EventBus.getDefault().post(new AccountEvent());
        showSuccessToast();
    }

    //联系人传递过来
    public void onEventMainThread(SendEvent event) {
        // Incoming phones are appended with one comma between them: "111" plus "222" becomes
        // "111,222", and "111," plus "222" also becomes "111,222". In cloud mode the handler first
        // leaves that mode and empties the field, so the numbers replace the group label.
        if (!TextUtils.isEmpty(event.phones)) {
            if (isCloudSend) {
                isCloudSend = false;
                edtPhone.setEnabled(true);
                tvClear.setVisibility(View.GONE);
                imgAdd.setVisibility(View.VISIBLE);
                edtPhone.getText().clear();
            } else {
                if (!TextUtils.isEmpty(edtPhone.getText())) {
                    if (!edtPhone.getText().toString().endsWith(",")) {
                        event.phones = "," + event.phones;
                    }
                }
            }
            // setText fires the phone watcher, which recounts the whole field.
            edtPhone.setText(edtPhone.getText().toString() + event.phones);
        }
        // groupInfos needs at least three "_"-separated parts: group ids, the label shown in the
        // phone field, and a numeric count. For example, "3,5_Friends_40" sets mGroupIds to "3,5",
        // shows "Friends" and counts 40.
        if (!TextUtils.isEmpty(event.groupInfos)) {
            isCloudSend = true;
            edtPhone.setEnabled(false);
            tvClear.setVisibility(View.VISIBLE);
            imgAdd.setVisibility(View.GONE);
            String[] arr = event.groupInfos.split("_");
            mGroupIds = arr[0];
            // isCloudSend and mCount are set before setText, so the watcher shows the group's
            // count instead of counting the label.
            mCount = Integer.valueOf(arr[2]);
            edtPhone.setText(arr[1]);
        }
        //模板内容
        if (!TextUtils.isEmpty(event.model)){
            mTemplete = event.model;
            // A new template rebuilds the body from the current signature, template and tail.
            edtContent.setText(mSign+mTemplete+ mTail);
        }
    }

    public void onEventMainThread(UserEvent event) {
        // clear runs on every login change; logging out also drops the cached signature and tail
        // lists.
        clear();
        if (User.isLogin()){
            if (StringUtils.isListEmpty(mSignList)){} //没有设置签名
        }else {
            mSignList=null;
            mAffixList=null;
        }
    }

    //签名设置成功
    public void onEventMainThread(SignEvent event) {
        if (User.isLogin()){

        }
    }

    private void clear() {
        edtPhone.setText("");
        tvClear.setVisibility(View.GONE);
        imgAdd.setVisibility(View.VISIBLE);
        edtContent.setText("");
        // Clearing the content made its watcher show "0/0" for empty text; this line restores the
        // starting "0/70" display.
        tvCount.setText(Html.fromHtml("当前字数 <font color='#ff4f51'>" + "0/70" + "\t\t" + "0" + "</font>条"));
        // Set to 0 explicitly because, while isCloudSend was still true, the phone watcher kept
        // the old count.
        phoneCount.setText(Html.fromHtml("当前号码总数 <font color='#ff4f51'>" + 0 + "</font>"));
        mTimeClock = null;
        mSign="";
        mTail="";
        mTemplete="";
        mGroupIds="";
        // Cloud mode ends only after the phone text is gone, and the field becomes editable again.
        isCloudSend=false;
        edtPhone.setEnabled(true);
    }

}
