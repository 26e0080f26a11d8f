/*
 * Shows users matching a filtered search, taking the filter values from the launching intent and
 * showing each active filter as a tag in a horizontal bar. makeTags reads the extras into the
 * filter fields and tag list, then requests the first page. apiSuccessResult appends each page to
 * the shared friends list and decides whether scrolling may fetch more. removeItem clears the
 * filter behind a tag, empties the list and repeats the request from offset 0; the paging offset
 * next is shared by all three paths.
 */
package com.syvolor.wecamandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.adapter.SearchFilterFriendAdapter;
import com.syvolor.wecamandroid.adapter.SearchFilterFriendTagsAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.ProfileOutput;
import com.syvolor.wecamandroid.api.io.SearchFilterInput;
import com.syvolor.wecamandroid.bo.FilterTag;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.customviews.SearchFilterTagsScrollView;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.FooterSelectionSource;
import com.syvolor.wecamandroid.util.FwdEndlessScrollListener;
import com.syvolor.wecamandroid.util.Utils;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterFriendActivity extends NordaVikBaseActivity {

	private Button editTextSearchButton;
	private ImageView backImageView;

	private ListView friendList;
	private List<Friend> friends;
	private RelativeLayout inviteRelativeLayout;

	private SearchFilterTagsScrollView horizontalScrollView;

	private NordaVikApiClient caller;

	private SearchFilterFriendAdapter adapter;

	/**
	 * next is the offset sent with each request and is advanced by 50 in the scroll listener;
	 * stype is read from the intent and passed through unchanged.
	 */
	private int next, stype;
	private boolean isLoadMore;

	/**
	 * Ids stored in each FilterTag, so removeItem can tell which filter field a removed tag stands
	 * for.
	 */
	private final int AGE = 0, GENDER = 1, RELATIONSHIP = 2, INTERESTED_IN = 3, LOCATION = 4,
			FILTER_TEXT = 5;
	private String srt;
	/**
	 * Boxed so a filter can be set to null when its tag is removed or its intent value is blank; a
	 * missing extra leaves -1 instead.
	 */
	private Integer ageFrom, ageTo, gender, interestedIn, relationship;
	private String location, filterText;

	private ArrayList<FilterTag> tagsList;

	private SearchFilterFriendTagsAdapter tagsAdapter;

	private RelativeLayout tagsRelativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header, R.layout.activity_friends,
				R.layout.layout_footer);
		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();
		initializeUI();
		initializeListener();
		findViewById(R.id.layout_footer_search_button).setSelected(true);
		caller = NordaVikApiClient.getClient();
		initializeBaseApiResponseHandler();
		// Must run after initializeUI and after caller is set, because makeTags uses
		// tagsRelativeLayout and friends and calls callSearchFilterApi.
		getDataFromIntent();
		showSearchFilterTagsView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
		initializeBaseApiResponseHandler();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void getDataFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			makeTags(intent);
		}
	}

	private void showSearchFilterTagsView() {
		// The tags adapter is rebuilt from tagsList on each call rather than notified, so this
		// also redraws after a removal.
		if (tagsList == null || tagsList.isEmpty()) {
			tagsRelativeLayout.setVisibility(View.GONE);
			return;
		}
		tagsRelativeLayout.setVisibility(View.VISIBLE);
		tagsAdapter = new SearchFilterFriendTagsAdapter(
				SearchFilterFriendActivity.this, tagsList);
		horizontalScrollView.setAdapter(SearchFilterFriendActivity.this,
				tagsAdapter);
	}

	@Override
	public void removeItem(int tagId, int position) {
		// position must be the tag's index in tagsList; tagId, not position, picks which filter
		// field is cleared.
		tagsList.remove(position);
		showSearchFilterTagsView();
		switch (tagId) {
		case AGE:
			// One tag stands for the whole age range, so both bounds are cleared together.
			ageFrom = null;
			ageTo = null;
			break;

		case GENDER:
			gender = null;
			break;

		case RELATIONSHIP:
			relationship = null;
			break;

		case INTERESTED_IN:
			interestedIn = null;
			break;

		case LOCATION:
			location = null;
			break;

		case FILTER_TEXT:
			filterText = null;
			break;

		default:
			break;
		}
		showProgressBar();
		// Offset 0 and an empty list are needed before the request because addFriends appends;
		// without the clear, new results would follow the old ones.
		next = 0;
		friends.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		callSearchFilterApi();
		next = 1;
	}

	private void makeTags(Intent intent) {
		tagsList = new ArrayList<FilterTag>();
		// With no extras, no tags are made and no search request is sent.
		if (intent.getExtras() != null) {
			stype = intent.getIntExtra(
					"search_filter_stype", 0);
			filterText = intent
					.getStringExtra("search_filter_text");
			// Blank or whitespace-only text is stored as null, like an absent extra.
			if (filterText != null && filterText.trim().length() != 0) {
				FilterTag tag = new FilterTag();
				tag.setId(FILTER_TEXT);
				tag.setTag(filterText);
				tagsList.add(tag);
			}else{
				filterText= null; 
			}
			// Gender 1 gives a male tag and 0 a female tag; 2 becomes null with no tag, and a
			// missing extra stays -1 with no tag.
			gender = intent.getIntExtra(
					"search_filter_gender", -1);
			if (gender == 1) {
				FilterTag tag = new FilterTag();
				tag.setId(GENDER);
				tag.setTag(getString(R.string.male_text));
				tagsList.add(tag);
			} else if (gender == 0) {
				FilterTag tag = new FilterTag();
				tag.setId(GENDER);
				tag.setTag(getString(R.string.female_text));
				tagsList.add(tag);
			} else if (gender == 2) {
				gender = null;
			}
			ageFrom = intent.getIntExtra(
					"search_filter_age_from", -1);
			ageTo = intent.getIntExtra(
					"search_filter_age_to", -1);
			// A tag appears only when both bounds are present, e.g. 18 and 30 give the age text
			// followed by "18-30".
			if (ageFrom != -1 && ageTo != -1) {
				FilterTag tag = new FilterTag();
				tag.setId(AGE);
				tag.setTag(getString(R.string.age_text) + " " + ageFrom + "-"
						+ ageTo);
				tagsList.add(tag);
			}
			location = intent
					.getStringExtra("search_filter_location");
			if (location != null && location.trim().length() != 0) {
				FilterTag tag = new FilterTag();
				tag.setId(LOCATION);
				tag.setTag(location);
				tagsList.add(tag);
			}else{
				location = null; 
			}
			relationship = intent
					.getIntExtra(
							"search_filter_relationship",
							-1);
			if (relationship != -1) {
				FilterTag tag = new FilterTag();
				tag.setId(RELATIONSHIP);
				// The relationship value is used as an index into the array from
				// Utils.getRelationshipList, so it must be within that array.
				tag.setTag(Utils.getRelationshipList(this)[relationship]);
				tagsList.add(tag);
			}
			interestedIn = intent
					.getIntExtra(
							"search_filter_interested_in",
							-1);
			if (interestedIn != -1) {
				FilterTag tag = new FilterTag();
				tag.setId(INTERESTED_IN);
				tag.setTag(getString(R.string.friend_interested_in_text) + " "
						+ Utils.getInterestedList(this)[interestedIn]);
				tagsList.add(tag);
			}
			if (tagsList.isEmpty()) {
				tagsRelativeLayout.setVisibility(View.GONE);
			}
			// The first page is requested only here, once all filter fields are read.
			showProgressBar();
			next = 0;
			callSearchFilterApi();
			next = 1;
		}
	}

	private void addFriends(List<Friend> friends) {
		// The adapter holds this same list, so appending and notifying is enough after the first
		// page.
		this.friends.addAll(friends);
		if (adapter == null) {
			adapter = new SearchFilterFriendAdapter(this, this.friends,
					imageLoader);
			friendList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void initializeUI() {
		friendList = (ListView) findViewById(R.id.activity_friend_list_search_filter_friends_list);
		friendList.setFastScrollEnabled(true);
		inviteRelativeLayout = (RelativeLayout) findViewById(R.id.activity_friend_list_invite_friends_cell_layout);
		inviteRelativeLayout.setVisibility(View.GONE);
		findViewById(R.id.add_friend_divider).setVisibility(View.GONE);
		findViewById(R.id.activity_friend_list_layout_search).setVisibility(
				View.GONE);
		findViewById(R.id.topLayout).setVisibility(View.VISIBLE);
		friendList.setVisibility(View.VISIBLE);
		editTextSearchButton = (Button) findViewById(R.id.activity_friend_list_editText_search_button);
		friends = new ArrayList<Friend>();
		horizontalScrollView = (SearchFilterTagsScrollView) findViewById(R.id.activity_friend_list_btn_invite_button_horizontalView);
		tagsRelativeLayout = (RelativeLayout) findViewById(R.id.activity_friends_tag_layout);
		backImageView = (ImageView) findViewById(R.id.back_imgview);

	}

	private void initializeListener() {
		editTextSearchButton.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes friends directly, which relies on list rows matching the
				// friends list one to one.
				Friend currentFriend = friends.get(position);
				Intent i = new Intent(SearchFilterFriendActivity.this,
						FriendProfileActivity.class);
				i.putExtra("friend", currentFriend);
				i.putExtra("footer_selection_enum", FooterSelectionSource.search);
				startNewActivityWithIntent(i);
			}
		});

		friendList.setOnScrollListener(new FwdEndlessScrollListener(25) {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// isLoadMore is true only after a full page of 50, so a short page stops further
				// requests.
				if (isLoadMore) {
					next = next + 50;
					callSearchFilterApi();
				}
			}
		});
	}

	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		super.apiSuccessResult(reqId, output, type);
		hideProgressBar();
		switch (type) {
		case searchFilter:
			ProfileOutput profileOutput = (ProfileOutput) output;
			List<Friend> friendList = profileOutput.getUserProfiles();
			// If the response has no list, isLoadMore keeps its previous value.
			if (friendList != null) {
				if (friendList.size() > 0) {
					addFriends(friendList);
				} else {
					showToastMessage(getString(R.string.no_nordavik_members_match),
							false);
				}
				// 50 matches the page size sent in callSearchFilterApi; e.g. 50 results allow
				// another page, 12 results end paging, and an empty page shows the no-match toast
				// and also ends it.
				if (friendList.size() < 50) {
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
		// Failures of friend and searchFilter requests are shown the same way, as a one-button
		// dialog with the error message.
		case friend:
			showSingleButtonDialog("", error.getErrorMessage(),
					getString(R.string.ok), -1);
			break;

		case searchFilter:
			showSingleButtonDialog("", error.getErrorMessage(),
					getString(R.string.ok), -1);
			break;

		default:
			break;
		}
	}

	/** Requests a page of users matching the current filters. */
	private void callSearchFilterApi() {
		// Arguments are positional: next is the offset and 50 the page size, followed by the
		// filter fields as they stand.
		SearchFilterInput input = new SearchFilterInput(
				keeper.getUserId(), keeper.getToken(),
				next,
				50,
				stype, srt, filterText, ageFrom, ageTo, gender,
				interestedIn, relationship, location);
		// The API_NAME.searchFilter value passed here is what the switches in apiSuccessResult and
		// apiFailureResult match on.
		caller.get(this, 1, "users", false, input, new ProfileOutput(),
				API_NAME.searchFilter, true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_imgview:
			super.onBackPressed();
			// falls through so the base class also handles the click
		default:
			super.onClick(v);
			break;
		// Clicks on the footer search button do nothing here, since it is marked as the selected
		// footer item in onCreate.
		case R.id.layout_footer_search_button:
			break;
		}
	}

}
