/*
 * Generated ButterKnife binder for the contact picker container: bind finds the radio tabs, the
 * pager, the back button and the three title text views in the inflated layout and stores them on
 * the fragment, while unbind nulls every one of those six fields. The fields must be bound before
 * initViewOrData runs, since that method attaches listeners to them.
 */
package com.sms.app.ui.fragment.contact;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sms.app.R;

public class AddContactFragment$$ViewBinder<T extends AddContactFragment> implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView treats every view as mandatory, and castView then checks its type; the
	 * quoted field name goes into the error message when a lookup or cast fails.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
		target.radioGroup = (RadioGroup) finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
		view = (View) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
		target.viewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'viewPager'");
		view = (View) finder.findRequiredView(source, R.id.sendBack, "field 'sendBack'");
		target.sendBack = (RelativeLayout) finder.castView(view, R.id.sendBack, "field 'sendBack'");
		view = (View) finder.findRequiredView(source, R.id.textPhone, "field 'textPhone'");
		target.textPhone = (TextView) finder.castView(view, R.id.textPhone, "field 'textPhone'");
		view = (View) finder.findRequiredView(source, R.id.textAll, "field 'textAll'");
		target.textAll = (TextView) finder.castView(view, R.id.textAll, "field 'textAll'");
		view = (View) finder.findRequiredView(source, R.id.textSure, "field 'textSure'");
		target.textSure = (TextView) finder.castView(view, R.id.textSure, "field 'textSure'");
	}

	/**
	 * Nulling each bound field releases the view references once the fragment's view is gone.
	 */
	@Override public void unbind(T target) {
		target.radioGroup = null;
		target.viewPager = null;
		target.sendBack = null;
		target.textPhone = null;
		target.textAll = null;
		target.textSure = null;
	}
}
