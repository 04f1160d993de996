/*
 * Wires the six view fields of the contact-picking fragment to views from its layout and releases
 * them again. bind looks up each id in source through the finder and casts the view to the field's
 * declared type. unbind clears the same fields so the fragment stops holding those views once its
 * layout is torn down.
 */
package com.sms.app.ui.fragment.contact;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sms.app.R;
import com.sms.app.ui.fragment.contact.common.IndexBar;
import com.callerix.library.views.LoadStatusBox;

// Generated code from Butter Knife. Do not modify!
public class SingleAddContactLocalFragment$$ViewBinder<T extends com.sms.app.ui.fragment.contact.SingleAddContactLocalFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a required one, so binding fails at the first id missing from the layout
   * instead of leaving a null field to fail later at use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    view = finder.findRequiredView(source, R.id.btnSend, "field 'btnSend'");
    target.btnSend = finder.castView(view, R.id.btnSend, "field 'btnSend'");
  }

  /**
   * Must null exactly the fields bind assigned; a field added to bind but left out here would keep
   * its view referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvStatus = null;
    target.loadStatusBox = null;
    target.edtSearch = null;
    target.recycleView = null;
    target.indexBar = null;
    target.btnSend = null;
  }
}
