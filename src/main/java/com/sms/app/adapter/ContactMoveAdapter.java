/*
 * Lists cloud groups with checkboxes so the user can pick groups, and gives back the picked group
 * ids in the order they were checked.
 */
package com.sms.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sms.app.R;
import com.sms.app.entity.CloudGroupEntity;
import com.callerix.library.base.framework.BaseListAdapter;
import com.callerix.library.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ContactMoveAdapter extends BaseListAdapter<CloudGroupEntity> {
    /**
     * Maps row position to group_id; binding reads it to restore each box after a view is reused.
     */
    private LinkedHashMap<Integer, String> checkMap = new LinkedHashMap<>();

    public ContactMoveAdapter(Context context, List<CloudGroupEntity> list) {
        super(context, list, R.layout.item_contact_move);
    }

    @Override
    protected void convertView(final int position, View view, final CloudGroupEntity type) {
        final CheckBox checkBox = ViewHolderUtil.get(view, R.id.checkBox);
        TextView tvName = ViewHolderUtil.get(view, R.id.tvName);

        tvName.setText(type.group_name);
        checkBox.setChecked(checkMap.containsKey(position));

        // The box flips itself, so the map only mirrors its new state. Unchecking removes the
        // entry, so checking it again moves the id to the end of the order.
        checkBox.setOnClickListener(v -> {
            if (checkMap.containsKey(position)) {
                checkMap.remove(position);
            } else {
                checkMap.put(position, type.group_id);
            }
        });

    }

    /**
     * 勾选的分组 id，按勾选的先后
     */
    public List<String> getCheckedIds() {
        return new ArrayList<>(checkMap.values());
    }
}
