/*
 * A pager page that inflates fragment_link_invite with no title bar and does no set-up of its own;
 * getInstance creates it with those arguments.
 */
package com.sms.app.ui.fragment.account;

import com.sms.app.R;
import com.callerix.library.base.framework.HP_Fragment;

public class LinkInviteFragment extends HP_Fragment {
    public static LinkInviteFragment getInstance() {
        LinkInviteFragment fragment = new LinkInviteFragment();
        fragment.setArguments(configNoTitle());
        return fragment;
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_link_invite;
    }

    @Override
    protected void initViewOrData() {

    }
}
