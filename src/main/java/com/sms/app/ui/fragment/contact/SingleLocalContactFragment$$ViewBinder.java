/*
 * Connects a SingleLocalContactFragment to its inflated layout: bind looks up five required views
 * by id and stores them in the target's fields, and sends clicks on the send button to
 * target.click; unbind clears those same fields.
 */
package com.sms.app.ui.fragment.contact;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sms.app.R;
import com.sms.app.ui.fragment.contact.common.IndexBar;
import com.callerix.library.views.LoadStatusBox;

public class SingleLocalContactFragment$$ViewBinder<T extends SingleLocalContactFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, so every bound id must exist in
    // the layout; castView then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tvStatus, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.loadStatusBox, "field 'loadStatusBox'");
    target.loadStatusBox = finder.castView(view, R.id.loadStatusBox, "field 'loadStatusBox'");
    view = finder.findRequiredView(source, R.id.edtSearch, "field 'edtSearch'");
    target.edtSearch = finder.castView(view, R.id.edtSearch, "field 'edtSearch'");
    view = finder.findRequiredView(source, R.id.recycleView, "field 'recycleView'");
    target.recycleView = finder.castView(view, R.id.recycleView, "field 'recycleView'");
    view = finder.findRequiredView(source, R.id.indexBar, "field 'indexBar'");
    target.indexBar = finder.castView(view, R.id.indexBar, "field 'indexBar'");
    // The send button is looked up only to attach a listener and is never stored, so unbind has no
    // field to clear for it.
    view = finder.findRequiredView(source, R.id.btnSend, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled; the click listener set in bind stays on the button view.
    target.tvStatus = null;
    target.loadStatusBox = null;
    target.edtSearch = null;
    target.recycleView = null;
    target.indexBar = null;
  }
}
