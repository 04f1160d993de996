/*
 * Binds InviteRebackFragment's radioGroup and viewPager fields to the views with those ids and
 * clears them again. findRequiredView throws when an id is missing from the source view. unbind
 * sets both fields to null so the fragment stops holding the views.
 */
package com.sms.app.ui.fragment.account;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.sms.app.R;

public class InviteRebackFragment$$ViewBinder<T extends InviteRebackFragment> implements ButterKnife.ViewBinder<T> {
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
