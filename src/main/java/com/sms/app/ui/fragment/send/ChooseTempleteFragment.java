/*
 * Shows server-provided template categories in a two-column pull-to-refresh grid, loaded one page
 * at a time. Pulling down resets mCurrentPage to 1 and requests again. Pulling up advances the
 * page, and getRequestParams turns that page into start and length values. onNetSuccess replaces
 * the grid contents for page 1 and appends for later pages, and keeps load-more enabled while
 * fewer items than the server's total are shown. Tapping an entry opens either the custom-template
 * screen or the detail screen, and a ChooseTempleteEvent closes the hosting activity.
 */
package com.sms.app.ui.fragment.send;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.sms.app.R;
import com.sms.app.bus.ChooseTempleteEvent;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.TempleteEntity;
import com.sms.app.ui.fragment.templete.DefineTempleteFragment;
import com.sms.app.ui.fragment.templete.DetailTempleteFragment;
import com.sms.app.utils.StringUtils;
import com.callerix.library.base.framework.BaseListAdapter;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.base.framework.HP_ListFragment;
import com.callerix.library.manager.ImageManager;
import com.callerix.library.manager.NetManager;
import com.callerix.library.pulltorefresh.PullToRefreshBase;
import com.callerix.library.pulltorefresh.PullToRefreshGridView;
import com.callerix.library.utils.PhoneUtils;
import com.callerix.library.utils.ViewHolderUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChooseTempleteFragment extends HP_Fragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener {


    @Bind(R.id.pullGv)
    PullToRefreshGridView pullGv;

    private BaseListAdapter<TempleteEntity> mAdapter;
    /**
     * A 1-based page number; each pull handler sets it before calling getRequestParams, so the
     * request always reflects the latest page.
     */
    private int mCurrentPage = 1;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_templete;
    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        mTitleBar.setTitleBar(true, R.string.send_choose);
        initGridView();
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String,String> _param = NetManager.getParameters(RouteConstants.SYS_MODEL_CATE);
        // Converts the page number to a zero-based offset: page 3 gives start = 2 * PAGE_SIZE,
        // which skips the first two pages.
        _param.put("start",(mCurrentPage-1)*HP_ListFragment.PAGE_SIZE+"");
        _param.put("length",HP_ListFragment.PAGE_SIZE+"");
        return _param;
    }

    void initGridView() {
        GridView gv = pullGv.getRefreshableView();
        gv.setNumColumns(2);
        gv.setHorizontalSpacing(PhoneUtils.dp2Px(5));
        gv.setVerticalSpacing(PhoneUtils.dp2Px(5));
        gv.setOnItemClickListener(this);

        mAdapter = new BaseListAdapter<TempleteEntity>(mActivity, new ArrayList<TempleteEntity>(), R.layout.item_templete) {
            @Override
            protected void convertView(int position, View convertView, TempleteEntity item) {
                // An is_sys value of 2 marks the custom-template entry; only that entry shows the
                // define button, and logo and name are set only for the other entries.
                boolean isDefine = item.is_sys == 2;
                View defineBtn = ViewHolderUtil.get(convertView, R.id.define);
                defineBtn.setVisibility(isDefine ? View.VISIBLE : View.GONE);
                if (!isDefine) {
                    ImageView iv = ViewHolderUtil.get(convertView, R.id.logo);
                    TextView tv = ViewHolderUtil.get(convertView, R.id.tvName);
                    ImageManager.getInstance().displayImage(StringUtils.parseImage(item.cate_image), iv, ImageManager.getNewsHeadOptions());
                    tv.setText(item.cate_name);
                }
            }
        };
        pullGv.getRefreshableView().setAdapter(mAdapter);
        pullGv.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TempleteEntity entity = mAdapter.getData().get(position);
        // Uses the same is_sys == 2 test as convertView, so the tile that shows the define button
        // is the one that opens DefineTempleteFragment.
        if(entity.is_sys == 2){
            CommonActivity.start(mActivity, DefineTempleteFragment.class);
        }else {
            Bundle b = new Bundle();
            // putParcelable requires TempleteEntity to be Parcelable; the detail screen receives
            // the tapped entity under the key "entity".
            b.putParcelable("entity", entity);
            CommonActivity.start(mActivity, DetailTempleteFragment.class, b);
        }
    }

    @Override
    public void onNetSuccess(RequestCall call, JSONObject result) {
        JSONObject data = result.optJSONObject("data");
        // Ends the pull indicator first, so the spinner stops for both refresh and load-more
        // replies.
        pullGv.setPullCompletedAndDate(true);
        int total = data.optInt("total");
        List<TempleteEntity> list = JSON.parseArray(data.optString("list"), TempleteEntity.class);
        // A reply for page 1 replaces the list; replies for later pages append to what is already
        // shown.
        if (mCurrentPage == 1) mAdapter.clear();
        mAdapter.addData(list);
        // Example: total 25 and 25 items now in the adapter gives 25 < 25 false, so load-more is
        // turned off; with 20 items shown it stays on.
        pullGv.setHasMoreData(mAdapter.getCount() < total);
        pullGv.setPullLoadEnabled(mAdapter.getCount() < total);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mCurrentPage = 1;
        this.requestForRefresh(getRequestParams());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advances the page before building the request, so the reply lands in the append branch
        // of onNetSuccess.
        mCurrentPage += 1;
        this.requestForRefresh(getRequestParams());
    }

    /**
     * Called on the main thread when a ChooseTempleteEvent is delivered; DefineListFragment posts
     * one after a custom template is chosen, so this chooser screen closes as well.
     */
    public void onEventMainThread(ChooseTempleteEvent event) {
        mActivity.finish();
    }
}
