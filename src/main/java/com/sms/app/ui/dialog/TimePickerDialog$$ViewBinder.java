/*
 * Binds TimePickerDialog's date and time picker fields through ButterKnife's finder, failing with
 * the quoted field name when a required view is missing, and clears both fields on unbind.
 */
package com.sms.app.ui.dialog;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import butterknife.ButterKnife;

import com.sms.app.R;

public class TimePickerDialog$$ViewBinder<T extends TimePickerDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent; castView then converts the view to the field's
    // picker type.
    view = finder.findRequiredView(source, R.id.datePicker, "field 'datePicker'");
    target.datePicker = finder.castView(view, R.id.datePicker, "field 'datePicker'");
    view = finder.findRequiredView(source, R.id.timePicker, "field 'timePicker'");
    target.timePicker = finder.castView(view, R.id.timePicker, "field 'timePicker'");
  }

  @Override
  public void unbind(T target) {
    target.datePicker = null;
    target.timePicker = null;
  }
}
