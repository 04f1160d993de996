/*
 * Form page for creating a cloud contact group from a name and a field of phone numbers, and it
 * shows a live count of the numbers entered. save is called through TitleInterface when the host
 * CreateContactFragment's title-bar save button is tapped. It validates the form and sends an
 * ADD_GROUP request. onNetSuccess then shows a success toast, posts CloudGroupEvent so subscribers
 * can reload the group list, and finishes the host activity.
 */
package com.sms.app.ui.fragment.contact;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.sms.app.R;
import com.sms.app.bus.CloudGroupEvent;
import com.sms.app.constant.RouteConstants;
import com.sms.app.utils.StringUtils;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.manager.NetManager;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

/**
 * 新建联系组
 */
public class CreateCloudContactFragment extends HP_Fragment implements CreateContactFragment.TitleInterface{
    /**
     * Sets configNoTitle arguments, the form used for both pages embedded in
     * CreateContactFragment's pager.
     */
    public static CreateCloudContactFragment getInstance() {
        final CreateCloudContactFragment createCloudContactFragment = new CreateCloudContactFragment();
        createCloudContactFragment.setArguments(configNoTitle());
        return createCloudContactFragment;
    }

    @Bind(R.id.edtName) EditText edtName;
    @Bind(R.id.edtPhone) EditText edtPhone;
    @Bind(R.id.tvCount) TextView tvCount;

    @Override protected int getContentRes() {
        return R.layout.fragment_create_contact_cloud;
    }

    @Override
    protected void initViewOrData() {
        // Starts at 0 because the field is empty when created; the count is wrapped in a font tag
        // and rendered in red by Html.fromHtml.
        tvCount.setText(Html.fromHtml("当前添加号码数" + " <font color='#ff4f51'>0</font>"));
        //输入时统计号码数量
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recounts from the whole current text on every change, not from the edited range,
                // so pasting or deleting several numbers at once still gives the right total.
                int count = StringUtils.getPhoneCounts(charSequence.toString());
                tvCount.setText(Html.fromHtml("当前添加号码数" + " <font color='#ff4f51'>" + count + "</font>"));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void save() {
        // Checks run in order and the first failure shows its warning and stops, so the request is
        // sent only when the name is filled and the numbers are filled and pass isInputValid.
        if (TextUtils.isEmpty(edtName.getText())) {
            ToastWidget.getInstance().warning("请输入联系组名称");
        } else if (TextUtils.isEmpty(edtPhone.getText())) {
            ToastWidget.getInstance().warning("请输入联系组号码");
        } else if (!StringUtils.isInputValid(edtPhone.getText().toString())) {
            ToastWidget.getInstance().warning("号码输入有误");
        } else {
            // Starts from the base parameters NetManager builds for the ADD_GROUP route; name and
            // numbers are sent as the raw field text.
            Map<String, String> _param = NetManager.getParameters(RouteConstants.ADD_GROUP);
            _param.put("contact_name", edtName.getText().toString());
            _param.put("contact_data", edtPhone.getText().toString());
            requestShowDialog(_param);
        }
    }

    /**
     * Runs on a successful response; the success toast, the refresh event and closing the activity
     * happen only here, so a failed request leaves the form open.
     */
    @Override public void onNetSuccess(RequestCall requestCall, JSONObject jsonObject) {
        //添加成功
        ToastWidget.getInstance().success("通讯组添加成功");
        //刷新通讯组
        EventBus.getDefault().post(new CloudGroupEvent());
        mActivity.finish();
    }
}
