package com.syvolor.wecamandroid.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garlador.nordavik.R;

/**
 * This class is created for implementing PullToRefresh functionality.
 */
public class PullToRefreshIndexableListView extends ListView implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Whether there is a Fast Scroller with indexing
	 */
	private boolean mIsFastScrollEnabled = false;
	/**
	 * Instance for IndexScroller
	 */
	private IndexScroller mScroller = null;
	/**
	 * Gesture Detector for IndexScroller
	 */
	private GestureDetector mGestureDetector = null;
	/**
	 * Container for ListView header item.
	 */
	private LinearLayout headerViewContainer;
	/**
	 * Context of the class
	 */
	private Context context;
	/**
	 * Value of threshold to pull the ListView down.
	 */
	private final float THRESHHOLD_Y_VELOCITY = 200;
	/**
	 * Instance of PullToRefreshIndexableListViewListener used to indicate pull
	 * event
	 */
	private PullToRefreshIndexableListViewListener pullToRefreshListener;
	/**
	 * If the threshold of pulling down view is high enough start pull to
	 * refresh
	 */
	private boolean isThreshHoldEnough = false;
	/**
	 * last position of listview while scrolling.
	 */
	private int mLastFirstVisibleItem = 0;
	/**
	 * OnItemClickListener for handling listview item click event
	 */
	private OnItemClickListener onItemClickListener;

	/**
	 * Parameterized constructor
	 * 
	 * @param context
	 */
	public PullToRefreshIndexableListView(Context context) {
		super(context);
		// context must be set before initializeHeaderView, which inflates the header with it.
		this.context = context;
		initializeHeaderView();
		initializeOnItemClickListener();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#View(android.content.Context,
	 * android.util.AttributeSet)
	 */
	public PullToRefreshIndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initializeHeaderView();
		initializeOnItemClickListener();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#View(android.content.Context,
	 * android.util.AttributeSet, int)
	 */
	public PullToRefreshIndexableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initializeHeaderView();
		initializeOnItemClickListener();
	}

	/**
	 * Whether the IndexScroller is enabled.
	 * 
	 * @return true if the fast scroller is enabled
	 */
	public boolean isFastScrollEnabled() {
		return mIsFastScrollEnabled;
	}

	/**
	 * Method to initialize a new IndexScroller instance, if necessary, and
	 * redraw
	 * 
	 * @param enabled
	 *            , whether to display the Fast Scroller
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		mIsFastScrollEnabled = enabled;
		if (mIsFastScrollEnabled) {
			if (mScroller == null)
				mScroller = new IndexScroller(getContext(), this);
		} else {
			if (mScroller != null) {
				mScroller.hide();
				mScroller = null;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Overlay index bar
		if (mScroller != null)
			mScroller.draw(canvas);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Intercept ListView's touch event
		if (mScroller != null && mScroller.onTouchEvent(ev))
			return true;

		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(getContext(),
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							// When the user swipes, show the scrollbar
							// (if hidden)
							if (mScroller != null)
								mScroller.show();
							Log.e("View", "e1(x):" + e1.getX() + " e1(y)"
									+ e1.getY() + " e2(x):" + e2.getX()
									+ " e2(y):" + e2.getY() + " velox"
									+ velocityX + " veloy" + velocityY);
							// Fling velocity is in pixels per second and is positive for a
							// downward finger move. The flag stays set until an idle stop at the
							// top consumes it.
							if (velocityY > THRESHHOLD_Y_VELOCITY)
								isThreshHoldEnough = true;
							return super.onFling(e1, e2, velocityX, velocityY);
						}
					});
		}
		// The detector only watches for flings. Its result is ignored so normal scrolling still
		// goes to the ListView.
		mGestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListView#onInterceptTouchEvent(android.view.
	 * MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Handle ListView touch events.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView#setAdapter(android.widget.ListAdapter)
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The scroller gets the adapter only if fast scroll was enabled first, so enable it before
		// setAdapter.
		if (mScroller != null)
			mScroller.setAdapter(adapter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mScroller != null)
			mScroller.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Method to inflate and add the refreshing header.
	 */
	private void initializeHeaderView() {

		// Pull detection depends on this listener. Setting another OnScrollListener stops
		// refreshes.
		setOnScrollListener(this);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.headerViewContainer = (LinearLayout) inflater.inflate(
				R.layout.indexabl_listview_header, null);
		// The header is added before any adapter is set. It becomes position 0, which isOnTop and
		// onItemClick rely on. It is not selectable, so a tap on it reaches no item click.
		addHeaderView(headerViewContainer, null, false);
		hideRefreshingHeader();
	}

	/**
	 * @return {@link Boolean}, if listview is on top return true else return
	 *         false.
	 */
	private boolean isOnTop() {
		// An empty list has no children and never counts as on top. Position 0 is the header row.
		return (getChildCount() > 0) && getFirstVisiblePosition() == 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(
	 * android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		isOnTop();
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			Log.i("a", "scrolling stopped...");
			int currentFirstVisibleItem = getFirstVisiblePosition();
			// This is compared with the position recorded at the last idle stop. Only no movement
			// or an upward move may start a refresh.
			if (currentFirstVisibleItem > mLastFirstVisibleItem)
				Log.i("a", "scrolling down...");
			else if (currentFirstVisibleItem <= mLastFirstVisibleItem) {
				Log.i("a", "scrolling up...");
				// Refresh starts only when the list stops at the top after a fast enough downward
				// fling. The listener must be set, and it is told before the header appears. The
				// flag is cleared only here.
				if (isOnTop() && isThreshHoldEnough) {
					pullToRefreshListener.onPulled();
					showRefreshingHeader();
					isThreshHoldEnough = false;
				}
			}

			mLastFirstVisibleItem = currentFirstVisibleItem;
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.
	 * AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Method to display head of the listview.
	 */
	private void showRefreshingHeader() {
		headerViewContainer.setVisibility(View.VISIBLE);
		LayoutParams layoutParamsHeaderView = (LayoutParams) headerViewContainer
				.getLayoutParams();
		if (layoutParamsHeaderView == null) {
			// LayoutParams here is AbsListView.LayoutParams, the type a list header needs.
			layoutParamsHeaderView = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		layoutParamsHeaderView.height = LayoutParams.WRAP_CONTENT;
		headerViewContainer.setLayoutParams(layoutParamsHeaderView);

		RelativeLayout headerLayout = (RelativeLayout) headerViewContainer
				.findViewById(R.id.indexable_listview_header_parentview);
		headerLayout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParamsheaderLayout = (LinearLayout.LayoutParams) headerLayout
				.getLayoutParams();
		if (layoutParamsheaderLayout == null) {
			layoutParamsheaderLayout = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		layoutParamsheaderLayout.height = LayoutParams.WRAP_CONTENT;
		// topMargin is in pixels, not dp.
		layoutParamsheaderLayout.topMargin = 20;
		headerLayout.setLayoutParams(layoutParamsheaderLayout);
	}

	/**
	 * Method to hide the header from listview.
	 */
	private void hideRefreshingHeader() {

		LayoutParams layoutParamsHeaderView = (LayoutParams) headerViewContainer
				.getLayoutParams();
		if (layoutParamsHeaderView == null) {
			layoutParamsHeaderView = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		// The header collapses to zero height rather than leaving the list, so it always stays at
		// position 0.
		layoutParamsHeaderView.height = 0;
		headerViewContainer.setLayoutParams(layoutParamsHeaderView);

		// The header is found by position here but by id in showRefreshingHeader, so the
		// RelativeLayout must stay the container's first child.
		RelativeLayout headerLayout = (RelativeLayout) (headerViewContainer
				.getChildAt(0));
		LinearLayout.LayoutParams layoutParamsheaderLayout = (LinearLayout.LayoutParams) headerLayout
				.getLayoutParams();
		if (layoutParamsheaderLayout == null) {
			layoutParamsheaderLayout = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		layoutParamsheaderLayout.height = 0;
		layoutParamsheaderLayout.topMargin = 0;
		headerLayout.setVisibility(View.GONE);
	}

	/**
	 * Method to be called after data refresh.
	 */
	public void refreshCompleted() {
		// Call this once the work started by onPulled is done, on the UI thread, since it changes
		// views.
		hideRefreshingHeader();
	}

	/**
	 * {@code PullToRefreshIndexableListViewListener} to be used to initialize
	 * the listener.
	 * 
	 * @param listener
	 */
	public void setOnPulledToRefreshListener(
			PullToRefreshIndexableListViewListener listener) {
		this.pullToRefreshListener = listener;
	}

	/**
	 * Registers this view as the list's own item click listener.
	 */
	private void initializeOnItemClickListener() {
		// Because this implements AdapterView.OnItemClickListener and not the inner interface,
		// this call reaches the ListView setter. The public setOnItemClickListener below only
		// stores the caller's listener.
		setOnItemClickListener(this);
	}

	/**
	 * Initializing the {@link OnItemClickListener}
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * Interface to indicate pull event
	 * 
	 */
	public interface PullToRefreshIndexableListViewListener {
		public void onPulled();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android
	 * .widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtract one for the refresh header at position 0, so the first data row reaches the
		// caller as 0. A listener must be set before the first click.
		onItemClickListener.onItemClick(parent, view, position - 1, id);
	}

	/**
	 * Hides the refreshing header after a delay.
	 * 
	 */
	@SuppressWarnings("unused")
	private class HideProgBarAsyncTask extends AsyncTask<Void, Void, Void> {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// This sleeps off the UI thread. onPostExecute then hides the header on the UI
				// thread, even after an interrupt.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			hideRefreshingHeader();
			super.onPostExecute(result);
		}
	}

	/**
	 * Interface to communicate list item on click actions to the Activity,
	 * where this is used.
	 * 
	 */
	public interface OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id);
	}
}
