/*
 * Card for one recharge option: setDataSource fills in the original price, discounted price and
 * message count, and setChecked switches the card between red selected and gray unselected
 * styling. Both shorter constructors pass through to the three-argument one, so inflation and view
 * lookup happen once.
 */
package com.sms.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sms.app.R;
import com.sms.app.entity.RechargeItemEntity;

public class RechargeItemView extends LinearLayout implements Checkable {
    View lyTop;
    TextView tvOriginAmt;
    TextView tvDisAmt;
    TextView tvCount;
    View layout;
    private boolean isChecked;

    public RechargeItemView(Context context) {
        this(context, null, 0);
    }

    public RechargeItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RechargeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.item_recharge, this);
        tvOriginAmt = (TextView) findViewById(R.id.tvOriginAmt);
        tvDisAmt = (TextView) findViewById(R.id.tvDisAmt);
        tvCount = (TextView) findViewById(R.id.tvCount);
        lyTop = findViewById(R.id.lyTop);
        layout = findViewById(R.id.layout);

        // Shows the original price struck through.
        tvOriginAmt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        layout.setBackgroundResource(isChecked ? R.drawable.white_red_border_radius : R.drawable.white_gray_border_radius);
        lyTop.setBackgroundResource(isChecked ? R.drawable.shape_red_radius_top : R.drawable.shape_gray_radius_top);
        // Selected cards show the discount amount in white over the red top; unselected ones show
        // it in the red 0xFFFF4F51 over the gray top.
        tvDisAmt.setTextColor(isChecked ? Color.WHITE : 0xFFFF4F51);
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        // Flips the field, then reapplies it through setChecked, which also redraws the
        // backgrounds.
        isChecked = !isChecked;
        setChecked(isChecked);
    }

    public void setDataSource(RechargeItemEntity item) {
        // Each value is joined with a unit text, e.g. discount_money 10 gives 10 followed by the
        // currency suffix; item must not be null.
        tvOriginAmt.setText("原价" + item.original_money + "元");
        tvDisAmt.setText(item.discount_money + "元");
        tvCount.setText(item.msg_num + "条");
    }
}
