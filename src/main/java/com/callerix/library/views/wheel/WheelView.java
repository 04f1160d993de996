/*
 * Vertical wheel picker that draws the adapter's texts as fixed-height rows, with the row at
 * mScrollY centred between two lines. A drag moves mScrollY, and rounding mScrollY picks
 * mCurrentItem. On release mScrollY snaps to that item. setViewAdapter resets both to the first
 * item.
 */
package com.callerix.library.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：竖直显示 5 行，中间一行（两条分隔线之间）为当前项。
 * 上下拖动切换，松手后停在最近的一项上。
 */
public class WheelView extends View {

    /**
     * Rows the measured height makes room for; drawing also shows rows lying up to one row height
     * outside the view.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem = 0;
    /** 滚动距离（像素），第 i 项居中时为 i * 行高 */
    private float mScrollY = 0;
    /**
     * Y of the previous touch event, so each move adds only the distance since then.
     */
    private float mLastY;

    private final int mItemHeight;
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 40dp in pixels, e.g. 120 at a density of 3.
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    /**
     * Selection and scroll go back to item 0, since old positions may not exist in the new
     * adapter.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        mScrollY = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 当前选中项的下标（与 adapter 的下标一致）
     */
    public int getCurrentItem() {
        return mCurrentItem;
    }

    private int getItemsCount() {
        // With no adapter the wheel is empty: nothing is drawn and touches are not handled.
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows plus padding, e.g. 5 * 120 = 600 px; resolveSize lets an EXACTLY spec, or a
        // smaller AT_MOST one, win.
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);

        int count = getItemsCount();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifts the baseline so the glyphs are centred on the row centre instead of sitting on
        // it.
        float baselineOffset = -(fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < count; i++) {
            // Item i is centred when mScrollY is i * row height, e.g. row 120 and mScrollY 240:
            // item 2 at centerY, item 3 at centerY + 120.
            float itemCenterY = centerY + i * mItemHeight - mScrollY;
            if (itemCenterY < -mItemHeight || itemCenterY > getHeight() + mItemHeight) {
                continue;
            }
            mTextPaint.setColor(i == mCurrentItem ? 0xFF333333 : 0xFF999999);
            CharSequence text = mAdapter.getItemText(i);
            if (text == null) {
                text = "";
            }
            String shown = TextUtils.ellipsize(text, mTextPaint,
                    getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END).toString();
            canvas.drawText(shown, centerX, itemCenterY + baselineOffset, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getItemsCount();
        // Returning false with no items leaves the touch to other views.
        if (count == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up (smaller y) increases mScrollY and brings later items to the centre.
                mScrollY += mLastY - event.getY();
                mLastY = event.getY();
                // Clamped between item 0 and the last item, e.g. 10 items at 120 px gives 0 to
                // 1080.
                mScrollY = Math.max(0, Math.min(mScrollY, (count - 1) * mItemHeight));
                // Nearest item, e.g. 190 / 120 = 1.58 rounds to 2.
                mCurrentItem = Math.round(mScrollY / mItemHeight);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Jumps straight to the current item's exact position, with no animation.
                mScrollY = mCurrentItem * mItemHeight;
                invalidate();
                break;
        }
        return true;
    }
}
