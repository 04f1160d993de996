/*
 * Connects a CreateCloudContactFragment to its layout by finding the name field, the numbers field
 * and the count label by id and storing them in the fragment; unbind sets them back to null.
 */
package com.sms.app.ui.fragment.contact;

import android.view.View;

import butterknife.ButterKnife;

import com.sms.app.R;

public class CreateCloudContactFragment$$ViewBinder<T extends com.sms.app.ui.fragment.contact.CreateCloudContactFragment>
  implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtName, "field 'edtName'");
    target.edtName = finder.castView(view, R.id.edtName, "field 'edtName'");
    view = finder.findRequiredView(source, R.id.edtPhone, "field 'edtPhone'");
    target.edtPhone = finder.castView(view, R.id.edtPhone, "field 'edtPhone'");
    view = finder.findRequiredView(source, R.id.tvCount, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tvCount, "field 'tvCount'");
  }

  /**
   * Clears all three view fields bound above.
   */
  @Override public void unbind(T target) {
    target.edtName = null;
    target.edtPhone = null;
    target.tvCount = null;
  }
}
