/*
 * Backs a list of cloud contact groups where each row shows the group name with its member count
 * and a checkbox, and tracks which rows are checked. Selection lives in checkMap keyed by row
 * position: every bind reads it to restore the checkbox, and toggles, selectAll, clearAll and
 * clear write it. getCheckedInfo then folds the checked groups into one string for the caller.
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

import java.util.LinkedHashMap;
import java.util.List;

public class AddCloudContactAdapter extends BaseListAdapter<CloudGroupEntity> {
    /**
     * Maps row position to group in the order rows were first checked; getCheckedInfo lists groups
     * in that order.
     */
    private LinkedHashMap<Integer, CloudGroupEntity> checkMap = new LinkedHashMap<>();

    public AddCloudContactAdapter(Context context, List<CloudGroupEntity> list) {
        super(context, list, R.layout.item_add_cloud_contact);
    }

    @Override
    protected void convertView(final int position, View view, final CloudGroupEntity type) {
        TextView tvName = ViewHolderUtil.get(view, R.id.tvName);
        CheckBox checkBox = ViewHolderUtil.get(view, R.id.checkBox);
        tvName.setText(type.group_name + "（" + type.count + "人）");
        checkBox.setChecked(checkMap.containsKey(position));

        // The CheckBox has already flipped itself on click, so only the map is toggled here to
        // match it.
        checkBox.setOnClickListener(v -> {
            if (checkMap.containsKey(position)) {
                checkMap.remove(position);
            } else {
                checkMap.put(position, type);
            }
        });

        // Tapping the name toggles the map, then sets the box from the map, because the box itself
        // was not clicked.
        tvName.setOnClickListener(v -> {
            if (checkMap.containsKey(position)) {
                checkMap.remove(position);
            } else {
                checkMap.put(position, type);
            }
            checkBox.setChecked(checkMap.containsKey(position));
        });
    }

    /**
     * Returns the checked groups as "ids_names_count", ids and names comma-separated; "" when
     * none is checked.
     */
    public String getCheckedInfo() {
        if (checkMap.isEmpty()) {
            return "";
        }
        String checkedIds = "";
        String checkedNames = "";
        int total = 0;
        // Example: checking id 3 "A" with 5 people, then id 7 "B" with 2, gives "3,7_A,B_7".
        for (Integer key : checkMap.keySet()) {
            checkedIds += checkMap.get(key).group_id + ",";
            checkedNames += checkMap.get(key).group_name + ",";
            total += checkMap.get(key).count;
        }
        if (checkedIds.length() > 0) {
            checkedIds = checkedIds.substring(0, (checkedIds.length() - 1));
        }
        if (checkedNames.length() > 0) {
            checkedNames = checkedNames.substring(0, (checkedNames.length() - 1));
        }
        return checkedIds + "_" + checkedNames + "_" + total;
    }

    /**
     * Putting a key that is already present keeps its place in a LinkedHashMap, so groups checked
     * earlier stay first. The rebind then shows every box checked.
     */
    public void selectAll() {
        for (int i = 0; i < list.size(); i++) {
            checkMap.put(i, list.get(i));
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        checkMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Selections are dropped with the data, so positions from the old list cannot mark rows of a
     * new one.
     */
    @Override
    public void clear() {
        checkMap.clear();
        super.clear();
    }
}
