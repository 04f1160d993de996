/*
 * Shows the user's tails from the TAIL_LIST route in a pull-to-refresh list and deletes them
 * through the DEL_TAIL route. A row's delete button copies that row's id and position into fields
 * and opens a confirm dialog. The shared dialog listener then sends the delete and drops the row
 * from the current adapter. Each list reply builds a new adapter, so a stored position always
 * refers to the latest reply. Pull-down, a TailEvent and a finished delete all call
 * requestForRefresh with the same list parameters. onNetSuccess tells the delete reply from a list
 * reply by the request tag.
 */
package com.sms.app.ui.fragment.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sms.app.R;
import com.sms.app.bus.TailEvent;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.AffixEntity;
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

/**
 * Lists the user's tails and lets each be deleted after a confirm dialog. The delete listener
 * reads tailId and index, so both must be set before the dialog opens.
 */
public class AffixManagerFragment extends HP_Fragment implements PullToRefreshBase.OnRefreshListener {

    /**
     * The pull-to-refresh wrapper; mListView is the ListView inside it, where adapters are set.
     */
    private PullToRefreshListView mRefreshView;
    private ListView              mListView;
    /**
     * Id of the tail picked for deletion, sent as tail_id; it keeps its last value after the
     * dialog closes.
     */
    private String tailId;
    /**
     * Adapter position of that row, written by showMyDialog and read when the positive button is
     * pressed.
     */
    private int index;

    @Override
    protected View getContentView() {
        mRefreshView = new PullToRefreshListView(mActivity);
        // Pull-up loading is turned off, so only pull-down refresh reaches this fragment and
        // onPullUpToRefresh can stay empty.
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setPullLoadEnabled(false);
        return mRefreshView;
    }

    protected void initListView(ListView lv) {
        // The empty ColorDrawable hides the pressed highlight, and the transparent divider keeps
        // rows 1 dp apart without a visible line.
        lv.setSelector(new ColorDrawable());
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
        lv.setDividerHeight(PhoneUtils.dp2Px(1f));
    }


    /**
     * One listener serves both dialog buttons; the which argument tells them apart.
     */
    DialogInterface.OnClickListener listener =
            new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {

                        // The row is removed locally at once, and the list is fetched again once
                        // the server has answered the delete (onNetSuccess).
                        case AlertDialog.BUTTON_POSITIVE:// "确定"按钮：删除署名并刷新列表
                            Map<String, String> _param = NetManager.getParameters(RouteConstants.DEL_TAIL);
                            _param.put("tail_id", tailId);
                            Log.e("TTT", "删除的ID值=" + tailId);
                            // Sends the delete; its reply comes back to onNetSuccess and is
                            // recognised there by its tag.
                            requestShowDialog(_param);
                            BaseListAdapter adapter = (BaseListAdapter) mListView.getAdapter();
                            Log.e("TTT", "删除的Index值=" + index);
                            // index is a position in the adapter built by the last onNetSuccess,
                            // since each list reply replaces the adapter.
                            adapter.removeItem(index);

                            break;
                        case AlertDialog.BUTTON_NEGATIVE: // "取消"按钮不做处理

                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Stores the row position and shows a two-button confirm dialog. setButton maps to
     * BUTTON_POSITIVE and setButton2 to BUTTON_NEGATIVE, which are the cases the listener checks.
     */
    private void showMyDialog(int position) {
        index = position;
        AlertDialog confirmDialog = new AlertDialog.Builder(getActivity())
                .create(); // 创建对话框
        confirmDialog.setTitle("提示"); // 设置对话框标题

        confirmDialog.setMessage("确定删除本条署名吗"); // 设置显示的内容

        confirmDialog.setButton("确定", listener); // 添加确定按钮
        confirmDialog.setButton2("取消", listener);// 添加取消按钮
        confirmDialog.show(); // 显示对话框

    }

    @Override
    protected void initViewOrData() {
        // The right-hand title action opens AddTailFragment through CommonActivity.
        mTitleBar.setTitleBar(true, false, "署名管理", 0, "添加", view -> CommonActivity.start(mActivity, AddTailFragment.class));

        mListView = mRefreshView.getRefreshableView();
        initListView(mListView);
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Parameters for the TAIL_LIST route, reused by every refresh path in this class.
        return NetManager.getParameters(RouteConstants.TAIL_LIST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requestForRefresh(getRequestParams());
    }

    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response) {
        // A reply with the dialog tag is the delete answer. It triggers a list reload and is not
        // parsed as list data.
        if (TAG_DIALOG.equals(requestCall.getRequest().tag())) {
            requestForRefresh(getRequestParams());
            return;
        }
        // Ends the pull-down animation before the reply is parsed.
        mRefreshView.setPullCompletedAndDate(true);
        // The data field must be a JSON array of AffixEntity. If parseArray yields null, the old
        // adapter and loading state stay as they were.
        List<AffixEntity> list = JSON.parseArray(response.optString("data"), AffixEntity.class);
        if (null != list) {
            // A fresh adapter per reply resets positions to this list; for example, a reload that
            // returns four items gives positions 0 to 3.
            mListView.setAdapter(new BaseListAdapter<AffixEntity>(mActivity, list, R.layout.item_affix) {
                @Override
                protected void convertView(final int position, View item, final AffixEntity type) {
                    TextView lbl_affix_name = ViewHolderUtil.get(item,
                            R.id.tvName);
                    TextView lbl_affix_status = ViewHolderUtil.get(item,
                            R.id.tvStatus);
                    Button bt_delete = ViewHolderUtil.get(item,
                            R.id.delete);
                    // The click captures this row's entity and position and copies them into
                    // tailId and index before the dialog opens.
                    bt_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tailId = type.id;
                            showMyDialog(position);
                        }
                    });

                    Log.e("TTT", "添加的ID值=" + type.id + "ex=" + type.extno_content);

                    lbl_affix_name.setText(type.extno_content);
                    // Status 1 shows the pending label in grey and 2 the available label in green.
                    // Any other value shows reject_reason in red instead of a fixed label.
                    if (type.status == 1) {
                        lbl_affix_status.setText("审核中");
                        lbl_affix_status.setTextColor(Color.parseColor("#9ea0a8"));
                    } else if (type.status == 2) {
                        lbl_affix_status.setText("可用");
                        lbl_affix_status.setTextColor(Color.parseColor("#6dcd67"));
                    } else {
                        lbl_affix_status.setText(type.reject_reason);
                        lbl_affix_status.setTextColor(Color.parseColor("#fd5d36"));
                    }
                }
            });
            // An empty array shows the empty state, and a non-empty one shows the list.
            if (list.size() == 0) {
                mLoadingView.empty();
            } else {
                mLoadingView.success();
            }
        }
    }

    /**
     * 收到署名变更事件后刷新列表
     */
    public void onEventMainThread(TailEvent event) {
        // Reloads the whole list whenever a TailEvent arrives, as after a tail is added.
        this.requestForRefresh(getRequestParams());
    }

}
