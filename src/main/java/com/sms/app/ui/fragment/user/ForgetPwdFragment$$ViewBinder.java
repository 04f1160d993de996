package com.sms.app.ui.fragment.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sms.app.R;

/**
 * Binds ForgetPwdFragment's views. It finds the four field views by id and assigns them, and
 * routes clicks on tvCode, tvLogin and btnNext to the fragment's click(View). unbind clears the
 * fields again.
 */
public class ForgetPwdFragment$$ViewBinder<T extends ForgetPwdFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout; the string names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.rowName, "field 'rowName'");
    target.rowName = finder.castView(view, R.id.rowName, "field 'rowName'");
    view = finder.findRequiredView(source, R.id.rowCode, "field 'rowCode'");
    target.rowCode = finder.castView(view, R.id.rowCode, "field 'rowCode'");
    view = finder.findRequiredView(source, R.id.rowPwd, "field 'rowPwd'");
    target.rowPwd = finder.castView(view, R.id.rowPwd, "field 'rowPwd'");
    view = finder.findRequiredView(source, R.id.tvCode, "field 'tvCode' and method 'click'");
    target.tvCode = finder.castView(view, R.id.tvCode, "field 'tvCode'");
    // The debouncing listener drops a second tap that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.click(v);
      }
    });
    // tvLogin and btnNext get a listener but no field.
    view = finder.findRequiredView(source, R.id.tvLogin, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.click(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnNext, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.click(v);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.rowName = null;
    target.rowCode = null;
    target.rowPwd = null;
    target.tvCode = null;
  }
}
