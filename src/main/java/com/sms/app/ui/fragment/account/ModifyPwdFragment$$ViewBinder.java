/*
 * Binds ModifyPwdFragment's two LabelEditRow fields and wires btnNext to modify(). The click goes
 * through a DebouncingOnClickListener, so taps arriving together collapse into one call. unbind
 * nulls both fields but leaves the click listener on the button.
 */
package com.sms.app.ui.fragment.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sms.app.R;

public class ModifyPwdFragment$$ViewBinder<T extends ModifyPwdFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rowOriginPwd, "field 'rowOriginPwd'");
    target.rowOriginPwd = finder.castView(view, R.id.rowOriginPwd, "field 'rowOriginPwd'");
    view = finder.findRequiredView(source, R.id.rowNewPwd, "field 'rowNewPwd'");
    target.rowNewPwd = finder.castView(view, R.id.rowNewPwd, "field 'rowNewPwd'");
    view = finder.findRequiredView(source, R.id.btnNext, "method 'modify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.modify();
      }
    });
  }

  @Override public void unbind(T target) {
    target.rowOriginPwd = null;
    target.rowNewPwd = null;
  }
}
