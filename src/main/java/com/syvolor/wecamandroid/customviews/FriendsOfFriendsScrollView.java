/*
 * Shows all of an adapter's views side by side in one horizontal row, without recycling. The
 * scroll view's single LinearLayout child is created on first use and refilled on every setAdapter
 * call.
 */
package com.syvolor.wecamandroid.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip that shows every view of an adapter in a row. The views handle their own
 * clicks.
 */
public class FriendsOfFriendsScrollView extends HorizontalScrollView {

	public FriendsOfFriendsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Rebuilds the row from the adapter on every call, so click listeners bound to positions stay
	 * current.
	 */
	public void setAdapter(Context context, Adapter adapter) {
		if (getChildCount() == 0) {
			// HorizontalScrollView takes only one child, so the row is added once; a
			// LinearLayout's default horizontal orientation lines the views up.
			addView(new LinearLayout(context), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		LinearLayout row = (LinearLayout) getChildAt(0);
		row.removeAllViews();
		// A null convertView makes the adapter build every view anew; a count of 0 leaves the row
		// empty.
		for (int i = 0; i < adapter.getCount(); i++)
			row.addView(adapter.getView(i, null, row));
	}
}
