/*
 * Shows the local and cloud contact pages in a ViewPager kept in step with a RadioGroup, plus a
 * header button that toggles select-all on the local page. initViewOrData wires both controls so
 * each drives the other: a radio change moves the pager, and a page change checks the matching
 * radio. click first requires login, then either toggles select-all through
 * LocalFragment.selectAll/clearAll or opens CreateContactFragment on the tab that is showing.
 * isLocalSelAll is shared by click and the radio listener so tvAll's label matches the local
 * selection state.
 */
package com.sms.app.ui.fragment.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sms.app.R;
import com.sms.app.entity.User;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.HP_Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表
 */
public class ContactFragment extends HP_Fragment {
    //index
    public static final int INDEX_LOCAL = 0;
    /**
     * These indices must match the order in which pages are added to the adapter list: local
     * first, cloud second.
     */
    public static final int INDEX_CLOUD = 1;

    @Bind(R.id.radioGroup) RadioGroup radioGroup;
    @Bind(R.id.viewPager) ViewPager viewPager;
    @Bind(R.id.tvAll) TextView tvAll;

    CloudFragment cloudFragment = null;
    LocalFragment localFragment = null;

    @Override protected int getContentRes() {
        return R.layout.fragment_contact;
    }

    //是否全选了联系人
    private boolean isLocalSelAll = false;

    @Override
    protected void initViewOrData() {
        radioGroup.setOnCheckedChangeListener((radioGroup, checkId) -> {
            viewPager.setCurrentItem(checkId == R.id.rdCloud ? INDEX_CLOUD : INDEX_LOCAL);
        });

        // The label depends on the tab: on cloud it always reads sel_all, and back on local it
        // reads sel_all_no if isLocalSelAll is still true, so a select-all made earlier is shown
        // again when the user returns.
        radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i != R.id.rdCloud && isLocalSelAll) {
                tvAll.setText(R.string.sel_all_no);
            } else {
                tvAll.setText(R.string.sel_all);
            }
            viewPager.setCurrentItem(i == R.id.rdCloud ? INDEX_CLOUD : INDEX_LOCAL);
        });

        // The list order fixes the page positions used by INDEX_LOCAL and INDEX_CLOUD.
        final List<Fragment> list = new ArrayList<Fragment>();
        cloudFragment = CloudFragment.getInstance();
        localFragment = LocalFragment.getInstance();
        //云通讯在右
        list.add(localFragment);
        list.add(cloudFragment);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override public int getCount() {
                return list.size();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i1) {

            }

            // Checking the radio fires the radio listener, which sets the current item to the page
            // already shown; RadioGroup.check on an id that is already checked does nothing, so
            // the two listeners do not loop.
            @Override public void onPageSelected(int i) {
                radioGroup.check(i == INDEX_CLOUD ? R.id.rdCloud : R.id.rdLocal);
            }

            @Override public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @OnClick({R.id.tvAll, R.id.tvNew}) void click(View v) {
        // Both buttons do nothing unless checkLoginJump returns true.
        if (!User.checkLoginJump(mActivity)) return;
        switch (v.getId()) {
            case R.id.tvAll:
                //全选
                if (viewPager.getCurrentItem() == INDEX_LOCAL && localFragment != null) {
                    isLocalSelAll = !isLocalSelAll;
                    if (isLocalSelAll) {
                        localFragment.selectAll();
                        tvAll.setText(R.string.sel_all_no);
                    } else {
                        localFragment.clearAll();
                        tvAll.setText(R.string.sel_all);
                    }
                }
                break;
            case R.id.tvNew:
                //新建
                if (User.checkLoginJump(mActivity)) {
                    final Bundle bundle = new Bundle();
                    // Passes the current page so the create screen opens on the matching tab:
                    // index 0 maps to PAGE_LOCAL and 1 to PAGE_CLOUD there.
                    bundle.putInt(CreateContactFragment.FLAG_INDEX, viewPager.getCurrentItem());
                    CommonActivity.start(mActivity, CreateContactFragment.class, bundle);
                }
                break;
        }
    }
}
