/*
 * Lets the user type a message tail and save it. The title bar's save action rejects empty input
 * with a warning; otherwise it sends the text as sms_tail in an ADD_TAIL request with a progress
 * dialog. On success it posts a TailEvent for any subscriber and closes the activity.
 */
package com.sms.app.ui.fragment.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.sms.app.R;
import com.sms.app.bus.TailEvent;
import com.sms.app.constant.RouteConstants;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.manager.NetManager;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

/**
 * 添加尾语
 */

public class AddTailFragment extends HP_Fragment {
	@Bind(R.id.edtContent)
	EditText edtContent;

	@Override
	protected int getContentRes() {
		return R.layout.fragment_add_tail;
	}

	@Override
	protected void initViewOrData() {
		mTitleBar.setTitleBar(true, R.string.create_tail, 0, R.string.save, v ->
				{
					if (TextUtils.isEmpty(edtContent.getText()))
						ToastWidget.getInstance().warning("请输入署名内容");
					else {
						Map<String, String> map = NetManager.getParameters(RouteConstants.ADD_TAIL);
						// Unlike signatures, the text is sent without added brackets; the success
						// toast says the tail still waits for review.
						map.put("sms_tail", edtContent.getText().toString());
						requestShowDialog(map);
					}
				}
		);
	}

	@Override
	public void onNetSuccess(RequestCall requestCall, JSONObject response) {
		ToastWidget.getInstance().success("添加成功，请等待审核");
		EventBus.getDefault().post(new TailEvent());
		mActivity.finish();
	}
}
