/*
 * Pairs a RadioGroup with a ViewPager that holds a QCodeFragment page and a LinkInviteFragment
 * page. Checking rbOne shows the QCodeFragment page, and any other button shows the link page.
 * Selecting a page checks the matching button, so the two stay in step either way. The title bar's
 * right action opens InviteProfitFragment through CommonActivity.
 */
package com.sms.app.ui.fragment.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.sms.app.R;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.HP_Fragment;

import java.util.ArrayList;
import java.util.List;

public class InviteRebackFragment extends HP_Fragment {

    /**
     * These indices must match the order pages are added to pageList: QCodeFragment first,
     * LinkInviteFragment second.
     */
    private static final int PAGE_QCODE   = 0;
    private static final int PAGE_LINK   = 1;
    @Bind(R.id.radioGroup)
    RadioGroup       radioGroup;
    @Bind(R.id.viewPager)
    ViewPager        viewPager;
    List<Fragment>   pageList;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_invite_reback;
    }

    @Override
    protected void initViewOrData() {
        mTitleBar.setTitleBar(true, R.string.invite_reback, 0, R.string.invite_reward, view -> CommonActivity.start(mActivity, InviteProfitFragment.class));
        initViewPager();
    }

    private void initViewPager() {
        // rbOne selects PAGE_QCODE; every other checked id selects PAGE_LINK.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbOne) {
                viewPager.setCurrentItem(PAGE_QCODE);
            } else {
                viewPager.setCurrentItem(PAGE_LINK);
            }
        });
        pageList = new ArrayList<>();
        pageList.add(QCodeFragment.getInstance());
        pageList.add(LinkInviteFragment.getInstance());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio row in step when the user swipes between pages.
                switch (position) {
                    case PAGE_QCODE:
                        radioGroup.check(R.id.rbOne);
                        break;
                    case PAGE_LINK:
                        radioGroup.check(R.id.rbTwo);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pages are served straight from pageList, so getItem(1) returns the LinkInviteFragment
        // instance created above.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pageList.get(position);
            }

            @Override
            public int getCount() {
                return pageList.size();
            }
        });
    }
}
