/*
 * A text row that inflates its layout into itself and copies the tag's android:text and
 * android:hint onto the inner TextView with id lib_row_text; setText changes that text later.
 */
package com.callerix.library.base.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.library.R;

/**
 * 选择行：文字（android:text / android:hint），右侧箭头
 */
public class LabelTextRow extends LinearLayout {

    /**
     * 按属性 id 升序排列（obtainStyledAttributes 的要求）
     */
    private static final int[] ANDROID_ATTRS = {android.R.attr.text, android.R.attr.hint};

    private TextView mText;

    public LabelTextRow(Context context) {
        this(context, null);
    }

    public LabelTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View.inflate(context, R.layout.lib_label_text_row, this);
        mText = findViewById(R.id.lib_row_text);

        TypedArray a = context.obtainStyledAttributes(attrs, ANDROID_ATTRS);
        // An attribute left out gives null, which clears that text or hint.
        mText.setText(a.getText(0));
        mText.setHint(a.getText(1));
        // The TypedArray must be recycled once read.
        a.recycle();
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }
}
