/*
 * Generated ButterKnife binder: bind looks up the pull-to-refresh list and the empty-state layout
 * in the inflated view and assigns them to the fragment's fields, and unbind nulls both fields
 * again so the fragment stops holding those views.
 */
package com.sms.app.ui.fragment.contact;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.sms.app.R;
import com.callerix.library.pulltorefresh.PullToRefreshListView;

public class AddContactCloudFragment$$ViewBinder<T extends AddContactCloudFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.pullLv, "field 'pullLv'");
		target.pullLv = (PullToRefreshListView) finder.castView(view, R.id.pullLv, "field 'pullLv'");
		view = (View) finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
		target.emptyView = (RelativeLayout) finder.castView(view, R.id.emptyView, "field 'emptyView'");
	}

	/**
	 * Called when the fragment's views are released; both references go back to null.
	 */
	@Override public void unbind(T target) {
		target.pullLv = null;
		target.emptyView = null;
	}
}
