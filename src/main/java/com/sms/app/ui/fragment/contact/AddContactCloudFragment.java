/*
 * Lists the cloud contact groups in a pull-to-refresh list and lets the user pick some of them to
 * send to. initViewOrData wires the list to an adapter that starts empty; group data arrives
 * through onNetSuccess, which swaps the adapter contents. The parent pager calls confirm,
 * selectAll and clearAll through TitleInterface, and confirm hands the checked groups to the rest
 * of the app through EventBus.
 */
package com.sms.app.ui.fragment.contact;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.sms.app.R;
import com.sms.app.adapter.AddCloudContactAdapter;
import com.sms.app.bus.SendEvent;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.CloudGroupEntity;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.manager.NetManager;
import com.callerix.library.pulltorefresh.PullToRefreshBase;
import com.callerix.library.pulltorefresh.PullToRefreshListView;
import com.callerix.library.utils.PhoneUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 云通讯录
 */
public class AddContactCloudFragment extends HP_Fragment implements AddContactFragment.TitleInterface {

    @Bind(R.id.pullLv)
    PullToRefreshListView pullLv;
    @Bind(R.id.emptyView)
    RelativeLayout emptyView;
    private ListView mListView;
    private AddCloudContactAdapter mAdapter;

    public static AddContactCloudFragment getInstance() {
        AddContactCloudFragment fragment = new AddContactCloudFragment();
        fragment.setArguments(configNoTitle());
        return fragment;
    }

    @Override
    public void confirm() {
        // The adapter returns the checked groups as one string; an empty or null result means
        // nothing is checked, so only a warning toast is shown.
        String groupInfos = mAdapter.getCheckedInfo();
        if (TextUtils.isEmpty(groupInfos)) {
            ToastWidget.getInstance().warning("请选择云通讯组");
        } else {
            SendEvent sendEvent = new SendEvent();
            sendEvent.groupInfos = groupInfos;
            // The event goes onto the default bus before the host activity is finished, so
            // subscribers get the chosen group info as this screen closes.
            EventBus.getDefault().post(sendEvent);
            mActivity.finish();
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_add_contact_cloud;
    }

    @Override
    protected void initViewOrData() {
        // The pull-to-refresh widget wraps a plain ListView; styling and the adapter are applied
        // to that inner list.
        mListView = pullLv.getRefreshableView();
        initListView(mListView);
        // The adapter starts with an empty list, so emptyView shows until the first successful
        // response fills it.
        mAdapter = new AddCloudContactAdapter(mActivity, new ArrayList<CloudGroupEntity>());
        mListView.setAdapter(mAdapter);
        pullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onPullUpToRefresh(pullLv);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    protected void initListView(ListView lv) {
        // An empty ColorDrawable as selector and a transparent divider remove the default press
        // highlight and divider line; the 5dp divider height leaves only a gap between rows.
        lv.setSelector(new ColorDrawable());
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
        lv.setDividerHeight(PhoneUtils.dp2Px(5.0F));
        // emptyView is shown by ListView whenever the adapter has no rows, which covers both
        // before loading and an empty server list.
        lv.setEmptyView(emptyView);
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Parameters are built by NetManager for the GROUP_LIST route.
        return NetManager.getParameters(RouteConstants.GROUP_LIST);
    }

    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response) {
        // The pull state is ended with true here and with false in onNetIllegal, so the spinner
        // stops on both outcomes.
        pullLv.setPullCompletedAndDate(true);
        // The response's "data" field is parsed as a JSON array of CloudGroupEntity.
        List<CloudGroupEntity> groupEntityArray = JSON.parseArray(response.optString("data"), CloudGroupEntity.class);
        // Clearing before adding makes each response replace the list rather than append to it.
        mAdapter.clear();
        mAdapter.addData(groupEntityArray);
    }

    @Override
    public void onNetIllegal(RequestCall requestCall, JSONObject response) {
        // The base handling runs first; this override only adds ending the pull state with false.
        super.onNetIllegal(requestCall, response);
        pullLv.setPullCompletedAndDate(false);
    }

    public void selectAll() {
        mAdapter.selectAll();
    }

    public void clearAll() {
        mAdapter.clearAll();
    }
}
