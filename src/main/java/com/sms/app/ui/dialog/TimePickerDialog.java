/*
 * Collects a date and then a time in a bottom dialog and hands the combined moment to a listener
 * as a Date. A single Calendar, seeded with the moment the dialog is built, is updated by the
 * change listeners of both pickers. The first confirm swaps the date picker for the time picker; a
 * second confirm delivers the calendar's time. Outside touches and back presses do not close it.
 */
package com.sms.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import butterknife.Bind;

import com.sms.app.R;
import com.callerix.library.utils.PhoneUtils;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialog extends Dialog implements View.OnClickListener {

    public interface TimePickerListener{
        public void onTimePicked(Date date);
    }

    /**
     * These annotations match the binder class, but init also assigns both fields itself with
     * findViewById.
     */
    @Bind(R.id.datePicker)
    DatePicker datePicker;
    @Bind(R.id.timePicker)
    TimePicker timePicker;

    private TimePickerListener _lis;
    /**
     * Shared by both pickers; fields the user never changes keep their values from creation, such
     * as seconds and milliseconds.
     */
    private Calendar mCal;
    /**
     * False during the date step, true once the first confirm has shown the time picker.
     */
    private boolean showTime;

    public TimePickerDialog(@NonNull Context context) {
        this(context, R.style.netLoadingDialog);
    }

    public TimePickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.dialog_time_picker);
        init();
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = PhoneUtils.getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
    }

    private void init(){
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvCfm).setOnClickListener(this);

        datePicker = (DatePicker) findViewById(R.id.datePicker);
        timePicker = (TimePicker) findViewById(R.id.timePicker);

        mCal = Calendar.getInstance();
        datePicker.init(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is passed straight through;
                // the hour and minute already set are kept.
                mCal.set(year,monthOfYear,dayOfMonth);
            }
        });

        // In 24-hour mode the hour arrives as 0 to 23, which matches HOUR_OF_DAY.
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int min) {
                mCal.set(Calendar.HOUR_OF_DAY,hour);
                mCal.set(Calendar.MINUTE,min);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvCfm:
                // In the two-step flow, the first confirm only switches the visible picker and
                // delivers nothing.
                if(!showTime){
                    datePicker.setVisibility(View.GONE);
                    timePicker.setVisibility(View.VISIBLE);
                    showTime = true;
                }else{
                    // The dialog closes only after the time has been handed to a listener.
                    if(_lis!=null){
                        _lis.onTimePicked(mCal.getTime());
                        dismiss();
                    }
                }

                break;
        }
    }

    public void setTimePickerListener(TimePickerListener listener) {
        _lis = listener;
    }
}
