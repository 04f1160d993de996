/*
 * Asks which other cloud group an origin group should be moved to, then sends a move request
 * carrying both group ids. The constructor keeps every group except the origin in its own list,
 * which MoveAdapter shows as single-choice check boxes. On confirm, the checked row's index is
 * looked up in that filtered list to get the new group id. A response whose status is "success"
 * posts a CloudGroupEvent and dismisses the dialog. Any other status, or a network failure, shows
 * a toast and leaves the dialog open.
 */
package com.sms.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sms.app.R;
import com.sms.app.bus.CloudGroupEvent;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.CloudGroupEntity;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.BaseListAdapter;
import com.callerix.library.base.framework.JSONResponse;
import com.callerix.library.manager.L;
import com.callerix.library.manager.NetManager;
import com.callerix.library.utils.PhoneUtils;
import com.callerix.library.utils.ViewHolderUtil;
import com.callerix.library.views.ListViewForScrollView;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ContactMoveDialog extends Dialog {

    /**
     * Sentinel meaning no row is checked; MoveAdapter starts with it.
     */
    private static final int INVALID = -1;
    private Context mContext;

    private MoveAdapter mAdapter;
    /**
     * Holds the constructor's groups without the origin, so positions shift from the caller's
     * list: with four groups and originPos 1, caller indices 0, 2 and 3 become 0, 1 and 2 here.
     */
    private List<CloudGroupEntity> mList;
    /**
     * Read before filtering, because the origin group is left out of mList.
     */
    private String originId;
    ListViewForScrollView mListView;

    public ContactMoveDialog(@NonNull Context context, List<CloudGroupEntity> list, int originPos) {
        this(context, R.style.netLoadingDialog, list, originPos);
    }

    public ContactMoveDialog(@NonNull Context context, int themeResId, List<CloudGroupEntity> list, int originPos) {
        super(context, themeResId);

        mContext = context;

        setContentView(R.layout.dialog_contact_move);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // originPos must be a valid index into list, or get throws before the dialog is built.
        originId = list.get(originPos).group_id;
        tvTitle.setText("移动-"+list.get(originPos).group_name + " 至");

        mList = new ArrayList<>();
        for (int i=0;i<list.size();i++){
            if(i!=originPos){
                // Each kept group is added as the result of its clone() rather than as the
                // caller's instance.
                mList.add(list.get(i).clone());
            }
        }

        initView();

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is 80 dp narrower than the screen and centred.
        lp.width = PhoneUtils.getScreenWidth(context) - PhoneUtils.dp2Px(80);//定义宽度
        window.setGravity(Gravity.CENTER);
    }

    private void initView() {
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.tvCfm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without a checked row, the dialog warns and stays open.
                if(mAdapter.getCheckPos() == INVALID)
                    ToastWidget.getInstance().warning("请选择云通讯组");
                else{
                    Map<String ,String> _param = NetManager.getParameters(RouteConstants.MOVE_GROUP);
                    _param.put("old_id",originId);
                    // The checked position indexes the filtered mList, not the list the caller
                    // passed in.
                    _param.put("news_id",mList.get(mAdapter.getCheckPos()).group_id);
                    NetManager.performRequest(mContext,_param, new JSONResponse.ResponseListener() {
                        @Override
                        public void onSuccess(RequestCall requestCall, JSONObject response, int id) {
                            // Only an exact "success" status counts; anything else shows the
                            // server's msg text.
                            if (response.optString("status").equals("success")) {
                                // Posts on the default EventBus so that subscribers to
                                // CloudGroupEvent can react to the moved group.
                                EventBus.getDefault().post(new CloudGroupEvent());
                                ContactMoveDialog.this.dismiss();
                            } else {
                                ToastWidget.getInstance().warning(response.optString("msg"));
                            }
                        }

                        @Override
                        public void onFailed(Call call, Exception e, int id) {
                            // Logs the failure and shows the generic network-failure string; the
                            // dialog stays open so confirm can be tapped again.
                            L.d("移动组失败："+e.getMessage());
                            ToastWidget.getInstance().warning(mContext.getString(R.string.lib_net_failed));
                        }
                    });
                }
            }
        });

        ListViewForScrollView listView = (ListViewForScrollView) findViewById(R.id.listview);
        // Drops the list's row divider.
        listView.setDivider(null);
        mAdapter = new MoveAdapter(mContext, mList);
        listView.setAdapter(mAdapter);
    }

    class MoveAdapter extends BaseListAdapter<CloudGroupEntity> {

        /**
         * Index into mList of the single checked row, or INVALID.
         */
        private int mCheckPos = INVALID;

        public MoveAdapter(Context context, List<CloudGroupEntity> list) {
            super(context, list, R.layout.item_contact_move);
        }

        @Override
        protected void convertView(final int position, View view, CloudGroupEntity type) {
            CheckBox checkBox = ViewHolderUtil.get(view, R.id.checkBox);
            TextView tvName = ViewHolderUtil.get(view, R.id.tvName);

            tvName.setText(type.group_name);
            // The tick is reset from mCheckPos each time a row is bound, so a reused row view
            // never keeps a stale check.
            checkBox.setChecked(mCheckPos == position);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the checked row clears the selection; tapping another row selects it
                    // and refreshes the list so the previously ticked row is cleared.
                    if (mCheckPos == position)
                        mCheckPos = INVALID;
                    else {
                        mCheckPos = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Read by the confirm handler to find the destination group.
         */
        public int getCheckPos(){return  mCheckPos;}
    }
}
