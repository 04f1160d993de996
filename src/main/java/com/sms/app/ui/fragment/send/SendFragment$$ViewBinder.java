/*
 * Binds SendFragment's views into its fields and wires its clicks, following ButterKnife's binder
 * contract. bind looks up each id in source, casts it to the field's type and stores it on target.
 * Seven clickable views get a debouncing listener that forwards the tapped view to target.click,
 * which then switches on the view id. These are tvClear, imgAdd and five layout ids that have no
 * field. unbind is meant to follow bind and only nulls the eight fields.
 */
package com.sms.app.ui.fragment.send;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sms.app.R;

/**
 * Fields are assigned directly on target, so SendFragment keeps them non-private and this binder
 * sits in the same package.
 */
public class SendFragment$$ViewBinder<T extends com.sms.app.ui.fragment.send.SendFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the inflated
    // layout, so every id looked up here must exist there.
    view = (View) finder.findRequiredView(source, R.id.edtPhone, "field 'edtPhone'");
    target.edtPhone = (EditText) finder.castView(view, R.id.edtPhone, "field 'edtPhone'");
    view = (View) finder.findRequiredView(source, R.id.edtContent, "field 'edtContent'");
    target.edtContent = (EditText) finder.castView(view, R.id.edtContent, "field 'edtContent'");
    view = (View) finder.findRequiredView(source, R.id.tvCount, "field 'tvCount'");
    target.tvCount = (TextView) finder.castView(view, R.id.tvCount, "field 'tvCount'");
    view = (View) finder.findRequiredView(source, R.id.phoneCount, "field 'phoneCount'");
    target.phoneCount = (TextView) finder.castView(view, R.id.phoneCount, "field 'phoneCount'");
    // tvClear is both stored and clickable, so its description names both the field and the
    // method.
    view = (View) finder.findRequiredView(source, R.id.tvClear, "field 'tvClear' and method 'click'");
    target.tvClear = (TextView) finder.castView(view, R.id.tvClear, "field 'tvClear'");
    // DebouncingOnClickListener ignores further taps until the first one has been handled, so a
    // quick double tap reaches click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.imgAdd, "field 'imgAdd' and method 'click'");
    target.imgAdd = (ImageView) finder.castView(view, R.id.imgAdd, "field 'imgAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tvSign, "field 'tvSign'");
    target.tvSign = (TextView) finder.castView(view, R.id.tvSign, "field 'tvSign'");
    view = (View) finder.findRequiredView(source, R.id.tvTail, "field 'tvTail'");
    target.tvTail = (TextView) finder.castView(view, R.id.tvTail, "field 'tvTail'");
    // Views bound only for clicks have no field, so unbind has nothing of theirs to clear.
    view = (View) finder.findRequiredView(source, R.id.lySign, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.lyTemplete, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.lyShuSign, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tips, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tvCfmSend, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.edtPhone = null;
    target.edtContent = null;
    target.tvCount = null;
    target.phoneCount = null;
    target.tvClear = null;
    target.imgAdd = null;
    target.tvSign = null;
    target.tvTail = null;
  }
}
