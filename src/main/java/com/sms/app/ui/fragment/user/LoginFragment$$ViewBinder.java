/*
 * Binds the login layout's views into a LoginFragment. bind looks up the name row, password row
 * and checkbox by id and casts them into the target's fields. It then gives the register link,
 * login button and forgot-password link debounced listeners that all call the target's single
 * click(View). unbind nulls the three fields and leaves the listeners on the views.
 */
package com.sms.app.ui.fragment.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sms.app.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing from the layout, and
    // the description string names the member in that failure message.
    view = finder.findRequiredView(source, R.id.rowName, "field 'rowName'");
    target.rowName = finder.castView(view, R.id.rowName, "field 'rowName'");
    view = finder.findRequiredView(source, R.id.rowPwd, "field 'rowPwd'");
    target.rowPwd = finder.castView(view, R.id.rowPwd, "field 'rowPwd'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    view = finder.findRequiredView(source, R.id.tvRegister, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.click(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnLogin, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.click(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvForgetPwd, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.rowName = null;
    target.rowPwd = null;
    target.checkbox = null;
  }
}
