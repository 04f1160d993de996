/*
 * Binds the registration password step into a RegisterCfmFragment. The password and
 * confirm-password rows are cast into fields, and the next button gets a debounced listener that
 * calls the no-argument click(). unbind nulls both fields.
 */
package com.sms.app.ui.fragment.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sms.app.R;

public class RegisterCfmFragment$$ViewBinder<T extends RegisterCfmFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rowPwd, "field 'rowPwd'");
    target.rowPwd = finder.castView(view, R.id.rowPwd, "field 'rowPwd'");
    view = finder.findRequiredView(source, R.id.rowCfmPwd, "field 'rowCfmPwd'");
    target.rowCfmPwd = finder.castView(view, R.id.rowCfmPwd, "field 'rowCfmPwd'");
    view = finder.findRequiredView(source, R.id.btnNext, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // click takes no view argument because only this one button is routed to it.
        target.click();
      }
    });
  }

  @Override public void unbind(T target) {
    target.rowPwd = null;
    target.rowCfmPwd = null;
  }
}
