/*
 * Shows one send record's totals and message content. The request parameters carry the batch_no
 * taken from the fragment's arguments, and onNetSuccess copies four fields of the response's data
 * object into the bound views.
 */
package com.sms.app.ui.fragment.account;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.sms.app.R;
import com.sms.app.constant.RouteConstants;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.manager.NetManager;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import org.json.JSONObject;

public class SendRecordDetailFragment extends HP_Fragment {

    @Bind(R.id.tvSms)
    TextView tvSms;
    @Bind(R.id.tvSucc)
    TextView tvSucc;
    @Bind(R.id.tvNumber)
    TextView tvNumber;
    @Bind(R.id.tvContent)
    EditText tvContent;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_send_desc;
    }

    @Override
    protected void initViewOrData() {
        mTitleBar.setTitleBar(true, R.string.send_record_desc);
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> _param = NetManager.getParameters(RouteConstants.SEND_RECORD_DETAIL);
        // The fragment must be created with an arguments bundle holding batch_no; a null bundle
        // throws here.
        _param.put("batch_no", getArguments().getString("batch_no"));
        return _param;
    }

    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response) {
        // Each key is read with optString, so a missing key does not throw, but a missing data
        // object makes the first setText call fail.
        JSONObject object = response.optJSONObject("data");
        tvSms.setText(object.optString("all_Msg"));
        tvSucc.setText(object.optString("success"));
        tvNumber.setText(object.optString("all_phone"));
        tvContent.setText(object.optString("content"));
    }
}
