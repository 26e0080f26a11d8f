/*
 * Shows nearby members as a scrolling list that is filled page by page from the nearMe API.
 * onCreate sets up the views and listeners, then sends the first request. Each successful response
 * appends its members to the shared friends list, which the adapter reads directly. The response
 * also sets isLoadMore, depending on whether a full page of 50 came back, and the scroll listener
 * asks for more only while that flag is true. Tapping a row opens that member's profile, and the
 * map and grid buttons switch to sibling activities and close this one.
 */
package com.syvolor.wecamandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.adapter.NearMeListAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.NearMeInput;
import com.syvolor.wecamandroid.api.io.ProfileOutput;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.FooterSelectionSource;
import com.syvolor.wecamandroid.util.FwdEndlessScrollListener;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.List;

public class NearMeListActivity extends NordaVikBaseActivity {

	private ListView friendsNearMeListView;
	private List<Friend> friends;
	private TextView nearMeFooterButton;
	private Button nearMeMapButton;
	private Button nearMeGridButton;
	private Button nearMeListButton;

	private NordaVikApiClient caller;

	private NearMeListAdapter adapter;

	/**
	 * Paging value sent with each request. onCreate sends 0, then sets it to 1, and each load-more
	 * adds 50 before calling again.
	 */
	private int next;

	/**
	 * Stays false until a response returns at least 50 members, so scrolling before the first full
	 * page requests nothing.
	 */
	private boolean isLoadMore;

	@Override
	public void apiSuccessResult(int requestId, ApiOutput apiOutput,
			API_NAME apiName) {
		super.apiSuccessResult(requestId, apiOutput, apiName);
		hideProgressBar();
		switch (apiName) {
		case nearMe:
			List<Friend> nearMeFriendList = ((ProfileOutput) apiOutput)
					.getUserProfiles();
			// A null list leaves isLoadMore and the list untouched; an empty list shows the toast
			// and then turns loading off below.
			if (nearMeFriendList != null) {
				if (nearMeFriendList.size() > 0) {
					setFriends(nearMeFriendList);
				} else {
					showToastMessage(
							getString(R.string.no_nordavik_members_available),
							false);
				}

				// Compared against the page size 50 requested in callNearMeApi: 50 results keep
				// loading on, 49 turn it off.
				if (nearMeFriendList.size() < 50) {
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
	public void apiFailureResult(int requestId, ErrorObject errorObject,
			API_NAME apiName) {
		super.apiFailureResult(requestId, errorObject, apiName);
		hideProgressBar();
		switch (apiName) {
		case nearMe:
			showSingleButtonDialog("", errorObject.getErrorMessage(),
					getString(R.string.ok), -1);
			break;

		default:
			break;
		}

	}

	private void setFriends(List<Friend> friends) {
		// Appends rather than replaces, so earlier pages remain visible after a load-more.
		this.friends.addAll(friends);

		// The adapter is built on the first non-empty page around this same list object, so later
		// pages only need notifyDataSetChanged.
		if (adapter == null) {
			adapter = new NearMeListAdapter(this, NearMeListActivity.this.friends,
					imageLoader);
			friendsNearMeListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header, R.layout.activity_near_me_list,
				R.layout.layout_footer);
		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();
		initViewControls();
		initializeListeners();
		initializeBaseApiResponseHandler();
		// The value is read when the request is built inside callNearMeApi, so it is changed only
		// after that call.
		next = 0;
		showProgressBar();
		callNearMeApi();
		next = 1;
		mixpanel.track("Near Me List Mode", null);

	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
		// Registered again on every start, not only in onCreate, so responses still reach this
		// activity after it returns to the foreground.
		initializeBaseApiResponseHandler();
		keeper.setLastNearMeMode(0);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void callNearMeApi() {
		NearMeInput input = new NearMeInput(keeper.getUserId(),
				keeper.getToken(), next, 50, keeper
						.getUserLocationLatitude(), keeper
						.getUserLocationLongitude(), 0);
		// nearMe is the key that the success and failure handlers switch on.
		caller.get(this, 1, "users", false, input, new ProfileOutput(),
				API_NAME.nearMe, true);

	}

	private void initializeListeners() {
		friendsNearMeListView
				.setOnScrollListener(new FwdEndlessScrollListener(25) {

					@Override
					public void onLoadMore(int page, int totalItemsCount) {

						// Blocks further requests once a short page has arrived.
						if (isLoadMore) {
							next = next + 50;
							callNearMeApi();
						}
					}
				});

		friendsNearMeListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter holds this same list, so the row position indexes it
						// directly.
						Friend currentFriend = friends.get(position);
						Intent friendProfileIntent = new Intent(
								NearMeListActivity.this,
								FriendProfileActivity.class);
						friendProfileIntent.putExtra("friend", currentFriend);
						friendProfileIntent.putExtra("footer_selection_enum",
								FooterSelectionSource.nearMe);
						startNewActivityWithIntent(friendProfileIntent);
					}
				});

	}

	private void initViewControls() {
		caller = NordaVikApiClient.getClient();
		// Must exist before the first response arrives, because setFriends adds to it without a
		// null check.
		friends = new ArrayList<Friend>();
		friendsNearMeListView = (ListView) findViewById(R.id.activity_near_me_friends_list);
		nearMeFooterButton = (TextView) findViewById(R.id.layout_footer_near_me_button);
		nearMeFooterButton.setSelected(true);
		nearMeMapButton = (Button) findViewById(R.id.activity_near_me_map_button);
		nearMeGridButton = (Button) findViewById(R.id.activity_near_me_grid_button);
		nearMeListButton = (Button) findViewById(R.id.activity_near_me_list_button);
		nearMeListButton.setSelected(true);
		nearMeMapButton.setOnClickListener(NearMeListActivity.this);
		nearMeGridButton.setOnClickListener(NearMeListActivity.this);
		nearMeListButton.setOnClickListener(NearMeListActivity.this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_footer_near_me_button:
		case R.id.activity_near_me_list_button:
			// do nothing as the same list is being displayed
			break;
		case R.id.activity_near_me_map_button:
			startActivityWithClearTop(NearMeMapActivity.class);
			// Finishing here keeps only the newly chosen near-me view on the stack.
			finish();
			break;
		case R.id.activity_near_me_grid_button:
			startActivityWithClearTop(NearMeGridActivity.class);
			finish();
			break;
		default:
			// Any other id, such as header or footer controls, is passed to the base activity.
			super.onClick(view);
			break;
		}
	}

}
