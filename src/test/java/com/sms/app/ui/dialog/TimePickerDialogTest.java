/*
 * Tests the two-step TimePickerDialog and the checkable ContactMoveItem on a plain Activity. The
 * dialog takes a date first, then a time, and calls its listener with one Date only at the second
 * confirm. Cancel closes it without a call. The item shows its title and keeps its inner CheckBox
 * in step with its checked state.
 */
package com.sms.app.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sms.app.R;
import com.sms.app.testing.TestApp;
import com.sms.app.ui.widget.ContactMoveItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogTest {

    @After
    public void tearDown() {
        TestApp.closeActivities();
    }

    @Test
    public void confirmSwapsToTheTimeThenHandsDateAndTimeOnAndCancelCloses() {
        Activity activity = TestApp.openActivity(Activity.class, null).get();
        TimePickerDialog dialog = new TimePickerDialog(activity);
        List<Date> picked = new ArrayList<>();
        dialog.setTimePickerListener(picked::add);
        dialog.show();
        DatePicker date = dialog.findViewById(R.id.datePicker);
        TimePicker time = dialog.findViewById(R.id.timePicker);
        // DatePicker months count from zero, so 4 is May, and the expected text below reads
        // 2030-05-06.
        date.updateDate(2030, 4, 6);
        // The first confirm only swaps the date picker for the time picker, so the listener must
        // not fire yet.
        dialog.findViewById(R.id.tvCfm).performClick();
        assertEquals(View.GONE, date.getVisibility());
        assertEquals(View.VISIBLE, time.getVisibility());
        assertTrue(picked.isEmpty());
        time.setHour(21);
        time.setMinute(5);
        dialog.findViewById(R.id.tvCfm).performClick();
        // The listener received exactly the picked day and 21:05, and the second confirm also
        // closed the dialog.
        assertEquals("2030-05-06 21:05", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(picked.get(0)));
        assertFalse(dialog.isShowing());

        TimePickerDialog other = new TimePickerDialog(activity);
        other.setTimePickerListener(picked::add);
        other.show();
        // Cancel on a fresh dialog must close it without adding to picked, which still holds only
        // the first result.
        other.findViewById(R.id.tvCancel).performClick();
        assertFalse(other.isShowing());
        assertEquals(1, picked.size());
    }

    @Test
    public void contactMoveItemShowsItsTitleAndMirrorsItsCheckedState() {
        ContactMoveItem item = new ContactMoveItem(TestApp.openActivity(Activity.class, null).get());
        item.setTitle("老客户");
        assertEquals("老客户", ((TextView) item.findViewById(R.id.tvName)).getText().toString());
        // toggle makes the item checked and its CheckBox is expected to follow; setChecked(false)
        // must clear the box again.
        item.toggle();
        assertTrue(item.isChecked());
        assertTrue(((CheckBox) item.findViewById(R.id.checkBox)).isChecked());
        item.setChecked(false);
        assertFalse(((CheckBox) item.findViewById(R.id.checkBox)).isChecked());
    }
}
