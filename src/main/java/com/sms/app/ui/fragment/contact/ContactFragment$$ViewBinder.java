/*
 * Connects a ContactFragment to its layout: bind looks up each required view by id in source and
 * casts it into the matching fragment field, and it routes taps on tvAll and tvNew to the
 * fragment's click method; unbind clears the fields again so the fragment no longer holds those
 * views.
 */
package com.sms.app.ui.fragment.contact;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sms.app.R;

public class ContactFragment$$ViewBinder<T extends com.sms.app.ui.fragment.contact.ContactFragment>
  implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    // tvAll is both a field and a click source, so one lookup feeds both uses, and the description
    // names both for the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.tvAll, "field 'tvAll' and method 'click'");
    target.tvAll = finder.castView(view, R.id.tvAll, "field 'tvAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // tvNew is looked up only to attach its listener; no field keeps it, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.tvNew, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the three stored fields are cleared; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.viewPager = null;
    target.tvAll = null;
  }
}
