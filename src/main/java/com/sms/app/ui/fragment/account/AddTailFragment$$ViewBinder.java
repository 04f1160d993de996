/*
 * Binds AddTailFragment's edtContent field to the view with that id, failing if it is missing, and
 * nulls the field again in unbind.
 */
package com.sms.app.ui.fragment.account;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.sms.app.R;

public class AddTailFragment$$ViewBinder<T extends AddTailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtContent, "field 'edtContent'");
    target.edtContent = finder.castView(view, R.id.edtContent, "field 'edtContent'");
  }

  @Override
  public void unbind(T target) {
    target.edtContent = null;
  }
}
