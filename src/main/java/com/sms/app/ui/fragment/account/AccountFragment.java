/*
 * Shows the account page: avatar, user name and remaining balance, plus rows that each open
 * another screen. isAutoRequest gates the first load on User.checkLoginJump, and a logged-in user
 * gets the ACCOUNT_INFO request, whose data object onNetSuccess writes into the header. Event bus
 * messages keep the page in sync: a UserEvent reloads or resets the header depending on login
 * state, and an AccountEvent reloads it. Every row click and the settings button first pass
 * User.checkLoginJump.
 */
package com.sms.app.ui.fragment.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sms.app.R;
import com.sms.app.bus.UserEvent;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.AccountEvent;
import com.sms.app.entity.User;
import com.sms.app.utils.StringUtils;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.HP_ScrollFragment;
import com.callerix.library.manager.ImageManager;
import com.callerix.library.manager.NetManager;
import com.callerix.library.views.CircleImageView;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import org.json.JSONObject;

/**
 * 我的账户
 *
 */
public class AccountFragment extends HP_ScrollFragment {

	@Bind(R.id.imgLogo)
	CircleImageView imgLogo;
	@Bind(R.id.tvName)
	TextView tvName;
	@Bind(R.id.tvAvailable)
	TextView tvAvailable;

	@Override
	public View getLayoutView() {
		return View.inflate(mActivity, R.layout.fragment_account, null);
	}

	@Override
	protected void initViewOrData() {
		super.initViewOrData();
		mTitleBar.setTitleBar(false, 0, R.drawable.setting, 0, v ->
				{
					if (User.checkLoginJump(mActivity))
						CommonActivity.start(mActivity, SettingsFragment.class);
				}
		);
	}

	@Override
	protected boolean isAutoRequest() {
		// Pull-to-refresh stays off while logged out; the returned value decides whether the base
		// class requests on its own.
		mRefreshView.setPullRefreshEnabled(User.isLogin());
		return User.checkLoginJump(mActivity);
	}

	@Override
	public Map<String, String> getRequestParams() {
		return NetManager.getParameters(RouteConstants.ACCOUNT_INFO);
	}

	@Override
	public void onNetSuccess(RequestCall requestCall, JSONObject response) {
		super.onNetSuccess(requestCall, response);
		JSONObject object = response.optJSONObject("data");
		// Assumes the response carries a data object. money is read as an int, so a value of 120
		// is shown as 余额：120条.
		ImageManager.getInstance().displayImage(StringUtils.parseImage(object.optString("image")), imgLogo, ImageManager.getNewsHeadOptions());
		tvName.setText(object.optString("username"));
		tvAvailable.setText("余额：" + object.optInt("money") + "条");
		// The balance line is hidden on logout (see onEventMainThread), so it has to be shown
		// again each time data arrives.
		tvAvailable.setVisibility(View.VISIBLE);
	}

	@OnClick({R.id.rowAccountInfo, R.id.rowInviteReback, R.id.rowSendRecord, R.id.rowFeedback,
			R.id.rowSign, R.id.rowTail, R.id.rowTimer, R.id.rowQuestion, R.id.recharge})
	void click(View v) {
		if (User.checkLoginJump(mActivity)) {
			switch (v.getId()) {
			case R.id.recharge:
				CommonActivity.start(mActivity, RechargeFragment.class);
				break;
			case R.id.rowAccountInfo:
				CommonActivity.start(mActivity, AccountInfoFragment.class);
				break;
			case R.id.rowInviteReback:
				CommonActivity.start(mActivity, InviteRebackFragment.class);
				break;
			case R.id.rowSendRecord:
				CommonActivity.start(mActivity, SendRecordFragment.class);
				break;
			case R.id.rowFeedback:
				CommonActivity.start(mActivity, FeedbackFragment.class);
				break;
			// Only the tail and signature screens are started with the extra enableEventBus()
			// argument; the other screens use the two-argument start.
			case R.id.rowTail:
				CommonActivity.start(mActivity, AffixManagerFragment.class, enableEventBus());
				break;
			case R.id.rowSign:
				CommonActivity.start(mActivity, SignManagerFragment.class, enableEventBus());
				break;
			case R.id.rowTimer:
				CommonActivity.start(mActivity, TimerManagerFragment.class);
				break;
			case R.id.rowQuestion:
				CommonActivity.start(mActivity, QuestionFragment.class);
				break;
			}
		}
	}

	//==========================================================================================
	// EventBus 事件 处理区
	//==========================================================================================

	public void onEventMainThread(UserEvent event) {
		// Logged in: re-enable pulling and fetch fresh data. Logged out: disable pulling and put
		// back the placeholder name, the hidden balance and the app logo, otherwise the previous
		// user's data would stay on screen.
		if (User.isLogin()) {
			mRefreshView.setPullRefreshEnabled(true);
			requestForRefresh(getRequestParams());
		}
		else {
			mRefreshView.setPullRefreshEnabled(false);
			tvName.setText("尚未登录");
			tvAvailable.setVisibility(View.GONE);
			imgLogo.setImageResource(R.drawable.app_logo);
		}
	}

	public void onEventMainThread(AccountEvent event) {
		// Any AccountEvent, whatever it holds, triggers the same ACCOUNT_INFO request as the first
		// load.
		requestForRefresh(getRequestParams());
	}
}
