/*
 * Base for the pull header and footer. It inflates a layout into itself, finds the content, hint
 * and progress views by shared ids, and reads its content height from a dimension. State changes
 * go through setState, which calls the subclass's onStateChanged only when the state differs. The
 * constructor applies RESET once while mState stays NONE.
 */
package com.callerix.library.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callerix.library.R;

/**
 * 刷新头和加载尾的共同部分：一行提示文字、一个进度圈，按状态切换
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private State mState = State.NONE;
    private final int mContentSize;
    protected View mContent;
    protected TextView mHintView;
    protected ProgressBar mProgress;

    public LoadingLayout(Context context, int layoutRes, int contentSizeRes) {
        super(context);
        View.inflate(context, layoutRes, this);
        mContent = findViewById(R.id.lib_pull_content);
        mHintView = findViewById(R.id.lib_pull_hint);
        mProgress = findViewById(R.id.lib_pull_progress);
        mContentSize = getResources().getDimensionPixelSize(contentSizeRes);
        // This runs during construction, before subclass fields are assigned, so overrides may
        // rely only on the views found above.
        onStateChanged(State.RESET);
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void setState(State state) {
        // A repeated state is ignored, so the container can call setState on every move event
        // without redoing the hint.
        if (mState != state) {
            mState = state;
            onStateChanged(state);
        }
    }

    /**
     * 内容（提示和进度）的高度
     */
    @Override
    public int getContentSize() {
        return mContentSize;
    }

    /**
     * 拉动时内容随拉出的比例渐显
     */
    @Override
    public void onPull(float scale) {
        // Example: scale 0.5 gives alpha 0.5; values above 1 or below 0 are clamped.
        mContent.setAlpha(Math.min(1f, Math.max(0f, scale)));
    }

    /**
     * 按状态设置提示文字和进度圈
     */
    protected abstract void onStateChanged(State state);

    protected void show(int hintRes, boolean progress) {
        mHintView.setText(hintRes);
        mProgress.setVisibility(progress ? VISIBLE : GONE);
    }
}
