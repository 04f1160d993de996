/*
 * Connects CloudFragment's four view fields and its two buttons to its layout by id. bind assigns
 * pullLv, imgEdit, tvEdit and emptyView, and sends clicks on btnEdit and btnCreate to
 * target.click, which switches on the view id. unbind nulls the four fields but leaves both click
 * listeners attached.
 */
package com.sms.app.ui.fragment.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sms.app.R;
import com.callerix.library.pulltorefresh.PullToRefreshListView;

public class CloudFragment$$ViewBinder<T extends CloudFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pullLv, "field 'pullLv'");
    target.pullLv = finder.castView(view, R.id.pullLv, "field 'pullLv'");
    view = finder.findRequiredView(source, R.id.imgEdit, "field 'imgEdit'");
    target.imgEdit = finder.castView(view, R.id.imgEdit, "field 'imgEdit'");
    view = finder.findRequiredView(source, R.id.tvEdit, "field 'tvEdit'");
    target.tvEdit = finder.castView(view, R.id.tvEdit, "field 'tvEdit'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.emptyView, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.btnEdit, "method 'click'");
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the main thread
    // has finished with the previous one, so a quick double tap does not toggle edit mode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCreate, "method 'click'");
    // The same click method serves both buttons; it tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.pullLv = null;
    target.imgEdit = null;
    target.tvEdit = null;
    target.emptyView = null;
  }
}
