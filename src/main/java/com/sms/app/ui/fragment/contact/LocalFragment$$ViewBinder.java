/*
 * Binds the contact list screen's views to LocalFragment. Five required views are looked up in the
 * source, cast, and stored in the fragment's fields. The send button gets no field, only a click
 * listener that forwards to the fragment's click method. unbind nulls those five fields so the
 * fragment no longer holds the views.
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

public class LocalFragment$$ViewBinder<T extends LocalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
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
    // The text "method 'click'" labels the error raised if the button is missing; the button is
    // only wired, not stored.
    view = finder.findRequiredView(source, R.id.btnSend, "method 'click'");
    // ButterKnife's debouncing listener drops a second click arriving before the first is handled,
    // so one tap sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * The send button's listener is not removed here, only the stored view fields are cleared.
   */
  @Override
  public void unbind(T target) {
    target.tvStatus = null;
    target.loadStatusBox = null;
    target.edtSearch = null;
    target.recycleView = null;
    target.indexBar = null;
  }
}
