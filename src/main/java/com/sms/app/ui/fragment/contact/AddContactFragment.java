/*
 * Hosts the contact picker as two pages in a ViewPager, cloud groups and local contacts, with a
 * radio group acting as tabs. The radio group and the pager keep each other in step: a page swipe
 * checks the matching radio button, and a radio check moves the pager. The title's "select all"
 * text toggles a per-page flag and calls that page's selectAll or clearAll. The confirm text
 * forwards to whichever page is showing through TitleInterface.
 */
package com.sms.app.ui.fragment.contact;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.sms.app.R;
import com.sms.app.entity.User;
import com.callerix.library.base.framework.HP_Fragment;

import java.util.ArrayList;
import java.util.List;

public class AddContactFragment extends HP_Fragment {

    /**
     * INDEX_* values are pager positions: pageList puts the cloud page at position 0 and the local
     * page at 1.
     */
    public static final int INDEX_CLOUD = 0;
    public static final int INDEX_LOCAL = 1;

    /**
     * Pages in pager order; the add order in initViewOrData must match the INDEX_* constants.
     */
    List<Fragment> pageList;
    LocalFragment localFragment = null;
    private AddContactCloudFragment addContactCloudFragment;
    private AddContactLocalFragment addContactLocalFragment;
    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.sendBack)
    RelativeLayout sendBack;

    @Bind(R.id.textPhone)
    TextView textPhone;
    @Bind(R.id.textAll)
    TextView textAll;
    @Bind(R.id.textSure)
    TextView textSure;

    /**
     * Each page keeps its own select-all state, so switching pages can restore the label and
     * selection of the page being entered.
     */
    private boolean isLocalSelAll = false;
    private boolean isCloudSelAll = false;

    public static AddContactFragment getInstace() {
        return new AddContactFragment();
    }


    @Override
    protected int getContentRes() {
        return R.layout.fragment_add_contact;
    }

    @Override
    protected void initViewOrData() {
        mTitleBar.setNoTitle();
        sendBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached, and the instanceof check
                // is false for null, so a late click does nothing.
                if (AddContactFragment.this.getActivity() instanceof Activity) {
                    AddContactFragment.this.getActivity().onBackPressed();
                }
            }
        });

        textSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TitleInterface) pageList.get(viewPager.getCurrentItem())).confirm();
            }
        });

        textAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all only reacts when checkLoginJump returns true.
                if (User.checkLoginJump(mActivity)) {
                    if (viewPager.getCurrentItem() == INDEX_LOCAL && addContactLocalFragment != null) {
                        // Each tap flips the flag of the page shown. On the cloud page a first tap
                        // sets isCloudSelAll to true, calls selectAll and shows sel_all_no; a
                        // second tap sets it back to false, calls clearAll and shows sel_all.
                        isLocalSelAll = !isLocalSelAll;
                        if (isLocalSelAll) {
                            addContactLocalFragment.selectAll();
                            textAll.setText(R.string.sel_all_no);
                        } else {
                            addContactLocalFragment.clearAll();
                            textAll.setText(R.string.sel_all);

                        }
                    }
                    if (viewPager.getCurrentItem() == INDEX_CLOUD && addContactCloudFragment != null) {
                        isCloudSelAll = !isCloudSelAll;
                        if (isCloudSelAll) {
                            addContactCloudFragment.selectAll();
                            textAll.setText(R.string.sel_all_no);
                        } else {
                            addContactCloudFragment.clearAll();
                            textAll.setText(R.string.sel_all);
                        }
                    }
                }
            }
        });
        // Radio changes go through onRadioChecked, which also moves the pager.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                onRadioChecked(group, checkedId);
            }
        });
        pageList = new ArrayList<>();
        addContactCloudFragment = AddContactCloudFragment.getInstance();
        addContactLocalFragment = AddContactLocalFragment.getInstance();
        pageList.add(addContactCloudFragment);
        pageList.add(addContactLocalFragment);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Checking a radio button here fires the radio listener, so onRadioChecked also runs
            // after each swipe and restores that page's select-all label.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case INDEX_CLOUD:
                        radioGroup.check(R.id.rbOne);
                        break;
                    case INDEX_LOCAL:
                        radioGroup.check(R.id.rbTwo);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // getChildFragmentManager is used because the pages are nested inside this fragment; the
        // adapter serves pages straight from pageList.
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

    /**
     * Applies the stored flag of the page being entered: if rbOne is checked, isCloudSelAll picks
     * selectAll with sel_all_no or clearAll with sel_all, and rbTwo does the same with
     * isLocalSelAll. Unlike the textAll click, no login check is made here. The non-short-circuit
     * & evaluates both booleans but gives the same result as &&.
     */
    final void onRadioChecked(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.rbOne & isCloudSelAll) {
            addContactCloudFragment.selectAll();
            textAll.setText(R.string.sel_all_no);
        } else if ((checkedId == R.id.rbOne) & (!isCloudSelAll)){
            addContactCloudFragment.clearAll();
            textAll.setText(R.string.sel_all);
        }
        if (checkedId == R.id.rbTwo & isLocalSelAll) {
            addContactLocalFragment.selectAll();
            textAll.setText(R.string.sel_all_no);
        } else if ((checkedId == R.id.rbTwo) & (!isLocalSelAll)){
            addContactLocalFragment.clearAll();
            textAll.setText(R.string.sel_all);
        }
        // Any checked id other than rbOne leads to the local page.
        viewPager.setCurrentItem(checkedId == R.id.rbOne ? INDEX_CLOUD : INDEX_LOCAL);
    }

    /**
     * Implemented by the pages so the container's confirm text can hand the selection off without
     * knowing which page is showing.
     */
    public interface TitleInterface {
        void confirm();
    }

}
