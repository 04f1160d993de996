package com.sms.app.ui.widget.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.sms.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom dialog picking a time between a start and an end ("yyyy-MM-dd HH:mm") in columns
 * year / month / day / hour / minute; each column only offers what keeps the time inside the
 * bounds. Confirm hands the time back in the same pattern.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final int MONTH = 1, DAY = 2;

    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private Dialog mDialog;
    private ResultHandler mHandler;
    private int[] mStart, mEnd;
    /** year, month (0-11), day, hour, minute of the current choice */
    private int[] mValues;
    private NumberPicker[] mPickers;
    private boolean mLoop;

    public CustomDatePicker(Context context, ResultHandler handler, String startTime, String endTime) {
        mHandler = handler;
        mStart = toValues(startTime);
        mEnd = toValues(endTime);
        mValues = mStart.clone();

        mDialog = new Dialog(context, R.style.netLoadingDialog);
        mDialog.setContentView(R.layout.custom_date_picker);
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        mPickers = new NumberPicker[]{find(R.id.datePickerYear), find(R.id.datePickerMonth),
                find(R.id.datePickerDay), find(R.id.datePickerHour), find(R.id.datePickerMinute)};
        for (int i = 0; i < mPickers.length; i++) {
            final int column = i;
            mPickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                mValues[column] = newVal - (column == MONTH ? 1 : 0);
                update();
            });
        }
        mDialog.findViewById(R.id.datePickerCancel).setOnClickListener(v -> mDialog.dismiss());
        mDialog.findViewById(R.id.datePickerCfm).setOnClickListener(v -> {
            mHandler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                    mValues[0], mValues[1] + 1, mValues[2], mValues[3], mValues[4]));
            mDialog.dismiss();
        });
        showSpecificTime(false);
    }

    /** Whether the columns go round from their last value to their first. */
    public void setIsLoop(boolean isLoop) {
        mLoop = isLoop;
    }

    /** Shows or hides the hour and minute columns; hidden, they keep the time given to show(). */
    public void showSpecificTime(boolean show) {
        mDialog.findViewById(R.id.datePickerTime).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Opens on the given time, moved inside the bounds when it lies outside. */
    public void show(String time) {
        mValues = toValues(time);
        update();
        mDialog.show();
    }

    /**
     * Sets every column's range from the columns before it: a column is bounded by the start
     * (end) only while all columns before it equal the start's (end's), then keeps its value
     * inside that range.
     */
    private void update() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < mPickers.length; i++) {
            int min = atStart ? mStart[i] : (i == DAY ? 1 : 0);
            int max = atEnd ? mEnd[i] : naturalMax(i);
            mValues[i] = Math.max(min, Math.min(max, mValues[i]));
            int offset = i == MONTH ? 1 : 0;
            NumberPicker picker = mPickers[i];
            picker.setMinValue(0);
            picker.setMaxValue(max + offset);
            picker.setMinValue(min + offset);
            picker.setValue(mValues[i] + offset);
            picker.setWrapSelectorWheel(mLoop);
            atStart &= mValues[i] == mStart[i];
            atEnd &= mValues[i] == mEnd[i];
        }
    }

    private int naturalMax(int column) {
        if (column == DAY) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(mValues[0], mValues[MONTH], 1);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return column == MONTH ? 11 : column == 3 ? 23 : 59;
    }

    private int[] toValues(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(mFormat.parse(time));
        } catch (ParseException e) {
            throw new IllegalArgumentException("not yyyy-MM-dd HH:mm: " + time, e);
        }
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++)
            values[i] = calendar.get(FIELDS[i]);
        return values;
    }

    private NumberPicker find(int id) {
        return (NumberPicker) mDialog.findViewById(id);
    }
}
