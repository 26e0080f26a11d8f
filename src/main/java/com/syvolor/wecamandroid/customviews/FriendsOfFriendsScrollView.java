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

	public FriendsOfFriendsScrollView(Context context) {
		super(context);
	}

	public FriendsOfFriendsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FriendsOfFriendsScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Rebuilds the row from the adapter on every call, so click listeners bound to positions stay
	 * current.
	 */
	public void setAdapter(Context context, Adapter adapter) {
		LinearLayout row;
		if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
			row = (LinearLayout) getChildAt(0);
			row.removeAllViews();
		} else {
			removeAllViews();
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		for (int i = 0; i < adapter.getCount(); i++)
			row.addView(adapter.getView(i, null, row));
	}
}
