/*
 * List row for picking a contact: it inflates its layout into itself, shows a name through
 * setTitle and mirrors its Checkable state onto an inner CheckBox.
 */
package com.sms.app.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sms.app.R;

public class ContactMoveItem extends LinearLayout implements Checkable {
    private TextView tvName;
    private CheckBox mCheckbox;
    /**
     * Read by isChecked; setChecked keeps the inner CheckBox in step with it.
     */
    private boolean isChecked;

    public ContactMoveItem(Context context) {
        this(context, null);
    }

    public ContactMoveItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root puts the layout's views directly inside this
        // LinearLayout, so the lookups below find them.
        View.inflate(context, R.layout.item_contact_move, this);
        tvName = (TextView) findViewById(R.id.tvName);
        mCheckbox = (CheckBox) findViewById(R.id.checkBox);
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        mCheckbox.setChecked(checked);
    }

    public void setTitle(String label) {
        tvName.setText(label);
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the CheckBox is updated along with the field.
        setChecked(!isChecked);
    }
}
