/*
 * Shows one page of system message templates for a category, loaded through HP_ListFragment's list
 * request. getInstance stores a page type and a category id in the arguments, and getRequestParams
 * reads them back to build the MODEL_LIST request. bindsView fills each row and wires its set
 * button to pass the chosen text on over EventBus, then bring the home screen forward on its send
 * tab.
 */
package com.sms.app.ui.fragment.templete;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sms.app.R;
import com.sms.app.bus.ChooseTempleteEvent;
import com.sms.app.bus.SendEvent;
import com.sms.app.constant.RouteConstants;
import com.sms.app.entity.DefineTempleteEntity;
import com.sms.app.ui.activity.HomeMainActivity;
import com.callerix.library.base.framework.HP_ListFragment;
import com.callerix.library.manager.NetManager;
import com.callerix.library.utils.IntentUtils;
import com.callerix.library.utils.ViewHolderUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class DetailListFragment extends HP_ListFragment<DefineTempleteEntity>
{

    public static DetailListFragment getInstance(int pos, String cateId)
    {
        DetailListFragment detailListFragment = new DetailListFragment();
        Bundle bundle = configNoTitle();
        // Integer addition runs before the string concatenation, so the type is one-based: pos 0
        // gives "1" and pos 2 gives "3".
        bundle.putString("type", pos + 1 + "");
        bundle.putString("cate_id", cateId);
        detailListFragment.setArguments(bundle);
        return detailListFragment;
    }

    @Override
    public int getItemResource()
    {
        return R.layout.item_templete_detail;
    }

    @Override
    protected void initListView(ListView lv)
    {
        super.initListView(lv);
        lv.setDivider(null);
    }

    @Override
    public Map<String, String> getRequestParams()
    {
        Map<String, String> param = NetManager.getParameters(RouteConstants.MODEL_LIST);
        // Relies on the arguments set in getInstance; a fragment built any other way has no
        // arguments, so getArguments() returns null here.
        param.put("type", getArguments().getString("type"));
        param.put("cate_id", getArguments().getString("cate_id"));
        // Fixed at "1" for every page, unlike the is_sys value 2 that TempleteFragment routes to
        // DefineTempleteFragment instead of here.
        param.put("is_sys", "1");
        return param;
    }

    @Override
    public void bindsView(int position, View view, final DefineTempleteEntity itemEntity)
    {
        TextView tvContent = ViewHolderUtil.get(view, R.id.tvContent);
        ImageView imgCollect = ViewHolderUtil.get(view, R.id.imgCollect);
        // model_content is both the row's visible text and the payload of the SendEvent below.
        tvContent.setText(itemEntity.model_content);
        // Tapping the set button posts the template text as a SendEvent, then a
        // ChooseTempleteEvent. After that it opens HomeMainActivity as single task with target
        // TAB_SEND.
        ViewHolderUtil.get(view, R.id.tvSet).setOnClickListener(v -> {
            SendEvent event = new SendEvent();
            event.model = itemEntity.model_content;
            EventBus.getDefault().post(event);
            EventBus.getDefault().post(new ChooseTempleteEvent());
            Bundle bundle = new Bundle();
            bundle.putString("target", HomeMainActivity.TAB_SEND);
            IntentUtils.jumpSingleTask(mActivity, HomeMainActivity.class, bundle);

        });
    }
}
