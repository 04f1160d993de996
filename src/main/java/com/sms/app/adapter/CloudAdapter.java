/*
 * Shows cloud contact groups with name and member count, and switches every row between a view
 * mode and an edit mode. View mode has one action that opens the group's detail screen; edit mode
 * has delete and move actions. Delete sends a DEL_GROUP request through NetManager. On a success
 * status it posts CloudGroupEvent on the default EventBus instead of changing the list itself,
 * which leaves any refresh to whoever receives that event. Move opens ContactMoveDialog with the
 * full list and the row's position.
 */
package com.sms.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sms.app.R;
import com.sms.app.bus.CloudGroupEvent;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.CloudGroupEntity;
import com.sms.app.ui.dialog.ContactMoveDialog;
import com.sms.app.ui.fragment.contact.GroupDetailFragment;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.BaseListAdapter;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.JSONResponse;
import com.callerix.library.manager.L;
import com.callerix.library.manager.NetManager;
import com.callerix.library.utils.ViewHolderUtil;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class CloudAdapter extends BaseListAdapter<CloudGroupEntity> {
    /**
     * convertView reads this on every bind. Change it only through setEditMode so that the rows
     * get rebound.
     */
    private boolean isEdit;

    public CloudAdapter(Context context, List<CloudGroupEntity> list) {
        super(context, list, R.layout.item_cloud);
    }

    @Override
    protected void convertView(final int position, View view, final CloudGroupEntity type) {
        TextView tvName = ViewHolderUtil.get(view, R.id.tvName);
        TextView tvCount = ViewHolderUtil.get(view, R.id.tvCount);
        TextView tvDel = ViewHolderUtil.get(view, R.id.tvDel);
        TextView tvMove = ViewHolderUtil.get(view, R.id.tvMove);
        TextView tvShow = ViewHolderUtil.get(view, R.id.tvShow);

        tvName.setText(type.group_name);
        tvCount.setText(type.count + "人");

        tvDel.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        tvMove.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        tvShow.setVisibility(isEdit ? View.GONE : View.VISIBLE);

        tvDel.setOnClickListener(v -> {
            Map<String, String> params = NetManager.getParameters(RouteConstants.DEL_GROUP);
            // The request carries only the group_id of the row that was tapped, captured when the
            // row was bound.
            params.put("group_id", type.group_id);
            NetManager.performRequest(context, params, new JSONResponse.ResponseListener() {
                @Override
                public void onSuccess(RequestCall requestCall, JSONObject response, int id) {
                    // Only the exact status "success" counts. Any other status shows the
                    // response's msg text as a warning and leaves the list as it is.
                    if (response.optString("status").equals("success")) {
                        EventBus.getDefault().post(new CloudGroupEvent());
                    } else {
                        ToastWidget.getInstance().warning(response.optString("msg"));
                    }
                }

                @Override
                public void onFailed(Call call, Exception e, int id) {
                    // A network failure is only logged; no message appears and the row stays.
                    L.d("删除通讯录失败：" + e.getMessage());
                }
            });
        });

        tvMove.setOnClickListener(v -> {
            new ContactMoveDialog(context, getData(), position).show();
        });

        tvShow.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The whole CloudGroupEntity goes to the detail screen as a Parcelable under the key
            // "group".
            bundle.putParcelable("group", type);
            CommonActivity.start(context, GroupDetailFragment.class, bundle);
        });
    }

    /**
     * notifyDataSetChanged rebinds every visible row, which applies the new visibility of the
     * three action views.
     */
    public void setEditMode(boolean edit) {
        this.isEdit = edit;
        notifyDataSetChanged();
    }
}
