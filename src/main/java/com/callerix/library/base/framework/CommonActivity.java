/*
 * Host Activity that shows exactly one Fragment, named by class in the launching Intent. start()
 * packs the class name and an optional argument Bundle into extras. setupViewData(), called from
 * the base class's onCreate, builds a bare FrameLayout container and creates the Fragment in it on
 * first creation only. A back press is first offered to that Fragment.
 */
package com.callerix.library.base.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.callerix.library.R;

/**
 * 通用页面：承载一个 Fragment
 * <br> start(context, XxxFragment.class[, args]) 打开本页，新建该 Fragment 并以 args 为参数放入容器。
 * <br> 返回键先交给实现了 OnBackPressedListener 的 Fragment。
 */
public class CommonActivity extends VioletBaseActivity {

    public static final String EXTRA_FRAGMENT = "extra_fragment_class";
    public static final String EXTRA_ARGUMENTS = "extra_fragment_arguments";

    public static void start(Context context, Class<? extends Fragment> fragmentClass) {
        start(context, fragmentClass, null);
    }

    public static void start(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        Intent intent = new Intent(context, CommonActivity.class);
        // Only the class name travels in the Intent; Fragment.instantiate builds the class by
        // reflection, so it needs a public no-argument constructor.
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        if (args != null) {
            intent.putExtra(EXTRA_ARGUMENTS, args);
        }
        // A non-Activity context, such as the application, needs NEW_TASK, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void setupViewData() {
        super.setupViewData();
        FrameLayout container = new FrameLayout(this);
        // The fixed id lets findFragmentById find the fragment here and in onBackPressed, and lets
        // the FragmentManager put a restored fragment back into the same container.
        container.setId(R.id.lib_fragment_container);
        setContentView(container);
        // 重建时 FragmentManager 已恢复原来的 Fragment，不再新建
        if (getSupportFragmentManager().findFragmentById(R.id.lib_fragment_container) == null) {
            String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
            Bundle args = getIntent().getBundleExtra(EXTRA_ARGUMENTS);
            // args is null when start was called without a Bundle.
            Fragment fragment = Fragment.instantiate(this, name, args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lib_fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.lib_fragment_container);
        // The default back handling is skipped only if the fragment implements the listener and
        // returns true.
        if (fragment instanceof OnBackPressedListener && ((OnBackPressedListener) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
