/*
 * Turns scroll callbacks into paged load requests. The loading flag blocks requests until the item
 * count grows past previousTotal, and a shrinking count restarts paging from page 0. Subclasses
 * must append items in onLoadMore, or no further request fires.
 */
package com.syvolor.wecamandroid.util;

import android.widget.AbsListView;

/**
 * Calls onLoadMore once each time the list nears its end, then waits until the list has grown.
 */
public abstract class FwdEndlessScrollListener implements AbsListView.OnScrollListener {

	private int visibleThreshold;
	private int currentPage = 0;
	private int previousTotal = 0;
	private boolean loading = true;

	public FwdEndlessScrollListener(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount < previousTotal) {
			// The list was cleared or reloaded
			currentPage = 0;
			previousTotal = totalItemCount;
			loading = true;
		}
		if (loading && totalItemCount > previousTotal) {
			loading = false;
			previousTotal = totalItemCount;
		}
		// With 50 items, 10 visible and a threshold of 5, a request fires once firstVisibleItem
		// reaches 35.
		if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
			loading = true;
			currentPage++;
			onLoadMore(currentPage, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public abstract void onLoadMore(int page, int totalItemsCount);
}
