/*
 * Lists the account's SMS signatures in a pull-to-refresh list built in code, with a title bar
 * button that opens AddSignFragment. Pull-down and any SignEvent both reload the full list from
 * SIGN_LIST. The list is not paged, so pull-up loading is switched off and its callback does
 * nothing. Each successful response replaces the list's adapter and switches the loading view to
 * its empty or success state.
 */
package com.sms.app.ui.fragment.account;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sms.app.R;
import com.sms.app.bus.SignEvent;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.SignEntity;
import com.callerix.library.base.framework.BaseListAdapter;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.manager.NetManager;
import com.callerix.library.pulltorefresh.PullToRefreshBase;
import com.callerix.library.pulltorefresh.PullToRefreshListView;
import com.callerix.library.utils.PhoneUtils;
import com.callerix.library.utils.ViewHolderUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignManagerFragment extends HP_Fragment implements PullToRefreshBase.OnRefreshListener {

    private PullToRefreshListView mRefreshView;
    private ListView mListView;

    @Override
    protected View getContentView() {
        // The refresh view is created here rather than from a layout. The fragment registers as
        // its listener before returning it, so pulls reach onPullDownToRefresh.
        mRefreshView =  new PullToRefreshListView(mActivity);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setPullLoadEnabled(false);
        return mRefreshView;
    }

    protected void initListView(ListView lv) {
        lv.setSelector(new ColorDrawable());
        lv.setCacheColorHint(Color.TRANSPARENT);
        // Transparent dividers one dp high leave a thin gap between rows instead of a drawn line.
        lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
        lv.setDividerHeight(PhoneUtils.dp2Px(1));
    }

    @Override
    protected void initViewOrData() {
        mTitleBar.setTitleBar(true,false,"签名管理",0,"添加", v -> CommonActivity.start(mActivity, AddSignFragment.class));
        mListView = mRefreshView.getRefreshableView();
        initListView(mListView);
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> param = NetManager.getParameters(RouteConstants.SIGN_LIST);
        // The list request always sends type=1.
        param.put("type","1");
        return param;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requestForRefresh(getRequestParams());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {}

    @Override
    public void onNetSuccess(RequestCall call, JSONObject data) {
        mRefreshView.setPullCompletedAndDate(true);
        JSONObject jsonData = data.optJSONObject("data");

        List<SignEntity> list = JSON.parseArray(jsonData.optString("list"),SignEntity.class);
        // When parsing yields null, nothing below runs, so the list and the loading view keep
        // their previous state.
        if (list != null) {
            // A new adapter is set on every response, so a refresh fully replaces the rows instead
            // of merging them.
            mListView.setAdapter(new BaseListAdapter<SignEntity>(mActivity,list,R.layout.item_affix) {
                @Override
                protected void convertView(int position, View item, SignEntity itemEntity) {
                    TextView tvName = ViewHolderUtil.get(item,R.id.tvName);
                    TextView tvStatus = ViewHolderUtil.get(item,R.id.tvStatus);
                    tvName.setText(itemEntity.signature_name);
                    tvStatus.setText(itemEntity.status);
                }
            });

            if (list.size() == 0) {
                mLoadingView.empty();
            } else {
                mLoadingView.success();
            }
        }
    }

    public void onEventMainThread(SignEvent event) {
        // A SignEvent triggers the same full reload as a pull-down, with the same parameters.
        requestForRefresh(getRequestParams());
    }
}
