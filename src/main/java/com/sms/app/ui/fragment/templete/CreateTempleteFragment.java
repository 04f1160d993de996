/*
 * Lets the user write a new SMS template and save it. A text watcher shows the length of the input
 * and how many 70-character segments it fills. The save action rejects empty input and otherwise
 * sends the content with a create request. onNetSuccess tells replies apart by their request tag:
 * the init reply stores the signature list, and the dialog reply confirms success and closes the
 * screen. Tapping the signature row opens a picker over the stored list.
 */
package com.sms.app.ui.fragment.templete;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.sms.app.R;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.SignEntity;
import com.sms.app.ui.dialog.SignDialog;
import com.sms.app.utils.StringUtils;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.base.framework.LabelTextRow;
import com.callerix.library.manager.NetManager;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CreateTempleteFragment extends HP_Fragment {

    @Bind(R.id.rowChooseSign)
    LabelTextRow rowChooseSign;
    @Bind(R.id.tvCount)
    TextView tvCount;
    @Bind(R.id.edtContent)
    EditText edtContent;

    private List<SignEntity> mSignList;
    private SignDialog mSignDialog;
    /**
     * -1 means no signature has been picked yet; the picker callback replaces it with the chosen
     * index into mSignList.
     */
    private int mSignPos = -1;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_create_templete;
    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        tvCount.setText(Html.fromHtml("当前字数 <font color='#ff4f51'>0/70\t\t0</font>条"));
        mTitleBar.setTitleBar(true, R.string.create_templete, 0, R.string.save, v -> {
            // Only non-empty content is sent; empty input shows a warning and makes no request.
            if(TextUtils.isEmpty(edtContent.getText())){
                ToastWidget.getInstance().warning("请输入模板内容");
            }else {
                Map<String, String> _param = NetManager.getParameters(RouteConstants.CREATE_MODEL);
                _param.put("model_content",edtContent.getText().toString());
                requestShowDialog(_param);
            }
        });
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // Ceiling division by 70: 71 characters gives 71/70 = 1 plus 1 for the remainder,
                // so the label reads 71/140 and 2 segments; exactly 140 characters gives 2 with no
                // extra.
                int pageCount = length%70==0?length/70:length/70+1;
                tvCount.setText(Html.fromHtml("当前字数 <font color='#ff4f51'>"+length+"/"+(pageCount*70)+"\t\t"+pageCount+"</font>条"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String,String> _param = NetManager.getParameters(RouteConstants.SIGN_LIST);
        _param.put("type", 2+"");
        return _param;
    }

    @Override
    public void onNetSuccess(RequestCall call, JSONObject result) {
        // The request tag tells the two request kinds apart; the cast assumes each tag is a
        // String.
        String what = (String) call.getRequest().tag();
        JSONObject data = result.optJSONObject("data");
        if (TAG_INIT.equals(what)) {
            // Keeps the list for sign(); until this reply arrives the list is null and sign() only
            // shows a warning.
            mSignList = JSON.parseArray(data.optString("list"), SignEntity.class);
        } else if(TAG_DIALOG.equals(what)){
            ToastWidget.getInstance().success("模板创建成功");
            mActivity.finish();
        }
    }

    @OnClick(R.id.rowChooseSign)
    void sign() {
        if (StringUtils.isListEmpty(mSignList)) {
            ToastWidget.getInstance().warning("暂无可用签名");
            return;
        }

        // The dialog is built on the first tap and then reused, along with its picker callback.
        if (mSignDialog == null) {
            mSignDialog = new SignDialog(mActivity, mSignList);
            mSignDialog.setPickerListener(pos -> {
                mSignPos = pos;
                // pos indexes mSignList, the same list the dialog was built from.
                rowChooseSign.setText(mSignList.get(mSignPos).signature_name);
            });
        }

        mSignDialog.show();
    }

}
