/*
 * A title bar made of three TextViews from lib_title_bar: left button, title and right button.
 * Each setTitleBar overload ends in the six-argument one, which shows the bar, applies the colour
 * style, sets the title and resets both buttons. setButton shows a button only when it has an icon
 * or text, and the resource overloads turn id 0 into a null text.
 */
package com.callerix.library.base.framework;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.library.R;

/**
 * 标题栏：左按钮（返回或自定义）、居中标题、右按钮（图标和/或文字）
 * <br> 各方法中资源 id 为 0 表示没有该项。
 */
public class TitleBar extends RelativeLayout {

    private TextView mLeft;
    private TextView mTitle;
    private TextView mRight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.lib_title_bar, this);
        mLeft = findViewById(R.id.lib_title_left);
        mTitle = findViewById(R.id.lib_title_text);
        mRight = findViewById(R.id.lib_title_right);
        // Starts in the theme-colour style until setTitleBar picks one.
        setStyle(false);
    }

    /**
     * @param back     是否显示返回按钮（点击即按下返回键）
     * @param titleRes 标题
     */
    public void setTitleBar(boolean back, int titleRes) {
        setTitleBar(back, false, text(titleRes), 0, null, null);
    }

    public void setTitleBar(boolean back, String title) {
        setTitleBar(back, false, title, 0, null, null);
    }

    /**
     * @param light true 为浅色样式（白底深色字），false 为主题色样式
     */
    public void setTitleBar(boolean back, boolean light, String title) {
        setTitleBar(back, light, title, 0, null, null);
    }

    /**
     * @param rightIconRes 右按钮图标
     * @param rightTextRes 右按钮文字
     * @param listener     右按钮点击
     */
    public void setTitleBar(boolean back, int titleRes, int rightIconRes, int rightTextRes, OnClickListener listener) {
        setTitleBar(back, false, text(titleRes), rightIconRes, text(rightTextRes), listener);
    }

    public void setTitleBar(boolean back, boolean light, String title, int rightIconRes, String rightText, OnClickListener listener) {
        // Shows the bar again even if setNoTitle hid it, for example one built from configNoTitle
        // arguments.
        setVisibility(VISIBLE);
        setStyle(light);
        mTitle.setText(title);
        if (back) {
            // The back button has the lib_back text and no icon, and a click calls the hosting
            // Activity's onBackPressed, so CommonActivity's fragment hook still applies.
            setLeft(0, getContext().getString(R.string.lib_back), v -> {
                // When the Context is not an Activity, the click does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            });
        } else {
            // Hidden and with its listener removed.
            mLeft.setVisibility(GONE);
            mLeft.setOnClickListener(null);
        }
        // The right button is always reset: with icon 0 and no text it is hidden.
        setButton(mRight, rightIconRes, rightText, listener);
    }

    /**
     * 替换左按钮
     */
    public void setLeft(int iconRes, String text, OnClickListener listener) {
        // Overrides the left button set by setTitleBar; a later setTitleBar resets it again.
        setButton(mLeft, iconRes, text, listener);
    }

    /**
     * 隐藏标题栏
     */
    public void setNoTitle() {
        setVisibility(GONE);
    }

    private void setButton(TextView button, int iconRes, String text, OnClickListener listener) {
        // The icon is the left compound drawable; 0 removes it.
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        button.setText(text);
        button.setOnClickListener(listener);
        // Icon 0 with null or empty text hides the button, but the listener stays set on the
        // hidden view.
        button.setVisibility(iconRes == 0 && TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private void setStyle(boolean light) {
        setBackgroundResource(light ? R.color.lib_title_bg_light : R.color.lib_title_bg);
        // One colour for all three texts; compound drawables are not tinted by it.
        int color = getResources().getColor(light ? R.color.lib_title_text_light : R.color.lib_title_text);
        mLeft.setTextColor(color);
        mTitle.setTextColor(color);
        mRight.setTextColor(color);
    }

    private String text(int res) {
        return res == 0 ? null : getContext().getString(res);
    }
}
