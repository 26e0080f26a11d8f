/*
 * Shows the signed-in user's friends as a sorted, searchable pull-to-refresh list loaded from the
 * local FriendDao, and offers an invite panel when no friends are found. Data enters the screen
 * three ways: a DB read in onCreate, a pull-to-refresh sync whose API result is stored and then
 * re-read, and GCM broadcasts or handler messages that either reload everything or patch single
 * rows in place. checkFriendDb decides between progress bar, list and invite panel, and
 * refereshFriendsView keeps one list instance shared with the adapter. A one-time help tutorial
 * walks through a chain of overlay steps over the screen and side menu.
 */
package com.syvolor.wecamandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.adapter.FriendAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.FriendsOutput;
import com.syvolor.wecamandroid.api.io.FriendsSyncInput;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.customviews.ProfileBg;
import com.syvolor.wecamandroid.customviews.PullToRefreshIndexableListView;
import com.syvolor.wecamandroid.dao.FriendDao;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.FooterSelectionSource;
import com.garlador.nordavik.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendsActivity extends NordaVikBaseActivity {

	/**
	 * Static so code outside this activity can post to it through getGcmResponseHandler; it is
	 * null while no instance has created it.
	 */
	public static Handler gcmResponseHandler;
	private NordaVikApiClient caller;

	private List<Friend> friends;
	private FriendAdapter adapter;
	private EditText searchFriendEditText;
	private ImageView inviteImageView;
	private Button searchActionButton;
	private RelativeLayout inviteRelativeLayout;
	/**
	 * Static, so every reference reaches the view set by the most recent call to initializeUI.
	 */
	private static PullToRefreshIndexableListView friendListView;
	private Comparator<Friend> byName;
	/**
	 * True until the first GCM broadcast arrives; that first broadcast reloads the whole list, and
	 * later ones patch only the listed friends.
	 */
	private boolean isFirstTime = true;

	private PullToRefreshIndexableListView.PullToRefreshIndexableListViewListener pullToRefreshListener = new PullToRefreshIndexableListView.PullToRefreshIndexableListViewListener() {
		@Override
		public void onPulled() {
			syncFriend();
		}
	};

	/**
	 * Listens for the app's notification broadcast action, registered in onCreate and unregistered
	 * in onDestroy.
	 */
	private BroadcastReceiver gcmNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (isFirstTime) {
					isFirstTime = false;
					hideProgressBar();
					refereshFriendsView();
				} else {
					// Each id in the extra is matched against the loaded list by uId; a match is
					// replaced in place with a fresh DB copy, so sort order and indexes stay as
					// they are. Ids not in the list are ignored, and a missing extra does nothing.
					long[] arrayOfFriendIds = intent
							.getLongArrayExtra("friendListArray");
					if (arrayOfFriendIds != null) {
						for (int i = 0; i < arrayOfFriendIds.length; i++) {
							for (int j = 0; j < friends.size(); j++) {
								if (arrayOfFriendIds[i] == friends.get(j)
										.getuId()) {
									FriendDao friendDao = FriendDao
											.getInstance();
									Friend newFriend = friendDao
											.getFriendBasedOnUID(
													friends.get(j).getuId()
															+ "",
													FriendsActivity.this);
									Friend oldFriend = friends.get(j);
									friends.remove(j);
									friends.add(j, newFriend);
									checkListCellIsVisible((j + 1), newFriend,
											oldFriend);
									// Stops at the first match, so one id updates at most one row.
									break;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Converts a list position to a child index by subtracting the first visible position,
		// e.g. position 5 with first visible 3 gives child 2; rows off screen yield null and are
		// left for the adapter to draw from the updated list.
		private void checkListCellIsVisible(int i, Friend newFriend,
				Friend oldFriend) {
			View v = friendListView.getChildAt(i
					- friendListView.getFirstVisiblePosition());

			if (v != null) {
				adapter.setData(v, newFriend, oldFriend);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Builds the screen from header, body and footer layouts; the views they provide must
		// exist before the UI and listeners are wired.
		setContentView(R.layout.layout_header, R.layout.activity_friends,
				R.layout.layout_footer);

		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();

		initializeUI();
		initializeListener();
		initializeComparator();

		findViewById(R.id.layout_footer_friends_button).setSelected(true);
		caller = NordaVikApiClient.getClient();
		initializeBaseApiResponseHandler();
		// The receiver is registered before the first DB read, so a broadcast arriving during
		// startup still takes the first-time full reload path.
		registerReceiver(gcmNotificationReceiver, new IntentFilter(
				IAppConstant.getNotificationBroadCastAction()));
		initializeGcmResponseHandler();
		checkFriendDb(); // load the friends from the DB
		manageHelpTutorial();
	}
	
	/**
	 * Shows the tutorial only if the stored flag says it was never launched.
	 */
	private void manageHelpTutorial() {
		if(!keeper.isHelpTutorialLaunch()) {
			showHelpTutorial();
		}
	}

	private void showHelpTutorial() {
		// The flag is saved before the first step is shown, so a tutorial that is dismissed or
		// interrupted is not offered again.
		keeper.setHelpTutorialLaunch(true);
		new HelpTutorial().showWelcomeHelpTutorial();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	private void initializeGcmResponseHandler() {
		// Created only while the static field is null. onDestroy clears it, so an instance opened
		// after that one is gone gets its own.
		if (gcmResponseHandler == null) {
			gcmResponseHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					refereshFriendsView();
					// Returning false leaves the message to the Handler's own handleMessage as
					// well.
					return false;
				}
			});
		}
	}

	@Override
	protected void refereshFriendsView() {
		// Rereads the DB with the current search text, then ends any pull-to-refresh animation.
		checkFriendDb();
		friendListView.refreshCompleted();
	}

	private void initializeComparator() {

		byName = new Comparator<Friend>() {
			@Override
			public int compare(Friend lhs, Friend rhs) {

				return lhs.getNm().compareToIgnoreCase(rhs.getNm());
			}
		};
	}

	/**
	 * Reads friends matching the trimmed search text, with double quotes escaped as
	 * backslash-quote before the DAO query. With no rows and a DB sync in progress it shows the
	 * progress bar; with rows it fills the list; with no rows and no sync it shows the invite
	 * panel instead.
	 */
	private void checkFriendDb() {
		FriendDao friendDao = FriendDao.getInstance();
		List<Friend> friends = friendDao.getFriends(this,
				searchFriendEditText.getText().toString().trim()
						.replace("\"", "\\\""));
		if ((friends == null || friends.size() <= 0)
				&& isSyncDBProcessRunning) {
			showProgressBar();
		} else {
			if ((friends != null && friends.size() > 0)) {
				setFriends(friends);
			} else {
				manageFriendsView();
			}
		}
	}

	/**
	 * Unlike checkFriendDb, an empty result here only hides the list and leaves the invite panel
	 * as it was.
	 */
	private void setFriends(List<Friend> friends) {
		if (friends != null && friends.size() > 0) {
			refereshFriendsView(friends);
		} else {
			friendListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the invite panel and shows the list, then copies the rows into this.friends.
	 */
	private void refereshFriendsView(List<Friend> friends) {
		inviteRelativeLayout.setVisibility(View.GONE);
		findViewById(R.id.add_friend_divider).setVisibility(View.GONE);
		searchFriendEditText.setFocusable(true);
		friendListView.setVisibility(View.VISIBLE);

		// The existing list is cleared and refilled rather than replaced, because the adapter was
		// built on this instance; notifyDataSetChanged is then enough to redraw.
		if (this.friends != null) {
			this.friends.clear();
			this.friends.addAll(friends);
		} else
			this.friends = friends;
		// Sorting by name ignoring case puts "alice" and "Bob" in that order.
		Collections.sort(this.friends, byName);
		if (adapter == null) {

			adapter = new FriendAdapter(this, this.friends, imageLoader);
			friendListView.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
	}

	/**
	 * Empty state: the invite cell and its divider become visible, the list is hidden and the
	 * search box cannot take focus.
	 */
	private void manageFriendsView() {
		inviteRelativeLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.add_friend_divider).setVisibility(View.VISIBLE);
		searchFriendEditText.setFocusable(false);
		friendListView.setVisibility(View.GONE);
	}

	private void initializeUI() {
		friendListView = (PullToRefreshIndexableListView) findViewById(R.id.activity_friend_list_friends_list);
		friendListView.setFastScrollEnabled(true);
		searchFriendEditText = (EditText) findViewById(R.id.activity_friend_list_search_editText);

		inviteImageView = (ImageView) findViewById(R.id.activity_friend_list_btn_invite_button);

		inviteRelativeLayout = (RelativeLayout) findViewById(R.id.activity_friend_list_invite_friends_cell_layout);

		searchActionButton = (Button) findViewById(R.id.activity_friend_list_editText_search_button);
		searchActionButton.setOnClickListener(this);
		inviteImageView.setOnClickListener(this);
		inviteRelativeLayout.setOnClickListener(this);
		// Every text change re-queries the DB and swaps the button icon: a cross while text is
		// present, a search glass when empty.
		searchFriendEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String searchFriendsText = searchFriendEditText.getText()
						.toString().trim();
				filterFriends(searchFriendsText);
				// Uses the untrimmed length, so text of only spaces still shows the cross although
				// the query matches everything.
				if (searchFriendEditText.getText().toString().length() > 0) {
					searchActionButton
							.setBackgroundResource(R.drawable.cross_icon_selector);
				} else {
					searchActionButton
							.setBackgroundResource(R.drawable.search_icon);
				}

				// Tracks an analytics event on every keystroke, not once per search.
				mixpanel.track("Performed Friend Search", null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		friendListView.setOnPulledToRefreshListener(pullToRefreshListener);
	}

	protected void filterFriends(String searchFriendsText) {
		FriendDao friendDao = FriendDao.getInstance();
		List<Friend> friends = friendDao.getFriends(this,
				searchFriendsText.replace("\"", "\\\""));

		setFriends(friends);
	}

	private void initializeListener() {
		friendListView
				.setOnItemClickListener(new PullToRefreshIndexableListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked row's Friend is passed to the profile screen along with the
						// footer source, so that screen knows the friends tab opened it.
						Friend currentFriend = friends.get(position);
						Intent i = new Intent(FriendsActivity.this,
								FriendProfileActivity.class);
						i.putExtra("friend", currentFriend);
						i.putExtra("footer_selection_enum",
								FooterSelectionSource.friends);
						startNewActivityWithIntent(i);
						hideTopOuterView();
					}
				});
		manageKeyBoardHide(R.id.activity_friend_list_friends_list);
		manageKeyBoardHide(R.id.outer_friends_activity_layout);
	}

	/**
	 * Both sync types store the output through manageFriendDb before checkFriendDb rereads it;
	 * only the pull-to-refresh sync also ends the refresh animation.
	 */
	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		super.apiSuccessResult(reqId, output, type);
		hideProgressBar();
		switch (type) {
		case syncFriend:
			manageFriendDb((FriendsOutput) output);
			checkFriendDb();
			friendListView.refreshCompleted();
			break;
		case syncFriendUpdate:
			manageFriendDb((FriendsOutput) output);
			checkFriendDb();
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
		case friend:
			showSingleButtonDialog("", error.getErrorMessage(),
					getString(R.string.ok), -1);
			break;
		case syncFriend:
			// Ends the pull-to-refresh animation so the list does not stay in the refreshing state
			// after a failed sync.
			friendListView.refreshCompleted();
			showSingleButtonDialog("", error.getErrorMessage(),
					getString(R.string.ok), -1);
			break;
		default:
			break;
		}
	}

	public static Handler getGcmResponseHandler() {
		return gcmResponseHandler;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(gcmNotificationReceiver);
		// Also clears the static handler, so posts made after this point reach no instance.
		gcmResponseHandler = null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.activity_friend_list_btn_invite_button:
		case R.id.activity_friend_list_invite_friends_cell_layout:
			callInviteFriends();
			mixpanel.track("Invite Friends Taped", null);
			break;
		case R.id.activity_friend_list_editText_search_button:
			// Clearing the text fires the TextWatcher, which re-queries with an empty search and
			// restores the search icon.
			searchFriendEditText.setText("");
			break;
		case R.id.layout_footer_friends_button:
			// Already on the friends tab, so its footer button is consumed here instead of going
			// to the base handler.
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void callInviteFriends() {
		startActivityWithClearTop(InviteTypeActivity.class);
	}

	private void syncFriend() {
		// Builds the sync request from the stored user id and token, sent as request id 1; the
		// result arrives in apiSuccessResult or apiFailureResult under API_NAME.syncFriend.
		FriendsSyncInput friendsSyncInput = new FriendsSyncInput(0L,
				keeper.getUserId(), keeper.getToken());
		caller.get(this, 1, "syncfriend", false,
				friendsSyncInput, new FriendsOutput(), API_NAME.syncFriend,
				true);
	}

	/**
	 * Each step inflates an overlay, places a highlight box over the feature it describes, sets
	 * the cross to dismiss the tutorial and the action button to open the next step. The order
	 * runs welcome, availability, location, profile, tags, social accounts, invite friends, enjoy.
	 */
	private class HelpTutorial {

		/**
		 * Read when the tutorial object is created, so it must be built after the activity has
		 * resources, as it is in onCreate.
		 */
		private float deviceDensity = getResources().getDisplayMetrics().density;

		private ProfileBg profileBg, availabilityBg, locationBg, tagsBg,
				socialAccountBg, inviteFriendBg;

		public void showWelcomeHelpTutorial() {
			// Root layout clicks are turned off at the start; the final step's action button turns
			// them back on.
			manageRootLayoutClick(false);
			inflatedTopOuterView(R.layout.layout_welcome_ht);

			findViewById(R.id.popup_cross_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hideTopOuterView(true);
						}
					});

			findViewById(R.id.popup_action_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showYourAvailabilityHelpTutorial();
						}
					});
		}

		private void showYourAvailabilityHelpTutorial() {
			inflatedTopOuterView(R.layout.layout_your_availability_ht);

			availabilityBg = (ProfileBg) findViewById(R.id.layout_your_availability_bg);

			int left = convertDpToPixel(R.dimen.tutorial_availability_highlight_left_margin);
			// The highlight is a 50dp square 6dp from the top; on a density of 2.0 that gives top
			// 12 and bottom 112, with right 100 pixels past left.
			int top = (int) (6 * deviceDensity);
			int right = (int) (left + 50 * deviceDensity);
			int bottom = (int) (top + 50 * deviceDensity);
			availabilityBg.setPosition(left, top, right, bottom);

			findViewById(R.id.popup_cross_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hideTopOuterView(true);
						}
					});

			findViewById(R.id.popup_action_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showYourLocationHelpTutorial();
						}
					});
		}

		private void showYourLocationHelpTutorial() {
			inflatedTopOuterView(R.layout.layout_your_location_ht);

			locationBg = (ProfileBg) findViewById(R.id.layout_your_location_bg);

			int left = convertDpToPixel(R.dimen.tutorial_location_highlight_left_margin);
			int top = (int) (6 * deviceDensity);
			int right = (int) (left + 50 * deviceDensity);
			int bottom = (int) (top + 50 * deviceDensity);
			locationBg.setPosition(left, top, right, bottom);

			findViewById(R.id.popup_cross_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hideTopOuterView(true);
						}
					});

			findViewById(R.id.popup_action_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showYourProfileHelpTutorial();
						}
					});
		}

		private void showYourProfileHelpTutorial() {
			// The profile, tags and social account steps point at side menu items, so the menu is
			// opened and its clicks are turned off while those steps show.
			showSideMenu();
			manageSideMenuLayoutClick(false);
			inflatedTopOuterView(R.layout.layout_your_profile_ht);

			profileBg = (ProfileBg) findViewById(R.id.layout_your_profile_profile_bg);

			int left = (int) (3 * deviceDensity);
			int top = convertDpToPixel(R.dimen.height_profile_help_highlight);
			int right = convertDpToPixel(R.dimen.height_tag_help_highlight_right_margin);
			// Highlight rows here are 43dp tall starting 3dp from the left; at density 3.0 left is
			// 9 and bottom is top plus 129.
			int bottom = (int) (top + 43 * deviceDensity);
			profileBg.setPosition(left, top, right, bottom);

			findViewById(R.id.popup_cross_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hideTopOuterView(true);
							// Dismissing from a side menu step also closes the menu it opened.
							hideSideMenu();
						}
					});

			findViewById(R.id.popup_action_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showYourTagsHelpTutorial();
						}
					});
		}

		private void showYourTagsHelpTutorial() {
			inflatedTopOuterView(R.layout.layout_your_tags_ht);

			tagsBg = (ProfileBg) findViewById(R.id.layout_your_tags_bg);

			int left = (int) (3 * deviceDensity);
			int top = convertDpToPixel(R.dimen.height_tag_help_highlight);
			int right = convertDpToPixel(R.dimen.height_tag_help_highlight_right_margin);
			int bottom = (int) (top + 43 * deviceDensity);
			tagsBg.setPosition(left, top, right, bottom);

			findViewById(R.id.popup_cross_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hideTopOuterView(true);
							hideSideMenu();
						}
					});

			findViewById(R.id.popup_action_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showSocialAccountsHelpTutorial();
						}
					});
		}

		private void showSocialAccountsHelpTutorial() {
			inflatedTopOuterView(R.layout.layout_social_accounts_ht);

			socialAccountBg = (ProfileBg) findViewById(R.id.layout_social_account_bg);

			int left = (int) (3 * deviceDensity);
			int top = convertDpToPixel(R.dimen.height_social_account_highlight);
			int right = convertDpToPixel(R.dimen.height_tag_help_highlight_right_margin);
			int bottom = (int) (top + 43 * deviceDensity);
			socialAccountBg.setPosition(left, top, right, bottom);

			findViewById(R.id.popup_cross_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hideTopOuterView(true);
							hideSideMenu();
						}
					});

			findViewById(R.id.popup_action_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Hides the outer view before moving to the invite step, which also
							// closes the side menu and turns its clicks back on.
							hideOuterView();
							showInviteYourFriendsHelpTutorial();
						}
					});
		}

		private void showInviteYourFriendsHelpTutorial() {
			hideSideMenu();
			FriendsActivity.this.manageSideMenuLayoutClick(true);
			inflatedTopOuterView(R.layout.layout_invite_your_friends_ht);

			inviteFriendBg = (ProfileBg) findViewById(R.id.layout_invite_friend_bg);

			int left = convertDpToPixel(R.dimen.tutorial_invite_friend_left_margin);
			int top = convertDpToPixel(R.dimen.height_invite_friend_highlight);
			int right = (int) (left + 50 * deviceDensity);
			int bottom = (int) (top + 50 * deviceDensity);
			inviteFriendBg.setPosition(left, top, right, bottom);

			findViewById(R.id.popup_cross_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hideTopOuterView(true);
						}
					});

			findViewById(R.id.popup_action_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showEnjoyHelpTutorial();
						}
					});
		}

		private void showEnjoyHelpTutorial() {
			inflatedTopOuterView(R.layout.layout_enjoy_ht);

			findViewById(R.id.popup_action_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hideTopOuterView();
							manageRootLayoutClick(true);
							// Reaching this button is the only path that tracks completion; the
							// cross buttons track dismissal instead.
							mixpanel.track("Completed tutorial", null);
						}
					});
		}
	}

	/**
	 * Adds an analytics dismissal event when the tutorial is closed, then hides the overlay
	 * through the base implementation.
	 */
	protected void hideTopOuterView(boolean isFromHelpTutorial) {
		if (isFromHelpTutorial)
			mixpanel.track("Dismissed tutorial", null);
		super.hideTopOuterView();
	}

	/**
	 * Reads the dimension resource with getDimension, scales that number as a dip value by the
	 * display metrics and truncates to int; a value of 40 on a density of 2.0 gives 80.
	 */
	private int convertDpToPixel(int dimenResId) {
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				r.getDimension(dimenResId), r.getDisplayMetrics());
		return (int) px;
	}

}
