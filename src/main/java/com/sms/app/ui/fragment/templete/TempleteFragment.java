/*
 * Shows template categories in a two-column pull-to-refresh grid, fetched page by page from the
 * MODEL_CATE route. A pull down resets to page one and a pull up moves to the next page. Both call
 * requestForRefresh with getRequestParams, which turns the page number into a start offset.
 * onNetSuccess parses the reply into the adapter, replacing its contents on page one and appending
 * otherwise. Tapping a cell after the login check opens the custom template screen or the
 * category's DetailTempleteFragment.
 */
package com.sms.app.ui.fragment.templete;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.sms.app.R;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.TempleteEntity;
import com.sms.app.entity.User;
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

public class TempleteFragment extends HP_Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener
{

    @Bind(R.id.pullGv) PullToRefreshGridView pullGv;
    private BaseListAdapter<TempleteEntity> mAdapter;
    /**
     * The page number is one-based. The refresh callbacks change it, and getRequestParams and
     * onNetSuccess read it.
     */
    private int                             mCurrentPage = 1;

    @Override
    protected int getContentRes()
    {
        return R.layout.fragment_templete;
    }

    @Override
    protected void initViewOrData()
    {
        super.initViewOrData();
        mTitleBar.setTitleBar(false, R.string.tab_templete);
        initGridView();
    }

    @Override
    public Map<String, String> getRequestParams()
    {
        Map<String, String> param = NetManager.getParameters(RouteConstants.MODEL_CATE);
        // Converts the page into an item offset: page 1 starts at 0, and page 3 starts at 2 ×
        // PAGE_SIZE.
        param.put("start", String.valueOf((mCurrentPage - 1) * HP_ListFragment.PAGE_SIZE));
        param.put("length", String.valueOf(HP_ListFragment.PAGE_SIZE));
        return param;
    }

    void initGridView()
    {
        GridView gridView = pullGv.getRefreshableView();
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(PhoneUtils.dp2Px(5));
        gridView.setVerticalSpacing(PhoneUtils.dp2Px(5));
        gridView.setOnItemClickListener(this);
        mAdapter = new BaseListAdapter<TempleteEntity>(mActivity, new ArrayList<TempleteEntity>(), R.layout.item_templete)
        {
            @Override
            protected void convertView(int position, View view, TempleteEntity type)
            {
                // An is_sys value of 2 marks the custom-template entry. It shows only the define
                // view, and its logo and name are set only for other entries.
                boolean isDefined = type.is_sys == 2;
                View define = ViewHolderUtil.get(view, R.id.define);
                define.setVisibility(isDefined ? View.VISIBLE : View.GONE);
                if (!isDefined)
                {
                    ImageView logo = ViewHolderUtil.get(view, R.id.logo);
                    TextView name = ViewHolderUtil.get(view, R.id.tvName);
                    ImageManager.getInstance().displayImage(StringUtils.parseImage(type.cate_image), logo, ImageManager.getNewsHeadOptions());
                    name.setText(type.cate_name);
                }
            }
        };
        pullGv.getRefreshableView().setAdapter(mAdapter);
        pullGv.setOnRefreshListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Acts only when checkLoginJump returns true.
        if (User.checkLoginJump(mActivity))
        {
            TempleteEntity entity = mAdapter.getData().get(position);
            if (entity.is_sys == 2)
            {
                CommonActivity.start(mActivity, DefineTempleteFragment.class);
            }
            else
            {
                Bundle bundle = new Bundle();
                // DetailTempleteFragment reads the entity back under the same "entity" key.
                bundle.putParcelable("entity", entity);
                CommonActivity.start(mActivity, DetailTempleteFragment.class, bundle);
            }
        }
    }

    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response)
    {
        // The reply must hold a data object with total and list; without data, object is null and
        // optInt throws.
        JSONObject object = response.optJSONObject("data");
        pullGv.setPullCompletedAndDate(true);
        int totalNum = object.optInt("total");
        List<TempleteEntity> list = JSON.parseArray(object.optString("list"), TempleteEntity.class);
        // A refresh replaces the list, while later pages append to what is already shown.
        if (mCurrentPage == 1)
        {
            mAdapter.clear();
        }
        mAdapter.addData(list);
        // Pull-up loading stays enabled while fewer than total items are loaded. For example, 40
        // of 45 keeps it on, and 45 of 45 turns it off.
        pullGv.setHasMoreData(mAdapter.getCount() < totalNum);
        pullGv.setPullLoadEnabled(mAdapter.getCount() < totalNum);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        mCurrentPage = 1;
        requestForRefresh(getRequestParams());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        // The page is advanced before the params are built, so the request asks for the next
        // offset.
        mCurrentPage++;
        requestForRefresh(getRequestParams());
    }
}
