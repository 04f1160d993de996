/*
 * Binds DefineTempleteFragment's tab RadioGroup and ViewPager from its layout into the fragment's
 * fields, and clears both fields on unbind.
 */
package com.sms.app.ui.fragment.templete;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.sms.app.R;

public class DefineTempleteFragment$$ViewBinder<T extends DefineTempleteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.viewPager = null;
  }
}
