/*
 * Letter index strip that splits its height evenly among the letters and draws each one centred in
 * its cell. A touch maps the finger's y to a cell and reports to the listener. On down it sends
 * onTouchingStart and onTouchingLetterChanged. During a move it sends onTouchingLetterChanged only
 * when the cell changes, and on up or cancel it sends onTouchingEnd. mTouchIndex carries the
 * current cell between events.
 */
package com.sms.app.ui.fragment.contact.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Vertical strip of index letters (A-Z and # until setNavigators gives others). Touching it tells
 * the listener which letter is under the finger: start, every change of letter, and end.
 */
public class IndexBar extends View {

    public interface OnTouchingLetterChangeListener {
        void onTouchingLetterChanged(String s);

        void onTouchingStart(String s);

        void onTouchingEnd(String s);
    }

    /**
     * Default letters, used until setNavigators replaces the list.
     */
    private List<String> mNavigators = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private OnTouchingLetterChangeListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cell under the finger, -1 when no touch is in progress; MOVE compares against it to report
     * only changes.
     */
    private int mTouchIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setNavigators(List<String> navigators) {
        // Stores the given list itself and redraws; later edits to that list show on the next
        // draw.
        mNavigators = navigators;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no letters nothing is drawn and touches are refused.
        if (mNavigators.isEmpty())
            return;
        // Example: 540 px high with 27 letters gives 20 px cells.
        float cell = (float) getHeight() / mNavigators.size();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mNavigators.size(); i++) {
            // Centres the glyphs vertically in cell i.
            float baseline = cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mNavigators.get(i), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mNavigators.isEmpty())
            return false;
        // Example: 540 px, 27 letters, y = 100 gives 100 / 540 * 27 = 5, which is "F".
        int index = (int) (event.getY() / getHeight() * mNavigators.size());
        // Clamped because the finger can move above or below the strip while the gesture
        // continues.
        index = Math.max(0, Math.min(mNavigators.size() - 1, index));
        String letter = mNavigators.get(index);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchIndex = index;
                if (mListener != null) {
                    mListener.onTouchingStart(letter);
                    // Down reports both start and the first letter, so a listener can react to the
                    // letter in one place.
                    mListener.onTouchingLetterChanged(letter);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (index != mTouchIndex) {
                    mTouchIndex = index;
                    if (mListener != null)
                        mListener.onTouchingLetterChanged(letter);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchIndex = -1;
                if (mListener != null)
                    mListener.onTouchingEnd(letter);
                break;
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }
}
