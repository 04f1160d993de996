/*
 * Shows the paged list of sent SMS batches, with a search box that filters them by content.
 * Pull-down reloads from page one, and so does a search once typing has paused for two seconds;
 * pull-up fetches the next page. mCurrentPage is shared state: the refresh and append paths set it
 * before building the start offset, onNetSuccess uses it to choose between replacing and appending
 * rows, and onNetFailed rolls it back when an append fails. Tapping a row opens
 * SendRecordDetailFragment for that batch.
 */
package com.sms.app.ui.fragment.account;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.sms.app.R;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.SendRecordEntity;
import com.callerix.library.base.framework.BaseListAdapter;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.base.framework.HP_ListFragment;
import com.callerix.library.manager.NetManager;
import com.callerix.library.pulltorefresh.PullToRefreshBase;
import com.callerix.library.pulltorefresh.PullToRefreshListView;
import com.callerix.library.utils.ViewHolderUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class SendRecordFragment extends HP_Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    @Bind(R.id.edtSearch)
    EditText edtSearch;
    @Bind(R.id.pullLv)
    PullToRefreshListView pullLv;
    @Bind(R.id.emptyView)
    RelativeLayout emptyView;

    private BaseListAdapter<SendRecordEntity> mAdapter;
    /**
     * Page numbers start at 1, and the offset sent to the server is (page - 1) * PAGE_SIZE, so
     * page 3 asks for rows starting at 2 * PAGE_SIZE.
     */
    private int mCurrentPage = 1;//http请求的页数

    @Override
    protected int getContentRes() {
        return R.layout.fragment_send_record;
    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        mTitleBar.setTitleBar(true, R.string.record_send);

        initListView(pullLv.getRefreshableView());
        // The adapter starts with an empty list, and rows arrive only through onNetSuccess.
        mAdapter = new BaseListAdapter<SendRecordEntity>(mActivity, new ArrayList<>(), R.layout.item_send_record) {
            @Override
            protected void convertView(int position, View item, SendRecordEntity record) {
                TextView tvContent = ViewHolderUtil.get(item, R.id.tvContent);
                TextView number_count = ViewHolderUtil.get(item, R.id.number_count);
                TextView sms_count = ViewHolderUtil.get(item, R.id.sms_count);
                TextView time = ViewHolderUtil.get(item, R.id.time);
                TextView tvStatus = ViewHolderUtil.get(item, R.id.tvStatus);
                tvContent.setText(record.send_content);
                number_count.setText("号码数：" + record.batch_nums);
                sms_count.setText("短信数：" + record.batch_message_nums);
                time.setText(record.create_time);
                tvStatus.setText(record.send_status);
            }
        };
        pullLv.getRefreshableView().setAdapter(mAdapter);
        pullLv.setOnRefreshListener(this);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入停止两秒钟后请求网络
                mHandler.removeCallbacksAndMessages(null);
                // Clearing pending messages first means each keystroke restarts the two-second
                // wait, so typing "abc" quickly sends one search, not three.
                mHandler.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    void initListView(ListView lv) {
        lv.setDivider(null);
        // An empty ColorDrawable as the selector removes the pressed-row highlight, and the
        // transparent cache hint avoids a colored flash while scrolling.
        lv.setSelector(new ColorDrawable());
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setOnItemClickListener(this);
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> param = NetManager.getParameters(RouteConstants.SEND_RECORD);
        // The search text is sent as typed, so an empty box sends an empty content filter.
        param.put("content", edtSearch.getText().toString());
        return param;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Only the tapped row's batch_no is handed to the detail screen, under the key "batch_no".
        bundle.putString("batch_no", mAdapter.getData().get(position).batch_no);
        CommonActivity.start(mActivity, SendRecordDetailFragment.class, bundle);
    }

    @Override
    public void onNetSuccess(RequestCall call, JSONObject data) {
        // The response's "data" object carries both the server's total count and this page's list.
        data = data.optJSONObject("data");
        pullLv.setPullCompletedAndDate(true);
        int totalNum = data.optInt("total");
        List<SendRecordEntity> list = JSON.parseArray(data.optString("list"), SendRecordEntity.class);
        // Page 1 means a pull-down or a new search, so the old rows are cleared and replaced.
        // Later pages are appended to what is already shown.
        if (mCurrentPage == 1) {
            mAdapter.clear();
        }
        mAdapter.addData(list);
        // Pull-up stays available only while fewer rows are loaded than the server total: with a
        // total of 40, 30 loaded rows keep it on and 40 turn it off.
        pullLv.setHasMoreData(mAdapter.getCount() < totalNum);
        pullLv.setPullLoadEnabled(mAdapter.getCount() < totalNum);

        // The empty view appears only when the adapter holds no rows after this response.
        emptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    //输入停止两秒钟后刷新
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // performRefresh goes through onPullDownToRefresh, so a delayed search resets to page
            // 1 just like a manual pull.
            performRefresh();
        }
    };

    @Override
    public void onNetFailed(Call call, Exception e) {
        super.onNetFailed(call, e);
        // Ends the pull indicator with false, the opposite of the true passed on success.
        pullLv.setPullCompletedAndDate(false);
        // 加载更多失败时退回页码，下次上拉重新请求这一页
        if (TAG_APPEND.equals(call.request().tag())) {
            mCurrentPage--;
        }
    }

    @Override
    public void request(Map<String, String> param) {
        // Adds the paging window for the current page to any request sent through this method.
        param.put("start", String.valueOf((mCurrentPage - 1) * HP_ListFragment.PAGE_SIZE));
        param.put("length", String.valueOf(HP_ListFragment.PAGE_SIZE));
        super.request(param);
    }

    @Override
    protected void performRefresh() {
        onPullDownToRefresh(pullLv);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Map<String, String> param = getRequestParams();
        if (param != null) {
            // Resetting to page 1 before computing the offset makes the request start at row 0.
            mCurrentPage = 1;
            param.put("start", String.valueOf((mCurrentPage - 1) * HP_ListFragment.PAGE_SIZE));
            param.put("length", String.valueOf(HP_ListFragment.PAGE_SIZE));
            requestForRefresh(param);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        Map<String, String> param = getRequestParams();
        if (param != null) {
            // Increment before computing the offset. The first pull-up moves to page 2 and
            // requests start=15. A failed request takes the page back (onNetFailed).
            mCurrentPage++;
            param.put("start", String.valueOf((mCurrentPage - 1) * HP_ListFragment.PAGE_SIZE));
            param.put("length", String.valueOf(HP_ListFragment.PAGE_SIZE));
            requestForAppend(param);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 离开时取消还没执行的搜索，不再在关掉的界面上查询
        mHandler.removeCallbacksAndMessages(null);
    }
}
