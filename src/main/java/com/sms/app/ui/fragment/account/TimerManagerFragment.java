/*
 * Shows scheduled SMS batches using HP_ListFragment's list handling, with a button on each row to
 * cancel that schedule. A cancel goes out through requestShowDialog with the row's batch_no. When
 * a response tagged TAG_DIALOG succeeds, onNetSuccess starts a pull-down refresh so the row shows
 * its new status. All other responses go to the base list handling.
 */
package com.sms.app.ui.fragment.account;

import android.view.View;
import android.widget.TextView;

import com.sms.app.R;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.TimerEntity;
import com.callerix.library.base.framework.HP_ListFragment;
import com.callerix.library.manager.NetManager;
import com.callerix.library.utils.PhoneUtils;
import com.callerix.library.utils.ViewHolderUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import org.json.JSONObject;

public class TimerManagerFragment extends HP_ListFragment<TimerEntity> {

    @Override
    public int getItemResource() {
        return R.layout.item_act_clock;
    }

    @Override
    protected void initViewOrData() {
        mTitleBar.setTitleBar(true, "定时发送");
        mListView.setDividerHeight(PhoneUtils.dp2Px(10));
    }

    @Override
    public Map<String, String> getRequestParams() {
        return NetManager.getParameters(RouteConstants.CLOCK_LIST);
    }

    @Override
    public void bindsView(int position, View item, TimerEntity itemEntity) {
        TextView tvBatchNo = ViewHolderUtil.get(item,R.id.tvBatchNo);
        TextView tvCount = ViewHolderUtil.get(item,R.id.tvCount);
        TextView tvTime= ViewHolderUtil.get(item,R.id.tvTime);
        TextView tvContent= ViewHolderUtil.get(item,R.id.tvContent);
        TextView tvCancel= ViewHolderUtil.get(item,R.id.tvCancel);
        tvBatchNo.setText("定时批次号 " + itemEntity.batch_no);
        tvCount.setText("号码数 " + itemEntity.batch_nums);
        tvContent.setText(itemEntity.send_content);
        tvTime.setText(itemEntity.clock_time);

        // A status of 4 marks a canceled schedule, so the button is disabled and relabeled and the
        // cancel cannot be sent again from this row.
        boolean isCanceled = itemEntity.status == 4;//4=已经取消
        tvCancel.setEnabled(!isCanceled);
        tvCancel.setText(isCanceled ?"已取消" : "取消定时发送");
        // The listener is set on each bind, so a recycled row always cancels the entity it
        // currently shows.
        ViewHolderUtil.get(item,R.id.tvCancel).setOnClickListener(v -> {
            Map<String, String> paraMap = NetManager.getParameters(RouteConstants.CLOCK_CANCEL);
            paraMap.put("batch_no",itemEntity.batch_no);
            requestShowDialog(paraMap);
        });
    }


    @Override
    public void onNetSuccess(RequestCall call, JSONObject data) {
        if(TAG_DIALOG.equals(call.getRequest().tag())) {
            // After a successful cancel the whole list is reloaded, rather than the row being
            // edited in place.
            mRefreshView.doPullRefreshing(true,1000);
        }else {
            super.onNetSuccess(call,data);
        }
    }
}
