// Stand-in for com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
// (RecyclerView-FlexibleDivider), written from its callers in com.sms.app: they chain
// new Builder(context).color(int).size(int).marginResId(leftRes, rightRes).build().
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a horizontal line of the given colour and height (px) under every item but the last, inset
 * by the left and right margins, and reserves that height below each such item.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mSize;
    private final int mLeftMargin;
    private final int mRightMargin;

    protected HorizontalDividerItemDecoration(Builder builder) {
        mPaint.setColor(builder.mColor);
        mPaint.setStyle(Paint.Style.FILL);
        mSize = builder.mSize;
        mLeftMargin = builder.mLeftMargin;
        mRightMargin = builder.mRightMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent.getChildAdapterPosition(view), parent)) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mLeftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - mRightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mSize, mPaint);
        }
    }

    private boolean hasDivider(int position, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // Only the adapter's last item is left without a divider; the stub ignores the layout
        // manager, unlike the library, which leaves out the whole last row of a GridLayoutManager.
        return position != RecyclerView.NO_POSITION && position < count - 1;
    }

    public static class Builder {
        private final Context mContext;
        /**
         * When color() is never called, this stub paints a fixed grey, whereas the library's
         * default divider is the theme's android.R.attr.listDivider drawable.
         */
        private int mColor = 0xffe0e0e0;
        private int mSize = 1;
        private int mLeftMargin;
        private int mRightMargin;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder color(@ColorInt int color) {
            mColor = color;
            return this;
        }

        /** Line height in pixels. */
        public Builder size(int size) {
            mSize = size;
            return this;
        }

        /** Left and right insets, as dimension resources. */
        public Builder marginResId(@DimenRes int leftMarginId, @DimenRes int rightMarginId) {
            mLeftMargin = mContext.getResources().getDimensionPixelSize(leftMarginId);
            mRightMargin = mContext.getResources().getDimensionPixelSize(rightMarginId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
