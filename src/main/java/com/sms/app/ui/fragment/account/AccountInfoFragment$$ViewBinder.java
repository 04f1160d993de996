/*
 * Binds AccountInfoFragment's balance text, pull-to-refresh list and empty placeholder to the
 * views with those ids, failing if any is missing; unbind nulls the same three fields.
 */
package com.sms.app.ui.fragment.account;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sms.app.R;
import com.callerix.library.pulltorefresh.PullToRefreshListView;

public class AccountInfoFragment$$ViewBinder<T extends AccountInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a missing id throws with the quoted field name in the message.
    view = finder.findRequiredView(source, R.id.tvAvailable, "field 'tvAvailable'");
    target.tvAvailable = finder.castView(view, R.id.tvAvailable, "field 'tvAvailable'");
    view = finder.findRequiredView(source, R.id.pullLv, "field 'pullLv'");
    target.pullLv = finder.castView(view, R.id.pullLv, "field 'pullLv'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.emptyView, "field 'emptyView'");
  }

  @Override
  public void unbind(T target) {
    target.tvAvailable = null;
    target.pullLv = null;
    target.emptyView = null;
  }
}
