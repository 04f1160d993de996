/*
 * Connects ChooseTempleteFragment to its layout. On bind, it looks up the pull-to-refresh grid by
 * id and stores it in the fragment's pullGv field. On unbind, it clears that field so the fragment
 * no longer holds the view.
 */
package com.sms.app.ui.fragment.send;

import android.view.View;

import butterknife.ButterKnife;

import com.sms.app.R;
import com.callerix.library.pulltorefresh.PullToRefreshGridView;

public class ChooseTempleteFragment$$ViewBinder<T extends ChooseTempleteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pullGv, "field 'pullGv'");
    target.pullGv = finder.castView(view, R.id.pullGv, "field 'pullGv'");
  }

  @Override public void unbind(T target) {
    target.pullGv = null;
  }
}
