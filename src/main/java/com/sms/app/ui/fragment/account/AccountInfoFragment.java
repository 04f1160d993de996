/*
 * Lists the account's recharge records page by page, with pull-down refresh and pull-up loading.
 * mCurrentPage is the shared state: pull-down resets it to 1, pull-up advances it and a failed
 * append moves it back. Every request turns it into start (page - 1) * PAGE_SIZE with length
 * PAGE_SIZE. onNetSuccess clears the adapter only for page 1, appends the returned list, and
 * compares the row count with the server's total to set the pull flags and the empty view. Views
 * are bound in onCreateView and released in onDestroyView.
 */
package com.sms.app.ui.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.sms.app.R;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.RechargeRecordEntity;
import com.callerix.library.base.framework.BaseListAdapter;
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

/**
 * 账户明细
 *
 */
public class AccountInfoFragment extends HP_Fragment implements PullToRefreshBase.OnRefreshListener {

	private BaseListAdapter<RechargeRecordEntity> mAdapter;
	/**
	 * 1-based page index; page 1 maps to start offset 0.
	 */
	private int mCurrentPage = 1;

	@Bind(R.id.tvAvailable)
	TextView tvAvailable;
	@Bind(R.id.pullLv)
	PullToRefreshListView pullLv;
	@Bind(R.id.emptyView)
	RelativeLayout emptyView;

	@Override
	protected int getContentRes() {
		return R.layout.fragment_account_info;
	}

	@Override
	protected void initViewOrData() {
		super.initViewOrData();
		mTitleBar.setTitleBar(true, R.string.account_detail);

		pullLv.setOnRefreshListener(this);
		pullLv.getRefreshableView().setDivider(null);
		// The adapter starts empty and is filled only by onNetSuccess.
		mAdapter = new BaseListAdapter<RechargeRecordEntity>(mActivity, new ArrayList<>(), R.layout.item_account_detail) {

			@Override
			protected void convertView(int position, View item, RechargeRecordEntity type) {
				TextView name = ViewHolderUtil.get(item, R.id.name);
				TextView amt = ViewHolderUtil.get(item, R.id.amt);
				TextView time = ViewHolderUtil.get(item, R.id.time);
				TextView desc = ViewHolderUtil.get(item, R.id.desc);
				TextView status = ViewHolderUtil.get(item, R.id.tvStatus);

				name.setText(type.is_sys_package);
				amt.setText(type.discount_money + "元");
				time.setText(type.time);
				// The discount arrives as a string. Exactly "0.0" means no discount and is shown
				// in gray; any other value, such as "8.5", is shown as 8.5折 in red.
				desc.setText("0.0".equals(type.discount) ? "无折扣" : type.discount + "折");
				desc.setTextColor("0.0".equals(type.discount) ? 0xff999999 : 0xffFF4F51);
				// For pay_status outside 1 to 5 no case matches and setText is not called, so the
				// row keeps whatever text its view already held.
				switch (type.pay_status) {
				case 1:
					status.setText("未支付");
					break;
				case 2:
					status.setText("已支付");
					break;
				case 3:
					status.setText("已审核");
					break;
				case 4:
					status.setText("申请退款");
					break;
				case 5:
					status.setText("已退款");
					break;
				}
			}
		};

		pullLv.getRefreshableView().setAdapter(mAdapter);
	}

	@Override
	public Map<String, String> getRequestParams() {
		return NetManager.getParameters(RouteConstants.RECHARGE_RECORD);
	}

	@Override
	public void onNetSuccess(RequestCall requestCall, JSONObject response) {
		JSONObject object = response.optJSONObject("data");
		pullLv.setPullCompletedAndDate(true);
		int totalNum = object.optInt("total");
		List<RechargeRecordEntity> list = JSON.parseArray(object.optString("list"), RechargeRecordEntity.class);
		if (mCurrentPage == 1) {
			mAdapter.clear();
		}
		// addData comes after the clear, so a refreshed first page never mixes with old rows. The
		// flags below then compare rows loaded with total: with total 40, 30 rows keep pull-up on
		// and 40 rows turn it off.
		mAdapter.addData(list);
		// 控制信息数量
		pullLv.setHasMoreData(mAdapter.getCount() < totalNum);
		pullLv.setPullLoadEnabled(mAdapter.getCount() < totalNum);
		// With no rows, pull-down is disabled and the empty view is shown instead.
		pullLv.setPullRefreshEnabled(mAdapter.getCount() == 0 ? false : true);
		emptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);

		tvAvailable.setText(object.optString("money"));
	}

	@Override
	public void onNetFailed(Call call, Exception e) {
		super.onNetFailed(call, e);
		pullLv.setPullCompletedAndDate(false);
		// 加载更多失败时退回页码，下次上拉重新请求这一页
		if (TAG_APPEND.equals(call.request().tag())) {
			mCurrentPage--;
		}
	}

	@Override
	public void request(Map<String, String> params) {
		// Derives paging from the current page, so page 3 gives start 2 * PAGE_SIZE; these keys
		// overwrite any start or length already in params.
		params.put("start", String.valueOf((mCurrentPage - 1) * HP_ListFragment.PAGE_SIZE));
		params.put("length", String.valueOf(HP_ListFragment.PAGE_SIZE));
		super.request(params);
	}

	@Override
	protected void performRefresh() {
		// A programmatic refresh takes the same path as a user pull-down, so it also resets the
		// page to 1.
		onPullDownToRefresh(pullLv);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		Map<String, String> params = getRequestParams();
		// A null parameter map means nothing is sent and mCurrentPage is left unchanged.
		if (params != null) {
			mCurrentPage = 1;
			params.put("start", String.valueOf((mCurrentPage - 1) * HP_ListFragment.PAGE_SIZE));
			params.put("length", String.valueOf(HP_ListFragment.PAGE_SIZE));
			requestForRefresh(params);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		Map<String, String> params = getRequestParams();
		if (params != null) {
			// The page is advanced before the offset is built. With mCurrentPage 1, the request
			// asks for start 15. A failed request takes the page back (onNetFailed).
			mCurrentPage++;
			params.put("start", String.valueOf((mCurrentPage - 1) * HP_ListFragment.PAGE_SIZE));
			params.put("length", String.valueOf(HP_ListFragment.PAGE_SIZE));
			requestForAppend(params);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Binding after super.onCreateView means the layout already exists; the @Bind fields are
		// null until this call.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding nulls the three fields so they do not keep the destroyed hierarchy alive.
		ButterKnife.unbind(this);
	}
}
