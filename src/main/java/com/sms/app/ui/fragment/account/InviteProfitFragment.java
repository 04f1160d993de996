/*
 * Shows two list pages under a title bar whose right action opens a web page about earning profit.
 * A RadioGroup and a ViewPager drive each other: checking rbOne or any other button moves the
 * pager, and selecting a page checks the matching button. Both pages are separate
 * InviteProfitListFragment instances held in pageList. The FragmentPagerAdapter serves pageList by
 * position.
 */
package com.sms.app.ui.fragment.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.sms.app.R;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.base.framework.WebFragment;

import java.util.ArrayList;
import java.util.List;

public class InviteProfitFragment extends HP_Fragment {

    /**
     * These indices double as pageList positions, so the order of the adds in initViewPager must
     * match them.
     */
    public static final int PAGE_TODAY = 0;//本日
    public static final int PAGE_WEEK  = 1;//本周

    @Bind(R.id.radioGroup)
    RadioGroup       radioGroup;
    @Bind(R.id.viewPager)
    ViewPager        viewPager;
    List<Fragment>   pageList;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_invite_profit;
    }

    @Override
    protected void initViewOrData() {
        mTitleBar.setTitleBar(true, R.string.invite_reward, 0, R.string.how_get_profit,
                view -> WebFragment.start(mActivity, "收益说明", null, "怎么赚取收益"));
        initViewPager();
    }

    private void initViewPager() {
        // Any checked id other than rbOne selects PAGE_WEEK.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbOne) {
                viewPager.setCurrentItem(PAGE_TODAY);
            } else {
                viewPager.setCurrentItem(PAGE_WEEK);
            }
        });
        pageList = new ArrayList<>();
        pageList.add(InviteProfitListFragment.getInstance());
        pageList.add(InviteProfitListFragment.getInstance());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Swiping checks the matching button so the radio row follows the pager.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case PAGE_TODAY:
                        radioGroup.check(R.id.rbOne);
                        break;
                    case PAGE_WEEK:
                        radioGroup.check(R.id.rbTwo);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The child fragment manager makes this fragment own the pages. getCount follows pageList,
        // so adding a page also needs a new constant and radio case.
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
