/*
 * Shows two lists of trending tags, hottest and near the user, and opens a user list filtered by
 * whichever tag is tapped. On creation the activity loads any cached trending data from keeper
 * into output, builds the screen, then fetchTrendingData shows that cache at once (or a progress
 * bar) and always requests fresh tags. A successful trendingTags response is saved back to keeper
 * as JSON and passed to setDataInUI, which rebuilds both lists and creates or refreshes their
 * adapters. The click listeners index into the same list fields, so they always read the lists
 * last given to the adapters.
 */
package com.syvolor.wecamandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.syvolor.wecamandroid.adapter.TrendingTagsAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.TrendingTagsInput;
import com.syvolor.wecamandroid.api.io.TrendingTagsOutput;
import com.syvolor.wecamandroid.bo.TrendingTag;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.List;

public class TrendingActivity extends NordaVikBaseActivity {
	/**
	 * Replaced by new ArrayList objects on every setDataInUI call and stay null until the first
	 * one.
	 */
	private List<TrendingTag> hottestTrendingList;
	private List<TrendingTag> trendingNearMeList;
	private ListView hottestTrendingListView;

	private ListView trending_near_meListView;
	private TrendingTagsAdapter hottestTrendingAdapter;
	private TrendingTagsAdapter trendingNearMeAdapter;

	// Cached trending data from the last successful request
	protected TrendingTagsOutput output;

	private NordaVikApiClient caller = NordaVikApiClient.getClient();

	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		super.apiSuccessResult(reqId, output, type);

		switch (type) {
		case trendingTags:
			// The cast holds because fetchTrendingData passes a TrendingTagsOutput for
			// API_NAME.trendingTags.
			TrendingTagsOutput trendingTagsOutput = (TrendingTagsOutput) output;
			// Saving the response here lets initializeTrendingData show it on the next creation
			// before the network answers.
			keeper.setTrendingData(new Gson().toJson(trendingTagsOutput));
			setDataInUI(trendingTagsOutput);
			break;
		default:
			break;
		}

	}

	/**
	 * A null response still yields two empty lists, so both adapters are set and the list views
	 * are cleared rather than left unset.
	 */
	private void setDataInUI(TrendingTagsOutput trendingTagsOutput) {
		hottestTrendingList = new ArrayList<TrendingTag>();
		trendingNearMeList = new ArrayList<TrendingTag>();
		if (trendingTagsOutput != null) {
			hottestTrendingList.addAll(trendingTagsOutput.getHottestTagsList());
			trendingNearMeList.addAll(trendingTagsOutput.getNearMeTagsList());
		}
		setUpAdapter();
	}

	@Override
	public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
		super.apiFailureResult(reqId, error, type);
		// Shown with an empty title, the server's message and a single OK button.
		showSingleButtonDialog("", error.getErrorMessage(), getString(R.string.ok), -1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before fetchTrendingData, which decides between cached display and progress bar
		// from output.
		initializeTrendingData();
		setContentView(R.layout.layout_header, R.layout.activity_trending, R.layout.layout_footer);
		setSideMenuNavOption(IAppConstant.SideMenuNavOptions.trending);
		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();
		// Must precede addListeners and fetchTrendingData, since both use the list views found
		// here.
		initLayoutElements();
		addListeners();

		fetchTrendingData();

	}
	
	@Override
	protected void onStart() {
	  super.onStart();
	  // Paired with onEndSession in onStop so each visible period is one Flurry session.
	  FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	}

	private void addListeners() {
		hottestTrendingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position matches the list because the adapter is built or refreshed from this
				// same list.
				TrendingTag currentTag = hottestTrendingList.get(position);
				String tag = currentTag.getTag();
				Intent intent = new Intent(TrendingActivity.this, UsersListActivity.class);
				intent.putExtra("user_search_enum_type", IAppConstant.UserListSources.tags);
				intent.putExtra("tag", currentTag.getTag());
				startActivityWithIntent(intent);
				mixpanel.track("Hottest Trending tapped", null);
			}

		});
		
		trending_near_meListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TrendingTag currentTag = trendingNearMeList.get(position);
				String tag = currentTag.getTag();
				Intent intent = new Intent(TrendingActivity.this, UsersListActivity.class);
				intent.putExtra("user_search_enum_type", IAppConstant.UserListSources.tags);
				intent.putExtra("tag", currentTag.getTag());
				startActivityWithIntent(intent);
				mixpanel.track("Hottest Trending tapped", null);
			}

		});

	}

	private void initLayoutElements() {

		hottestTrendingListView = (ListView) findViewById(R.id.hottestTrending_lstvw);

		trending_near_meListView = (ListView) findViewById(R.id.trending_near_me_lstlvw);

	}

	private void fetchTrendingData() {

		// Cached data is drawn immediately; the request below is still sent in both branches.
		if (output != null) {
			setDataInUI(output);
		} else {// Progress show
			showProgressBar();
		}

		initializeBaseApiResponseHandler();

		TrendingTagsInput input = new TrendingTagsInput(keeper.getToken(), keeper.getUserId());

		// Request id 1 arrives back as reqId in apiSuccessResult or apiFailureResult.
		caller.get(this, 1, "getTrendingTags", false, input, new TrendingTagsOutput(), API_NAME.trendingTags, true);

	}

	private void setUpAdapter() {

		// The first call creates and attaches each adapter; later calls hand it the new list and
		// notify it, so the list view keeps one adapter.
		if (hottestTrendingAdapter == null) {
			hottestTrendingAdapter = new TrendingTagsAdapter(hottestTrendingList, this, imageLoader);
			hottestTrendingListView.setAdapter(hottestTrendingAdapter);
		} else {
			hottestTrendingAdapter.refreshTagList(hottestTrendingList);
			hottestTrendingAdapter.notifyDataSetChanged();
		}

		if (trendingNearMeAdapter == null) {
			trendingNearMeAdapter = new TrendingTagsAdapter(trendingNearMeList, this, imageLoader);
			trending_near_meListView.setAdapter(trendingNearMeAdapter);
		} else {
			trendingNearMeAdapter.refreshTagList(trendingNearMeList);
			trendingNearMeAdapter.notifyDataSetChanged();
		}

	}

	private void initializeTrendingData() {
		// Null when nothing has been cached, which makes fetchTrendingData show the progress bar.
		output = keeper.getTrendingData();
	}

}
