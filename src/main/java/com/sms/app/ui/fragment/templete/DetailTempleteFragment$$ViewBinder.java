/*
 * Binds DetailTempleteFragment's radioGroup and viewPager fields to their views in the inflated
 * source. findRequiredView fails if either id is absent, and unbind clears both fields again.
 */
package com.sms.app.ui.fragment.templete;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.sms.app.R;

public class DetailTempleteFragment$$ViewBinder<T extends DetailTempleteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  /**
   * Nulling the fields leaves the fragment holding no view references once its view is gone.
   */
  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.viewPager = null;
  }
}
