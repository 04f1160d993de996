/*
 * Wires RegisterFragment to its layout for ButterKnife: bind looks up each view by id under
 * source, stores three of them in the target's fields and hangs click handlers that all forward to
 * target.click, while unbind clears those fields again.
 */
package com.sms.app.ui.fragment.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sms.app.R;

public class RegisterFragment$$ViewBinder<T extends com.sms.app.ui.fragment.user.RegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the layout must
    // contain every id used here.
    view = finder.findRequiredView(source, R.id.rowName, "field 'rowName'");
    target.rowName = finder.castView(view, R.id.rowName, "field 'rowName'");
    view = finder.findRequiredView(source, R.id.rowCode, "field 'rowCode'");
    target.rowCode = finder.castView(view, R.id.rowCode, "field 'rowCode'");
    view = finder.findRequiredView(source, R.id.tvCode, "field 'tvCode' and method 'click'");
    target.tvCode = finder.castView(view, R.id.tvCode, "field 'tvCode'");
    // tvCode is both a stored field and a click source; the debouncing listener filters repeated
    // taps arriving together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvLogin, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnNext, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the three fields are nulled; the click listeners stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.rowName = null;
    target.rowCode = null;
    target.tvCode = null;
  }
}
