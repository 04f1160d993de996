/*
 * Binds the three input fields of the new-contact form to their layout views by id and casts each
 * one to its field type. unbind clears them again. A missing view makes the required lookup fail
 * during binding.
 */
package com.sms.app.ui.fragment.contact;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.sms.app.R;

// Generated code from Butter Knife. Do not modify!
public class SingleCreateLocalFragment$$ViewBinder<T extends SingleCreateLocalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtName, "field 'edtName'");
    target.edtName = finder.castView(view, R.id.edtName, "field 'edtName'");
    view = finder.findRequiredView(source, R.id.edtPhone, "field 'edtPhone'");
    target.edtPhone = finder.castView(view, R.id.edtPhone, "field 'edtPhone'");
    view = finder.findRequiredView(source, R.id.edtRemark, "field 'edtRemark'");
    target.edtRemark = finder.castView(view, R.id.edtRemark, "field 'edtRemark'");
  }

  /**
   * Clears exactly the three fields bind set, so the fragment stops holding the form views.
   */
  @Override public void unbind(T target) {
    target.edtName = null;
    target.edtPhone = null;
    target.edtRemark = null;
  }
}
