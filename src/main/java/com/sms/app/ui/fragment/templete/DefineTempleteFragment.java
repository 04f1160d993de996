/*
 * Shows three custom-template tabs, with a RadioGroup kept in step with a ViewPager of three
 * DefineListFragment pages. Checking a radio button moves the pager, and swiping to a page checks
 * the matching button. The page indexes 0 to 2 are passed to DefineListFragment.getInstance, which
 * turns them into template types 1 to 3.
 */
package com.sms.app.ui.fragment.templete;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.sms.app.R;
import com.callerix.library.base.framework.HP_Fragment;

import java.util.ArrayList;
import java.util.List;

public class DefineTempleteFragment extends HP_Fragment {
    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;
    @Bind(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Built once in initViewOrData; the pager adapter hands back these same instances by index.
     */
    List<Fragment> pageList;

    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;
    public static final int PAGE_THREE = 2;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_templete_vp;
    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        mTitleBar.setTitleBar(true, R.string.define_templete);
        // Any checked id other than rbOne or rbTwo goes to the third page. onPageSelected calls
        // radioGroup.check, which brings control back here with the page that is already current.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbOne) {
                viewPager.setCurrentItem(PAGE_ONE);
            } else if (checkedId == R.id.rbTwo) {
                viewPager.setCurrentItem(PAGE_TWO);
            } else {
                viewPager.setCurrentItem(PAGE_THREE);
            }
        });

        pageList = new ArrayList<>();
        pageList.add(DefineListFragment.getInstance(PAGE_ONE));
        pageList.add(DefineListFragment.getInstance(PAGE_TWO));
        pageList.add(DefineListFragment.getInstance(PAGE_THREE));
        // There are only three pages, so a limit of 3 keeps every list alive and keeps its loaded
        // data when tabs are switched.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case PAGE_ONE:
                        radioGroup.check(R.id.rbOne);
                        break;
                    case PAGE_TWO:
                        radioGroup.check(R.id.rbTwo);
                        break;
                    case PAGE_THREE:
                        radioGroup.check(R.id.rbThree);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Uses the child fragment manager so the pages are nested inside this fragment rather than
        // added to the activity.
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
