package com.sms.app.ui.fragment.account;

import com.sms.app.R;
import com.callerix.library.base.framework.HP_Fragment;

/**
 * 意见反馈: a fixed page; everything below the title comes from the layout.
 */
public class FeedbackFragment extends HP_Fragment {

    @Override
    protected int getContentRes() {
        return R.layout.frag_feedback;
    }

    @Override
    protected void initViewOrData() {
        mTitleBar.setTitleBar(true, "意见反馈");
    }
}
