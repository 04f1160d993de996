/*
 * Binds the send-record screen's search box, pull-to-refresh list and empty-state layout into
 * SendRecordFragment's fields, and clears them again on unbind.
 */
package com.sms.app.ui.fragment.account;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.sms.app.R;
import com.callerix.library.pulltorefresh.PullToRefreshListView;

public class SendRecordFragment$$ViewBinder<T extends SendRecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a missing id in the inflated layout fails here instead of
    // leaving a null field for the fragment to hit later.
    view = finder.findRequiredView(source, R.id.edtSearch, "field 'edtSearch'");
    target.edtSearch = finder.castView(view, R.id.edtSearch, "field 'edtSearch'");
    view = finder.findRequiredView(source, R.id.pullLv, "field 'pullLv'");
    target.pullLv = finder.castView(view, R.id.pullLv, "field 'pullLv'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.emptyView, "field 'emptyView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the fragment's references to views that are being torn down.
    target.edtSearch = null;
    target.pullLv = null;
    target.emptyView = null;
  }
}
