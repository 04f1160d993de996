/*
 * Wires RechargeFragment's views to its fields and its click handler. bind looks up each required
 * view by id, casts it into the matching target field, and installs debouncing listeners that
 * forward to target.click on the two payment rows and the pay button. unbind clears the same nine
 * fields so the fragment no longer holds view references. bind must run before any bound field is
 * read.
 */
package com.sms.app.ui.fragment.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sms.app.R;
import com.callerix.library.views.GridViewForScrollView;

public class RechargeFragment$$ViewBinder<T extends RechargeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvWechat, "field 'tvWechat'");
    target.tvWechat = finder.castView(view, R.id.tvWechat, "field 'tvWechat'");
    view = finder.findRequiredView(source, R.id.imgWechat, "field 'imgWechat'");
    target.imgWechat = finder.castView(view, R.id.imgWechat, "field 'imgWechat'");
    // rbWechat is both a field and a click source, so the one found view is cast into the field
    // and also given a listener; the description names both uses for the missing-view error.
    view = finder.findRequiredView(source, R.id.rbWechat, "field 'rbWechat' and method 'click'");
    target.rbWechat = finder.castView(view, R.id.rbWechat, "field 'rbWechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvAlipay, "field 'tvAlipay'");
    target.tvAlipay = finder.castView(view, R.id.tvAlipay, "field 'tvAlipay'");
    view = finder.findRequiredView(source, R.id.imgAlipay, "field 'imgAlipay'");
    target.imgAlipay = finder.castView(view, R.id.imgAlipay, "field 'imgAlipay'");
    view = finder.findRequiredView(source, R.id.rbAlipay, "field 'rbAlipay' and method 'click'");
    target.rbAlipay = finder.castView(view, R.id.rbAlipay, "field 'rbAlipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvAmt, "field 'tvAmt'");
    target.tvAmt = finder.castView(view, R.id.tvAmt, "field 'tvAmt'");
    view = finder.findRequiredView(source, R.id.tvOrder, "field 'tvOrder'");
    target.tvOrder = finder.castView(view, R.id.tvOrder, "field 'tvOrder'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
    // tvPay has no field; it is looked up only to attach the listener, yet a layout without it
    // still fails here because the view is required.
    view = finder.findRequiredView(source, R.id.tvPay, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the field references are nulled; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvWechat = null;
    target.imgWechat = null;
    target.rbWechat = null;
    target.tvAlipay = null;
    target.imgAlipay = null;
    target.rbAlipay = null;
    target.tvAmt = null;
    target.tvOrder = null;
    target.gridview = null;
  }
}
