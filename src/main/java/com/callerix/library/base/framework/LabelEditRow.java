/*
 * An input row that inflates its fixed layout into itself, finds the EditText in it, and applies
 * the tag's standard text, hint and inputType attributes to that EditText rather than to the row.
 * Callers read and write the input through the row or through the EditText itself.
 */
package com.callerix.library.base.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.callerix.library.R;

/**
 * 输入行
 * <br> 布局中的 android:text、android:hint、android:inputType 作用于输入框。
 */
public class LabelEditRow extends LinearLayout {

    /**
     * 按属性 id 升序排列（obtainStyledAttributes 的要求）
     */
    private static final int[] ANDROID_ATTRS = {android.R.attr.text, android.R.attr.hint, android.R.attr.inputType};

    private EditText mEditText;

    public LabelEditRow(Context context) {
        this(context, null);
    }

    public LabelEditRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The layout must hold an EditText with id lib_row_edit; its views are attached straight
        // to this row.
        View.inflate(context, R.layout.lib_label_edit_row, this);
        mEditText = findViewById(R.id.lib_row_edit);

        // Indices 0, 1 and 2 follow the order of ANDROID_ATTRS.
        TypedArray a = context.obtainStyledAttributes(attrs, ANDROID_ATTRS);
        mEditText.setText(a.getText(0));
        mEditText.setHint(a.getText(1));
        // inputType is set only when the tag gives one, so otherwise the EditText keeps the type
        // from its layout.
        if (a.hasValue(2)) {
            mEditText.setInputType(a.getInt(2, 0));
        }
        // The TypedArray must be recycled once read.
        a.recycle();
    }

    /**
     * 输入的内容
     */
    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public EditText getEditText() {
        return mEditText;
    }
}
