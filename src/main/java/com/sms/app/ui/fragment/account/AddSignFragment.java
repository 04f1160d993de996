/*
 * Lets the user type a signature and save it. The title bar's save action checks the text, wraps
 * it in 【】 and sends an ADD_SIGN request with a progress dialog. On success it posts a SignEvent
 * for any subscriber and then closes the activity.
 */
package com.sms.app.ui.fragment.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.sms.app.R;
import com.sms.app.bus.SignEvent;
import com.sms.app.constant.RouteConstants;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.manager.NetManager;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

/**
 * 添加签名
 */

public class AddSignFragment extends HP_Fragment {

	@Bind(R.id.edtContent)
	EditText edtContent;

	@Override
	protected int getContentRes() {
		return R.layout.fragment_add_sign;
	}

	@Override
	protected void initViewOrData() {
		mTitleBar.setTitleBar(true, R.string.create_sign, 0, R.string.save, v ->
				{
					// Empty input only shows a warning and nothing is sent; input Shop is sent as
					// 【Shop】.
					if (TextUtils.isEmpty(edtContent.getText()))
						ToastWidget.getInstance().warning("请输入签名内容");
					else {
						Map<String, String> map = NetManager.getParameters(RouteConstants.ADD_SIGN);
						map.put("signature", "【"+edtContent.getText().toString()+"】");
						requestShowDialog(map);
					}
				}
		);
	}

	@Override
	public void onNetSuccess(RequestCall requestCall, JSONObject response) {
		ToastWidget.getInstance().success("签名添加成功");
		EventBus.getDefault().post(new SignEvent());
		mActivity.finish();
	}
}
