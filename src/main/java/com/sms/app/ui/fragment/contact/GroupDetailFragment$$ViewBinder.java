/*
 * Binds the fragment's tvDetail field to the required R.id.tvDetail view found in the source and
 * cast to TextView, and clears that field again on unbind.
 */
package com.sms.app.ui.fragment.contact;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sms.app.R;

public class GroupDetailFragment$$ViewBinder<T extends GroupDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDetail, "field 'tvDetail'");
    target.tvDetail = finder.castView(view, R.id.tvDetail, "field 'tvDetail'");
  }

  @Override
  public void unbind(T target) {
    target.tvDetail = null;
  }
}
