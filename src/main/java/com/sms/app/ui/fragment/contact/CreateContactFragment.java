/*
 * Screen for creating a contact, with a pager of two form pages, a local contact and a cloud
 * group, kept in step with a RadioGroup. The title bar's save button calls save on whichever page
 * is showing, through TitleInterface. The opening page comes from the FLAG_INDEX argument, which
 * ContactFragment fills with its own current tab.
 */
package com.sms.app.ui.fragment.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.sms.app.R;
import com.callerix.library.base.framework.HP_Fragment;

import java.util.ArrayList;
import java.util.List;

public class CreateContactFragment extends HP_Fragment {
    /**
     * Argument key holding the page to open first; its value should be PAGE_LOCAL or PAGE_CLOUD.
     */
    public static final String FLAG_INDEX = "start";

    public static final int PAGE_LOCAL = 0;
    public static final int PAGE_CLOUD = 1;

    //过渡接口
    public interface TitleInterface {
        /**
         * Every page in pageList is cast to this type when save is tapped, so each added page must
         * implement it; both pages added below do.
         */
        void save();
    }

    @Bind(R.id.radioGroup) RadioGroup radioGroup;
    @Bind(R.id.viewPager) ViewPager viewPager;
    List<Fragment> pageList;

    @Override protected int getContentRes() {
        return R.layout.fragment_create_contact;
    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        //默认显示页面序号
        int start = 0;
        final Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(FLAG_INDEX)) {
                start = bundle.getInt(FLAG_INDEX);
            }
        }

        // The lambda reads pageList and the current item when tapped, not when it is created, so
        // it can be set before the list is built below.
        mTitleBar.setTitleBar(true, R.string.create_contact, 0, R.string.save, view -> {
            ((TitleInterface) pageList.get(viewPager.getCurrentItem())).save();
        });
        // Any checked id other than rbOne selects the cloud page.
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            if (i == R.id.rbOne) {
                viewPager.setCurrentItem(PAGE_LOCAL);
            } else {
                viewPager.setCurrentItem(PAGE_CLOUD);
            }
        });

        // The add order fixes positions: index 0 is the local form and index 1 is the cloud form,
        // matching PAGE_LOCAL and PAGE_CLOUD.
        pageList = new ArrayList<>();
        pageList.add(CreateLocalContactFragment.getInstance());
        pageList.add(CreateCloudContactFragment.getInstance());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case PAGE_LOCAL:
                        //本地联系人
                        radioGroup.check(R.id.rbOne);
                        break;
                    case PAGE_CLOUD:
                        //云通讯组
                        radioGroup.check(R.id.rbTwo);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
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
        // Runs after the adapter is set so the page exists; for example, start 1 shows the cloud
        // form, and onPageSelected checks rbTwo to match.
        viewPager.setCurrentItem(start);
    }
}
