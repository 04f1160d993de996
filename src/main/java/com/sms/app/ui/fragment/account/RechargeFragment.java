/*
 * Lets the user pick a recharge package and pay for it through the Alipay SDK. The package list
 * arrives in onNetSuccess and fills the grid; tapping a cell stores that package in mDefineItem
 * and updates the amount and message-count labels, and a refresh response can set mDefineItem with
 * no cell checked. The pay button builds an order request from mDefineItem. The order response's
 * data string goes to PayTask on a worker thread, and the result returns through mHandler, where
 * success posts an AccountEvent and closes the activity.
 */
package com.sms.app.ui.fragment.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.sms.app.R;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.AccountEvent;
import com.sms.app.entity.PayResult;
import com.sms.app.entity.RechargeItemEntity;
import com.sms.app.ui.widget.RechargeItemView;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.BaseListAdapter;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.manager.L;
import com.callerix.library.manager.NetManager;
import com.callerix.library.views.GridViewForScrollView;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RechargeFragment extends HP_Fragment {

    @Bind(R.id.tvWechat)
    TextView tvWechat;
    @Bind(R.id.imgWechat)
    ImageView imgWechat;
    @Bind(R.id.rbWechat)
    RelativeLayout rbWechat;
    @Bind(R.id.tvAlipay)
    TextView tvAlipay;
    @Bind(R.id.imgAlipay)
    ImageView imgAlipay;
    @Bind(R.id.rbAlipay)
    RelativeLayout rbAlipay;
    @Bind(R.id.tvAmt)
    TextView tvAmt;
    @Bind(R.id.tvOrder)
    TextView tvOrder;
    @Bind(R.id.gridview)
    GridViewForScrollView gridview;

    /**
     * Selected payment option, where false means the rbAlipay row is active; only changeView flips
     * it.
     */
    private boolean isWechat = false;

    private GridAdapter mAdapter;
    /**
     * Package to pay for; it stays null until a grid tap or a refresh response sets it, and the
     * pay button refuses to continue while it is null.
     */
    private RechargeItemEntity mDefineItem;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_recharge;
    }

    @Override
    public Map<String, String> getRequestParams() {
        return NetManager.getParameters(RouteConstants.RECHARGE_INIT);
    }

    @Override
    protected void initViewOrData() {
        mTitleBar.setTitleBar(true, R.string.recharge);
        // Single choice mode lets getCheckedItemPosition report the tapped cell, which the order
        // request uses to tell a listed package from one set by refresh.
        gridview.setChoiceMode(GridViewForScrollView.CHOICE_MODE_SINGLE);
        mAdapter = new GridAdapter(mActivity, new ArrayList<RechargeItemEntity>());
        gridview.setAdapter(mAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDefineItem = mAdapter.getData().get(position);
                tvAmt.setText("实付金额：" + mDefineItem.discount_money + "元");
                tvOrder.setText("短信条数：" + mDefineItem.msg_num + "条");
            }
        });
    }

    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response) {
        // The request tag picks the branch: the init tag loads the package list, the refresh tag
        // loads one package, and any other tag is handled as the order response.
        String tag = (String) requestCall.getRequest().tag();
        if (TAG_INIT.equals(tag)) {
            // data.list is read back as text with optString, parsed by fastjson into entities, and
            // appended to the adapter's current items.
            List<RechargeItemEntity> list = JSON.parseArray(response.optJSONObject("data").optString("list"), RechargeItemEntity.class);
            mAdapter.addData(list);
        } else if (TAG_REFRESH.equals(tag)) {
            mDefineItem = JSON.parseObject(response.optJSONObject("data").toString(), RechargeItemEntity.class);
            tvAmt.setText("实付金额：" + mDefineItem.discount_money + "元");
            tvOrder.setText("短信条数：" + mDefineItem.msg_num + "条");
            // Unchecking the cell marks this package as not chosen from the grid, so a later order
            // request sends is_sys_package 2.
            gridview.setItemChecked(gridview.getCheckedItemPosition(), false);
        } else {
            final String orderInfo = response.optString("data");
            if (!isWechat) {
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(mActivity);
                        // payV2 blocks until the payment flow finishes and returns its result map,
                        // so it must stay off the main thread.
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        L.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = MSG_ALIPAY;
                        msg.obj = result;
                        // The result map is handed to mHandler so the toast, event and finish run
                        // on the handler's thread, not this worker thread.
                        mHandler.sendMessage(msg);
                    }
                };
                // 在子线程中调起支付
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }
    }

    @OnClick({R.id.rbWechat, R.id.rbAlipay, R.id.tvPay})
    void click(View v) {
        switch (v.getId()) {
            case R.id.rbAlipay:
                // Tapping the row that is already selected does nothing; changeView toggles, so
                // calling it unconditionally would switch away from the tapped option.
                if (isWechat)
                    changeView();
                break;
            case R.id.rbWechat:
                if (!isWechat) {
                    changeView();
                }
                break;
            case R.id.tvPay:
                if (mDefineItem == null) {
                    ToastWidget.getInstance().warning("请选择充值选项");
                } else {
                    if (isWechat) {
                        ToastWidget.getInstance().warning("微信充值暂未开启");
                    } else {
                        Map<String, String> param = NetManager.getParameters(RouteConstants.RECHARGE_ORDER);
                        param.put("pay_type", isWechat ? "1" : "2");
                        param.put("charge_money", mDefineItem.original_money);
                        // is_sys_package is 1 when a grid cell is checked and 2 otherwise; for
                        // example, tapping cell 0 and then pay sends 1, but after a refresh
                        // response clears the check it sends 2.
                        param.put("is_sys_package", gridview.getCheckedItemPosition() == AdapterView.INVALID_POSITION ? "2" : "1");
                        requestShowDialog(param);
                    }
                }
                break;
        }
    }

    /**
     * Flips isWechat and restyles both rows from the new value, so the rows always show opposite
     * states: the selected row gets the green border and its image shown, the other gets the gray
     * border and its image gone.
     */
    void changeView() {
        isWechat = !isWechat;
        rbWechat.setBackgroundResource(isWechat ? R.drawable.shape_green_border : R.drawable.white_gray_border);
        tvWechat.setTextColor(isWechat ? 0xFF333333 : 0xFF999999);
        imgWechat.setVisibility(isWechat ? View.VISIBLE : View.GONE);
        rbAlipay.setBackgroundResource(isWechat ? R.drawable.white_gray_border : R.drawable.shape_green_border);
        tvAlipay.setTextColor(isWechat ? 0xFF999999 : 0xFF333333);
        imgAlipay.setVisibility(isWechat ? View.GONE : View.VISIBLE);
    }

    /**
     * Reuses RechargeItemView cells: getView creates one only when no recycled view is passed in,
     * then convertView fills it from the item at that position.
     */
    class GridAdapter extends BaseListAdapter<RechargeItemEntity> {

        public GridAdapter(Context context, List<RechargeItemEntity> list) {
            super(context, list, R.layout.item_recharge_view);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = new RechargeItemView(mActivity);
            convertView(position, convertView, getItem(position));
            return convertView;
        }

        @Override
        protected void convertView(int position, View view, RechargeItemEntity type) {
            RechargeItemView itemView = (RechargeItemView) view;
            itemView.setDataSource(type);
        }
    }

    private static final int MSG_WECHAT = 0;
    private static final int MSG_ALIPAY = 1;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WECHAT:
                    break;
                case MSG_ALIPAY:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    L.e("充值：status:" + resultStatus + " 信息:" + resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastWidget.getInstance().success("支付成功");
                        EventBus.getDefault().post(new AccountEvent());
                        mActivity.finish();
                    } else {
                        ToastWidget.getInstance().success("支付失败");
                    }
                    break;

                default:
                    break;
            }
        }
    };

}
