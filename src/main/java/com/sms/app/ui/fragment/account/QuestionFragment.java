/*
 * Shows a fixed layout screen; its only added behavior is setting the title bar text after the
 * base class initializes.
 */
package com.sms.app.ui.fragment.account;

import com.sms.app.R;
import com.callerix.library.base.framework.HP_Fragment;

public class QuestionFragment extends HP_Fragment {

    @Override
    protected int getContentRes() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        mTitleBar.setTitleBar(true, "常见问题");
    }
}
