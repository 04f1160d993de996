/*
 * Binds the four views of SendRecordDetailFragment by id into its fields and fails on any required
 * view missing from the layout; unbind nulls them again, and no click listeners are attached.
 */
package com.sms.app.ui.fragment.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sms.app.R;

public class SendRecordDetailFragment$$ViewBinder<T extends SendRecordDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvSms, "field 'tvSms'");
    target.tvSms = finder.castView(view, R.id.tvSms, "field 'tvSms'");
    view = finder.findRequiredView(source, R.id.tvSucc, "field 'tvSucc'");
    target.tvSucc = finder.castView(view, R.id.tvSucc, "field 'tvSucc'");
    view = finder.findRequiredView(source, R.id.tvNumber, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tvNumber, "field 'tvNumber'");
    // tvContent is cast to the field's declared type, EditText, so the layout's view with that id
    // must be an EditText for the cast to succeed.
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
  }

  @Override public void unbind(T target) {
    target.tvSms = null;
    target.tvSucc = null;
    target.tvNumber = null;
    target.tvContent = null;
  }
}
