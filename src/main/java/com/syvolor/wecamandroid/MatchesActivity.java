/*
 * Shows the user's matches as a list that keeps loading as you scroll, fetching 50 profiles per
 * request from the profileMatches API. onCreate builds the views and sends the first request. The
 * success callback then appends the results to a list shared with the adapter and uses the page
 * size to decide whether scrolling may fetch more. Scrolling advances the offset by 50 and
 * requests again, and tapping a row opens that friend's profile. Failures show a dialog, and for
 * one error code its OK button opens the tags screen.
 */
package com.syvolor.wecamandroid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.adapter.MatchAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.MatchesInput;
import com.syvolor.wecamandroid.api.io.MatchesOutput;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.FooterSelectionSource;
import com.syvolor.wecamandroid.util.FwdEndlessScrollListener;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.List;

public class MatchesActivity extends NordaVikBaseActivity {
	private NordaVikApiClient caller;

	/**
	 * One list is shared with the adapter, which sees rows appended by setFriends, and with the
	 * click listener, which indexes it by row position.
	 */
	private List<Friend> friends;

	private ListView matchesFriendList;

	// variable to implement infinite scrolling
	private int next = 0;
	private MatchAdapter adapter;
	/**
	 * Stays false until a success response returns a full page of 50, so scrolling requests
	 * nothing before that or after a shorter page.
	 */
	private boolean isLoadMore;

	public static Handler gcmResponseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_header, R.layout.activity_matches,
				R.layout.layout_footer);

		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();

		initializeUI();
		initializeListener();

		// Indicate matches selection in footer
		findViewById(R.id.layout_footer_matches_button).setSelected(true);

		initializeBaseApiResponseHandler();

		// call api
		next = 0;

		showProgressBar();
		// The request is built synchronously here, so it carries offset 0.
		callMatchesApi();

		// The first scroll-triggered request then uses offset 51 (1 + 50).
		next = 1;

	}

	@Override
	protected void onStart() {
		super.onStart();
		// for flurry
		FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);

		initializeBaseApiResponseHandler();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Appends instead of replacing, so the pages accumulate. The adapter is created on the first
	 * non-empty page; after that it is only notified, since it holds this same list.
	 */
	private void setFriends(List<Friend> friends) {
		
		this.friends.addAll(friends);
		
		if (adapter == null) {
			adapter = new MatchAdapter(MatchesActivity.this, this.friends,
					imageLoader);
			matchesFriendList.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
	}

	private void initializeUI() {
		caller = NordaVikApiClient.getClient();

		friends = new ArrayList<Friend>();

		matchesFriendList = (ListView) findViewById(R.id.activity_matches_friends_list);

		matchesFriendList.setFastScrollEnabled(true);
	}

	private void initializeListener() {
		matchesFriendList
				.setOnScrollListener(new FwdEndlessScrollListener(25) {
					@Override
					public void onLoadMore(int page, int totalItemsCount) {

						if (isLoadMore) {
							next = next + 50;

							callMatchesApi();
						}

					}

				});

		matchesFriendList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes friends directly because the adapter was built on
						// that list.
						Friend currentFriend = friends.get(position);

						Intent i;

						i = new Intent(MatchesActivity.this,
								FriendProfileActivity.class);
						i.putExtra("footer_selection_enum",
								FooterSelectionSource.matches);
						i.putExtra("friend", currentFriend);

						startNewActivityWithIntent(i);

						// Tracking on Mixpanel
						mixpanel.track("Tapped User From Matches List", null);
					}
				});
	}

	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		super.apiSuccessResult(reqId, output, type);

		hideProgressBar();

		switch (type) {
		case profileMatches:
			MatchesOutput matchesOutput = (MatchesOutput) output;

			List<Friend> friends = matchesOutput.getUserProfiles();

			// A null list leaves isLoadMore unchanged. An empty one, even on a later page, shows
			// the toast.
			if (friends != null) {

				if (friends.size() > 0) {
					setFriends(friends);
				} else {
					showToastMessage(
							getString(R.string.no_nordavik_members_available),
							false);
				}

				// For example, a page of 50 allows another load, while 49 or 0 stops loading.
				if (friends.size() < 50) {
					isLoadMore = false;
				} else {
					isLoadMore = true;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
		super.apiFailureResult(reqId, error, type);
		hideProgressBar();

		switch (type) {
		case profileMatches:
			// The error code is compared case-insensitively with a string resource. Request code 0
			// sends the OK tap to the tags screen through singleButtonDialogClicked, and -1 does
			// nothing there.
			if (error.getErrorCode().equalsIgnoreCase(
					getString(R.string.tag_key_pat123)))
				showSingleButtonDialog("", error.getErrorMessage(),
						getString(R.string.ok), 0);
			else
				showSingleButtonDialog("", error.getErrorMessage(),
						getString(R.string.ok), -1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		// Tapping the matches footer button on this screen is ignored rather than passed to the
		// base handler.
		case R.id.layout_footer_matches_button:
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void singleButtonDialogClicked(int requestCode) {
		super.singleButtonDialogClicked(requestCode);
		switch (requestCode) {
		// 0 is the request code that apiFailureResult uses for the matching error code.
		case 0:
			// fire taggActivity intent here
			startActivity(TagsActivity.class);
			break;

		default:
			break;
		}
	}

	private void callMatchesApi() {

		// The page size of 50 must agree with the 50 checked in apiSuccessResult and the step used
		// in onLoadMore.
		MatchesInput input = new MatchesInput(keeper.getUserId(),
				keeper.getToken(), next, 50);

		caller.get(this, 1, "profileMatches", false, input,
				new MatchesOutput(), API_NAME.profileMatches, true);
	}
}
