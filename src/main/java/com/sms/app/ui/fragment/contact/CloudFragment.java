/*
 * Lists cloud contact groups in a pull-to-refresh list, with an edit-mode toggle and a button that
 * opens CreateContactFragment. Each refresh requests the GROUP_LIST route. onNetSuccess replaces
 * the adapter rows with the parsed "data" array, and onNetIllegal ends the pull as failed. A
 * CloudGroupEvent or a login change triggers the same refresh, while a logout empties the list.
 */
package com.sms.app.ui.fragment.contact;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.sms.app.R;
import com.sms.app.adapter.CloudAdapter;
import com.sms.app.bus.CloudGroupEvent;
import com.sms.app.bus.UserEvent;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.CloudGroupEntity;
import com.sms.app.entity.User;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.manager.NetManager;
import com.callerix.library.pulltorefresh.PullToRefreshBase;
import com.callerix.library.pulltorefresh.PullToRefreshListView;
import com.callerix.library.utils.PhoneUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CloudFragment extends HP_Fragment {

    @Bind(R.id.pullLv)
    PullToRefreshListView pullLv;
    @Bind(R.id.imgEdit)
    ImageView imgEdit;
    @Bind(R.id.tvEdit)
    TextView tvEdit;
    @Bind(R.id.emptyView)
    RelativeLayout emptyView;

    /**
     * Current edit-mode flag; click flips it and pushes the new value to the adapter, the icon and
     * the label colour.
     */
    private boolean isEdit;

    private CloudAdapter mAdapter;

    public static CloudFragment getInstance() {
        CloudFragment instance = new CloudFragment();
        instance.setArguments(enableEventBus(configNoTitle()));


        return instance;
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_cloud;
    }

    @Override
    protected void initViewOrData() {


        initListView(pullLv.getRefreshableView());
        // The adapter starts empty; its rows come only from onNetSuccess.
        mAdapter = new CloudAdapter(mActivity, new ArrayList<CloudGroupEntity>());
        pullLv.getRefreshableView().setAdapter(mAdapter);

        pullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down sends the same parameters as every other refresh, built by
                // getRequestParams.
                requestForRefresh(getRequestParams());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

    }

    @Override
    protected boolean isAutoRequest() {
        return User.checkLoginJump(mActivity);
    }

    @Override
    public Map<String, String> getRequestParams() {
        return NetManager.getParameters(RouteConstants.GROUP_LIST);
    }

    /**
     * 公共方法 初始化ListView
     */
    protected void initListView(ListView lv) {
        // An empty ColorDrawable removes the pressed-row highlight, and a transparent 5 dp divider
        // leaves a gap between rows instead of a line.
        lv.setSelector(new ColorDrawable());
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
        lv.setDividerHeight(PhoneUtils.dp2Px(5.0f));
        // The list shows emptyView by itself whenever the adapter has no rows, for example after a
        // logout clears it.
        lv.setEmptyView(emptyView);
    }


    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response) {
        // true ends the pull animation as successful; onNetIllegal passes false.
        pullLv.setPullCompletedAndDate(true);

        List<CloudGroupEntity> list = JSON.parseArray(response.optString("data"), CloudGroupEntity.class);
        // The rows are replaced, not appended, so after each refresh the list holds only the
        // groups from this response.
        mAdapter.clear();
        mAdapter.addData(list);
    }

    @Override
    public void onNetIllegal(RequestCall requestCall, JSONObject response) {
        super.onNetIllegal(requestCall, response);
        pullLv.setPullCompletedAndDate(false);
    }

    @OnClick({R.id.btnEdit, R.id.btnCreate})
    void click(View view) {
        // Neither button does anything unless User.checkLoginJump returns true.
        if (User.checkLoginJump(mActivity)) {
            switch (view.getId()) {
                case R.id.btnEdit://编辑
                    // The assignment inside the call flips isEdit first, so the adapter, the icon
                    // and the text colour all get the new state.
                    mAdapter.setEditMode(isEdit = !isEdit);
                    imgEdit.setImageResource(isEdit ? R.drawable.icon_edit_pre : R.drawable.icon_edit_normal);
                    tvEdit.setTextColor(mActivity.getResources().getColor(isEdit ? R.color.project_normal : R.color.txt_main));

                    break;
                case R.id.btnCreate://新建
                    Bundle bundle = new Bundle();
                    // Passes PAGE_CLOUD under FLAG_INDEX to CreateContactFragment, which is hosted
                    // in a CommonActivity.
                    bundle.putInt(CreateContactFragment.FLAG_INDEX, CreateContactFragment.PAGE_CLOUD);
                    CommonActivity.start(mActivity, CreateContactFragment.class, bundle);
                    break;
            }
        }
    }

    /**
     * Handles each posted CloudGroupEvent on the main thread by reloading the group list.
     */
    public void onEventMainThread(CloudGroupEvent event) {
        /**
         * 刷新数据
         */
        requestForRefresh(getRequestParams());
    }

    public void onEventMainThread(UserEvent event) {
        /**
         * 登陆状态改变
         */
        if (User.isLogin()) {
            requestForRefresh(getRequestParams());
        } else {
            // After a logout the rows are cleared and notifyDataSetChanged redraws the list, which
            // then shows emptyView.
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

    }
}
