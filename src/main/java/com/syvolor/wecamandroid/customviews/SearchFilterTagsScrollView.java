/*
 * The same single-row adapter strip as FriendsOfFriendsScrollView, with no behavior of its own;
 * the chips and their clicks come from the adapter's views.
 */
package com.syvolor.wecamandroid.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The strip of active search filter chips; a tap on a chip removes that filter.
 */
public class SearchFilterTagsScrollView extends FriendsOfFriendsScrollView {

	public SearchFilterTagsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
