package com.callerix.library.base.framework;

/**
 * CommonActivity 承载的 Fragment 实现它即可先处理返回键
 */
public interface OnBackPressedListener {
    /**
     * @return true 已处理，Activity 不再执行默认返回
     */
    boolean onBackPressed();
}
