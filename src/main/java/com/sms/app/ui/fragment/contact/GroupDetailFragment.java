/*
 * Shows one contact group's detail text. It reads a "group" parcel from the arguments to set the
 * title. It adds that group's group_id to the group-detail route parameters. The base class's
 * request then returns a data string, which is rendered as HTML.
 */
package com.sms.app.ui.fragment.contact;

import android.text.Html;
import android.widget.TextView;

import butterknife.Bind;

import com.sms.app.R;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.CloudGroupEntity;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.manager.NetManager;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import org.json.JSONObject;

/**
 * 说明： 联系人---群--详情
 */

public class GroupDetailFragment extends HP_Fragment {

	@Bind(R.id.tvDetail)
	TextView                  tvDetail;

	private CloudGroupEntity mGroup;

	@Override protected int getContentRes() {
		return R.layout.fragment_group_detail;
	}

	@Override protected void initViewOrData() {
		if(getArguments()!=null){
			mGroup = getArguments().getParcelable("group");
		}
		// Needs a "group" parcel in the arguments, because both this line and getRequestParams
		// read mGroup.
		mTitleBar.setTitleBar(true,mGroup.group_name + "详情");

	}

	@Override
	public Map<String, String> getRequestParams(){
		Map<String,String> _param= NetManager.getParameters(RouteConstants.GROUP_DETAIL);
		_param.put("group_id",mGroup.group_id);
		return _param;
	}

	@Override
	public void onNetSuccess(RequestCall requestCall, JSONObject response) {
		// optString gives empty text instead of throwing when the response has no "data" key.
		tvDetail.setText(Html.fromHtml(response.optString("data")));
	}
}
