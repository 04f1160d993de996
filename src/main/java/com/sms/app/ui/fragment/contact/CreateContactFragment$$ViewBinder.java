/*
 * Connects a CreateContactFragment to its layout by finding the RadioGroup and ViewPager by id and
 * storing them in the fragment; unbind sets both back to null.
 */
package com.sms.app.ui.fragment.contact;

import android.view.View;

import butterknife.ButterKnife;

import com.sms.app.R;

public class CreateContactFragment$$ViewBinder<T extends com.sms.app.ui.fragment.contact.CreateContactFragment>
  implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  /**
   * Clears both bound view fields.
   */
  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.viewPager = null;
  }
}
