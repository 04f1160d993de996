/*
 * A pager page that inflates fragment_qcode with no title bar and does no set-up of its own;
 * create it through getInstance so the no-title arguments are set.
 */
package com.sms.app.ui.fragment.account;

import com.sms.app.R;
import com.callerix.library.base.framework.HP_Fragment;

public class QCodeFragment extends HP_Fragment {
    public static QCodeFragment getInstance() {
        QCodeFragment fragment = new QCodeFragment();
        fragment.setArguments(configNoTitle());
        return fragment;
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_qcode;
    }

    @Override
    protected void initViewOrData() {

    }
}
