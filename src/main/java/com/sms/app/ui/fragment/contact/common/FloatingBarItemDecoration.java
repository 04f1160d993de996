/*
 * Section header decoration for a RecyclerView driven by a LinearLayoutManager. getItemOffsets
 * reserves a bar's height above each header position, and onDraw paints the bars in those gaps.
 * onDrawOver then paints the current section's bar again at the top, over the rows. All three read
 * the shared headers map as it is at draw time.
 */
package com.sms.app.ui.fragment.contact.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import java.util.Map;

/**
 * Draws a header bar above every position the map names (position -> initial) and keeps the
 * header of the top row's section floating at the top, pushed up by the next one. The map is
 * read on every draw, so callers refill the same instance.
 */
public class FloatingBarItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Adapter position to section title; this is the caller's map, not a copy.
     */
    private Map<Integer, String> mHeaders;
    private int mBarHeight;
    private int mTextLeft;
    private Paint mBgPaint = new Paint();
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatingBarItemDecoration(Context context, Map<Integer, String> headers) {
        mHeaders = headers;
        mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics());
        mTextLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        mBgPaint.setColor(0xfff2f2f2);
        mTextPaint.setColor(0xff999999);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only header rows get the extra top space; every other position gets none.
        outRect.set(0, mHeaders.containsKey(position) ? mBarHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Painted under the row, in the gap getItemOffsets left above its top.
            if (mHeaders.containsKey(position))
                drawBar(c, parent, child.getTop() - mBarHeight, mHeaders.get(position));
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Needs a LinearLayoutManager or a subclass, since the cast fails otherwise.
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(first);
        String title = null;
        // Keeps the last entry, in the map's iteration order, whose position is at or before
        // first, so it finds the section only if the map iterates positions in ascending order;
        // e.g. {0:"A", 5:"B", 9:"C"} with first 7 gives "B".
        for (Map.Entry<Integer, String> entry : mHeaders.entrySet()) {
            if (entry.getKey() <= first)
                title = entry.getValue();
        }
        // Nothing is drawn when no row is laid out yet or no header starts at or before it.
        if (holder == null || title == null)
            return;
        int top = parent.getPaddingTop();
        // Example: bar 84 px, padding 0, the next row is a header and the top row's bottom is at
        // 50; top becomes -34, so the bar slides up by the part already covered.
        int bottom = holder.itemView.getBottom();
        // The next section's bar pushes this one up once the top row's bottom passes under it.
        if (mHeaders.containsKey(first + 1) && bottom < top + mBarHeight)
            top = bottom - mBarHeight;
        drawBar(c, parent, top, title);
    }

    private void drawBar(Canvas c, RecyclerView parent, int top, String title) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mBarHeight, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Text starts mTextLeft in from the left padding, with its baseline placed so the glyphs
        // are centred vertically in the bar.
        c.drawText(title, parent.getPaddingLeft() + mTextLeft, top + mBarHeight / 2f - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
