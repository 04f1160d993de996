/*
 * A tab button whose setters search the view tree below it for the first view of the wanted type
 * and fill that view in. Each setter returns this, so calls can be chained.
 */
package com.callerix.library.app.windows.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签按钮：图标 + 文字。图标与文字取自布局中它的第一个 ImageView 和第一个 TextView 子孙。
 */
public class VioletTabView extends LinearLayout {

    public VioletTabView(Context context) {
        super(context);
    }

    public VioletTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VioletTabView setIcon(int resId) {
        ImageView icon = findChild(this, ImageView.class);
        // Needs an ImageView somewhere below this view; with none, findChild returns null and this
        // call throws.
        icon.setImageResource(resId);
        return this;
    }

    public VioletTabView setLabel(int resId) {
        TextView label = findChild(this, TextView.class);
        label.setText(resId);
        return this;
    }

    /**
     * Pre-order depth-first search in child order: each child is tested, then its own subtree,
     * before the next sibling. For children [LinearLayout{ImageView A}, ImageView B] it returns A.
     */
    private static <T extends View> T findChild(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // isInstance also accepts subclasses, so for TextView an EditText or Button matches as
            // well.
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = findChild((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
