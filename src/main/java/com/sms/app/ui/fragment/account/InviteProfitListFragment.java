/*
 * Builds a list page without a title bar and fills its ListView with twenty default
 * InviteProfitEntity items. The adapter's convertView leaves each inflated item_invite_profit row
 * as the layout gives it, so no entity data is shown.
 */
package com.sms.app.ui.fragment.account;

import android.view.View;

import com.sms.app.R;
import com.sms.app.entity.InviteProfitEntity;
import com.callerix.library.base.framework.BaseListAdapter;
import com.callerix.library.base.framework.HP_ListFragment;

import java.util.ArrayList;
import java.util.List;

public class InviteProfitListFragment extends HP_ListFragment<InviteProfitEntity> {
    public static InviteProfitListFragment getInstance() {
        InviteProfitListFragment fragment = new InviteProfitListFragment();
        // Arguments come from configNoTitle, as for the other pager pages.
        fragment.setArguments(configNoTitle());
        return fragment;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_invite_profit;
    }

    @Override
    protected void initViewOrData() {
        List<InviteProfitEntity> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            list.add(new InviteProfitEntity());
        }
        mListView.setAdapter(
                new BaseListAdapter<InviteProfitEntity>(mActivity, list, R.layout.item_invite_profit) {
                    @Override
                    protected void convertView(int position, View view, InviteProfitEntity type) {

                    }
                });
    }
}
