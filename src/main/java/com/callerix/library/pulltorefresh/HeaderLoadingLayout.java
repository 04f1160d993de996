/*
 * Header variant of LoadingLayout that adds a last-updated line. The base constructor applies
 * RESET before mTimeView is found, which works because onStateChanged never touches mTimeView.
 */
package com.callerix.library.pulltorefresh;

import android.content.Context;
import android.widget.TextView;

import com.callerix.library.R;

/**
 * 下拉刷新头：下拉刷新 / 松开刷新 / 正在刷新，以及最后更新时间
 */
public class HeaderLoadingLayout extends LoadingLayout {

    private TextView mTimeView;

    public HeaderLoadingLayout(Context context) {
        super(context, R.layout.lib_pull_header, R.dimen.lib_pull_header_height);
        mTimeView = findViewById(R.id.lib_pull_time);
    }

    @Override
    protected void onStateChanged(State state) {
        switch (state) {
            case RELEASE_TO_REFRESH:
                show(R.string.lib_release_to_refresh, false);
                break;
            case REFRESHING:
                // Alpha is restored to full because onPull may have faded the content, and a
                // refresh from doPullRefreshing never calls onPull.
                mContent.setAlpha(1f);
                show(R.string.lib_refreshing, true);
                break;
            default:
                show(R.string.lib_pull_to_refresh, false);
                break;
        }
    }

    /**
     * 显示最后更新时间
     */
    public void setLastUpdatedLabel(CharSequence time) {
        // time fills the placeholder in lib_last_update, and the line is made visible from the
        // first call on.
        mTimeView.setText(getResources().getString(R.string.lib_last_update, time));
        mTimeView.setVisibility(VISIBLE);
    }
}
