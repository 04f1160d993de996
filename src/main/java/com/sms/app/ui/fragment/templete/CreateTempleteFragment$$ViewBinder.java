/*
 * Binds CreateTempleteFragment's content editor, count label and signature row from its layout. It
 * also attaches a click listener to the signature row that calls the fragment's sign method.
 * unbind clears the three fields, but it does not remove the click listener from the row view.
 */
package com.sms.app.ui.fragment.templete;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sms.app.R;
import com.callerix.library.base.framework.LabelTextRow;

public class CreateTempleteFragment$$ViewBinder<T extends CreateTempleteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtContent, "field 'edtContent'");
    target.edtContent = finder.castView(view, R.id.edtContent, "field 'edtContent'");
    view = finder.findRequiredView(source, R.id.tvCount, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tvCount, "field 'tvCount'");
    // The required view is looked up once; the same view fills the rowChooseSign field and
    // receives the click listener below.
    view = finder.findRequiredView(source, R.id.rowChooseSign, "field 'rowChooseSign' and method 'sign'");
    target.rowChooseSign = finder.castView(view, R.id.rowChooseSign, "field 'rowChooseSign'");
    // ButterKnife's DebouncingOnClickListener ignores a second click that arrives before the first
    // has been dispatched, so a quick double tap opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.sign();
      }
    });
  }

  @Override public void unbind(T target) {
    target.edtContent = null;
    target.tvCount = null;
    target.rowChooseSign = null;
  }
}
