/*
 * Shows the templates of one category as three swipeable pages, each a DetailListFragment for the
 * same category id with a different type. The category entity comes from the arguments and sets
 * the title. The radio group and the pager keep each other in step: checking a button moves the
 * pager, and selecting a page checks its button.
 */
package com.sms.app.ui.fragment.templete;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.sms.app.R;
import com.sms.app.entity.TempleteEntity;
import com.callerix.library.base.framework.HP_Fragment;

import java.util.ArrayList;
import java.util.List;

public class DetailTempleteFragment extends HP_Fragment
{

    @Bind(R.id.radioGroup) RadioGroup radioGroup;
    @Bind(R.id.viewPager) ViewPager viewPager;
    List<Fragment> pageList;
    private TempleteEntity mEntity;
    /**
     * Page indices serve as both pager positions and the pos passed to
     * DetailListFragment.getInstance, which turns them into types "1" to "3".
     */
    public static final int PAGE_ONE   = 0;
    public static final int PAGE_TWO   = 1;
    public static final int PAGE_THREE = 2;

    @Override
    protected int getContentRes()
    {
        return R.layout.fragment_templete_vp;
    }

    @Override
    protected void initViewOrData()
    {
        // Expects a Parcelable TempleteEntity under "entity", as TempleteFragment.onItemClick
        // supplies; without it mEntity is null and the next line throws.
        mEntity = getArguments().getParcelable("entity");
        mTitleBar.setTitleBar(true, false, mEntity.cate_name);
        // Any id other than rbOne or rbTwo selects page three. Checks made from onPageSelected
        // also reach this listener, which then asks for the page already shown.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == R.id.rbOne)
            {
                viewPager.setCurrentItem(PAGE_ONE);
            }
            else if (checkedId == R.id.rbTwo)
            {
                viewPager.setCurrentItem(PAGE_TWO);
            }
            else
            {
                viewPager.setCurrentItem(PAGE_THREE);
            }
        });
        pageList = new ArrayList<Fragment>();
        pageList.add(DetailListFragment.getInstance(PAGE_ONE,String.valueOf(mEntity.id)));
        pageList.add(DetailListFragment.getInstance(PAGE_TWO,String.valueOf(mEntity.id)));
        pageList.add(DetailListFragment.getInstance(PAGE_THREE,String.valueOf(mEntity.id)));
        // With only three pages, a limit of 3 keeps every page's view alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                switch (position)
                {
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
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        // The child fragment manager owns the pages because they are nested in this fragment.
        // getItem hands back the prebuilt instances from pageList.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                return pageList.get(position);
            }

            @Override
            public int getCount()
            {
                return pageList.size();
            }
        });
    }

}
