/*
 * Binds phone contacts into a RecyclerView with one checkbox per row, labelled with the contact
 * name, and records which rows are checked. The checked state lives in checkMap keyed by position.
 * Each bind restores it, and clicks, selectAll, clearAll and clear write it. getCheckedPhone turns
 * it into one comma-separated list of phone numbers.
 */
package com.sms.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.sms.app.R;
import com.sms.app.entity.ContactEntity;
import com.sms.app.ui.widget.recycleview.BaseRecycleAdapter;
import com.sms.app.ui.widget.recycleview.BaseRecycleHolder;

import java.util.LinkedHashMap;
import java.util.List;

public class LocalContactAdapter extends BaseRecycleAdapter<ContactEntity> {
    /**
     * Maps row position to that contact's phone number, kept in check order.
     */
    private LinkedHashMap<Integer, String> checkMap = new LinkedHashMap<>();

    public LocalContactAdapter(Context context, @NonNull List<ContactEntity> list) {
        super(context, list, R.layout.item_local_contact);
    }

    @Override
    public void onBindView(BaseRecycleHolder holder, final int position, final ContactEntity contactEntity) {
        CheckBox checkBox = holder.getView(R.id.checkBox);
        checkBox.setText(contactEntity.getName());
        checkBox.setChecked(checkMap.containsKey(position));

        // The box has already toggled itself, so the map is only brought in line with it.
        checkBox.setOnClickListener(v -> {
            if (checkMap.containsKey(position)) {
                checkMap.remove(position);
            } else {
                checkMap.put(position, contactEntity.getPhone());
            }
        });
    }

    /**
     * Example: checking phones 111 then 222 gives "111,222". With nothing checked the loop adds
     * nothing and "" is returned.
     */
    public String getCheckedPhone() {
        String checkedPhone = "";
        for (Integer key : checkMap.keySet()) {
            checkedPhone += checkMap.get(key) + ",";
        }
        if (checkedPhone.length() > 0) {
            checkedPhone = checkedPhone.substring(0, (checkedPhone.length() - 1));
        }
        return checkedPhone;
    }

    /**
     * Fills the map from mData up to getItemCount, keeping earlier checks in their original order,
     * then rebinds so that every box shows checked.
     */
    public void selectAll() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            checkMap.put(i, mData.get(i).getPhone());
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        checkMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Selections are dropped with the data, so old positions cannot mark rows of a new list.
     */
    @Override
    public void clear() {
        checkMap.clear();
        super.clear();
    }
}
