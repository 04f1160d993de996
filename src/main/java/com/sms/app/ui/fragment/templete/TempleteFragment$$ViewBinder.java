/*
 * Binds TempleteFragment's pullGv field to the R.id.pullGv view in the source and casts it to
 * PullToRefreshGridView. unbind nulls the field again.
 */
package com.sms.app.ui.fragment.templete;

import android.view.View;

import butterknife.ButterKnife;

import com.sms.app.R;
import com.callerix.library.pulltorefresh.PullToRefreshGridView;

public class TempleteFragment$$ViewBinder<T extends TempleteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pullGv, "field 'pullGv'");
    target.pullGv = finder.<PullToRefreshGridView>castView(view, R.id.pullGv, "field 'pullGv'");
  }

  @Override public void unbind(T target) {
    target.pullGv = null;
  }
}
