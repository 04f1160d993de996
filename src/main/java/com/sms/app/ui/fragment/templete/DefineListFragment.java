/*
 * Shows one tab of custom templates, chosen by the type argument set in getInstance. Each row
 * shows the template text and a status label whose colour alternates by row position. Tapping a
 * row's set button posts a SendEvent that carries the text, then a ChooseTempleteEvent, and then
 * finishes this activity.
 */
package com.sms.app.ui.fragment.templete;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sms.app.R;
import com.sms.app.bus.ChooseTempleteEvent;
import com.sms.app.bus.SendEvent;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.DefineTempleteEntity;
import com.callerix.library.base.framework.HP_ListFragment;
import com.callerix.library.manager.NetManager;
import com.callerix.library.utils.PhoneUtils;
import com.callerix.library.utils.ViewHolderUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class DefineListFragment extends HP_ListFragment<DefineTempleteEntity> {

    public static DefineListFragment getInstance(int pos){
        DefineListFragment fragment = new DefineListFragment();
        Bundle b = configNoTitle();
        // Evaluated left to right, so page 0 becomes 0 + 1 = 1 before string concatenation, giving
        // "1"; pages 0 to 2 map to types "1" to "3".
        b.putString("type",pos+1+"");
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public int getItemResource() {
        return R.layout.item_define_templete;
    }

    @Override
    protected void initListView(ListView lv) {
        super.initListView(lv);
        lv.setDividerHeight(PhoneUtils.dp2Px(10));
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> _param = NetManager.getParameters(RouteConstants.MODEL_LIST);
        _param.put("type", getArguments().getString("type"));
        // is_sys 2 is the same value ChooseTempleteFragment uses to mark the custom-template
        // entry.
        _param.put("is_sys", 2+"");
        return _param;
    }

    @Override
    public void bindsView(int position, View view, DefineTempleteEntity itemEntity) {

        TextView tvContent = ViewHolderUtil.get(view,R.id.tvContent);
        tvContent.setText(itemEntity.model_content);
        TextView tvSet = ViewHolderUtil.get(view,R.id.tvSet);
        TextView tvStatus = ViewHolderUtil.get(view,R.id.tvStatus);
        // The colour depends only on the row's position (even rows red, odd rows green), not on
        // any field of the entity.
        boolean isEven = position%2==0;
        tvStatus.setBackgroundResource(isEven?R.color.define_red_bg:R.color.green_bg);
        tvStatus.setTextColor(isEven?0xFFFF4F51:0xFF2BC1B5);
        ViewHolderUtil.get(view,R.id.tvSet).setOnClickListener(v -> {
            SendEvent event = new SendEvent();
            event.model = itemEntity.model_content;
            EventBus.getDefault().post(event);

            // Posted after the SendEvent; ChooseTempleteFragment finishes its activity when it
            // receives this, and the next line closes this one, so both screens go away.
            EventBus.getDefault().post(new ChooseTempleteEvent());

            mActivity.finish();
        });
    }
}
