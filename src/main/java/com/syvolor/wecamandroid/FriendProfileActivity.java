/*
 * Shows another user's profile: it first fills the screen from a Friend or InviteFriend passed in
 * the launching intent, or from just an id and image URL, then requests the full profile from the
 * server and redraws from the reply. API replies arrive through apiSuccessResult and
 * apiFailureResult, which route by API_NAME to refresh the profile, open the call screen, mark a
 * friend request as sent, or delete the friend locally and close. The userProfile field is shared
 * state that the click handlers read. A broadcast receiver reloads it from the local database when
 * a notification names this user. Tags and the friends-of-friends list are rebuilt from each
 * profile reply.
 */
package com.syvolor.wecamandroid;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.adapter.FriendsOfFriendsAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.AddFriendInput;
import com.syvolor.wecamandroid.api.io.AddFriendOutput;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.MakeCallInput;
import com.syvolor.wecamandroid.api.io.MakeCallOutput;
import com.syvolor.wecamandroid.api.io.ProfileInput;
import com.syvolor.wecamandroid.api.io.ProfileOutput;
import com.syvolor.wecamandroid.api.io.UnFriendInput;
import com.syvolor.wecamandroid.api.io.UnFriendOutput;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.bo.InviteFriend;
import com.syvolor.wecamandroid.bo.MakeCall;
import com.syvolor.wecamandroid.bo.Tag;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.customviews.FriendsOfFriendsScrollView;
import com.syvolor.wecamandroid.dao.FriendDao;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.FooterSelectionSource;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.Utils;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * FriendProfileActivity deals with the profile view of the friend
 */
public class FriendProfileActivity extends NordaVikBaseActivity 
{
	/** Displays friend profile image */
	private ImageView friendProfileImageView;
	
	/** Button to call friend */
	private Button callButton;
	
	/** Button to go back to previous screen */
	private Button backButton;
	
	/** Displays friend name */
	private TextView friendNameTextView;
	
	/** Displays friend status */
	private TextView friendStatusTextView;
	
	/** Displays friend location */
	private TextView friendLocationTextView;
	
	/** Displays friend gender and age */
	private TextView friendGenderAgeTextView;
	
	/** Displays title of the friend's friends list */
	private TextView friendListTitleTextView;
	
	/**
	 * Shown only when the profile's Rels text is non-blank after trimming; otherwise set to GONE.
	 */
	private TextView friendRelationshipStatusTextView;
	/**
	 * Shown only when the Inst text is non-blank, prefixed with the interested-in string and a
	 * space.
	 */
	private TextView friendInterestTextView;
	/** Layout to hold friend of friends */
	private FriendsOfFriendsScrollView horizontalFriendsScrollView;
	
	/** Next friend list button*/
	private ImageView nextFriendsImageView;
	
	/** Used to add friends */
	private ImageView addfriendImageView;
	
	/** Enable/disable location */ 
	private ImageView shareLocationImageView;
	
	/** Holds the user info */
	private Friend userProfile;
	/**
	 * Set only when the intent carries an invite_friend extra; while non-null, makeAddFriendCall
	 * builds its request from this object instead of userProfile.
	 */
	private InviteFriend inviteFriend;
	
	/** Profile call API */
	private NordaVikApiClient caller;
	
	/**
	 * True when opened with a friend extra and false for an invite; setFriendInfo later replaces
	 * it with whether getIsFriend() equals 1, and it is passed on to the call screen.
	 */
	private boolean isFriend = false;
	/**
	 * Sent just before the call screen starts; built once in onCreate from the start-ring action.
	 */
	private Intent startRingIntent;
	/**
	 * Recreated on every profile reply that carries friends of friends.
	 */
	private FriendsOfFriendsAdapter friendsAdapter;
	private ImageView blockFriendImageView;
	/**
	 * Lower progress bar; showLowerProgressBar and hideLowerProgressBar toggle rootFrameLayout
	 * through disableLayout together with its visibility.
	 */
	private ProgressBar progressBar;
	private FrameLayout rootFrameLayout;
	private ImageView chatImageView;
	private RelativeLayout tagsRelativeLayout;
	/**
	 * Container that populateTags clears and refills with at most two rows of tag views.
	 */
	private LinearLayout tag_lin_lyt;
	private ImageView socialFriendTypeImage;
	private LinearLayout friendOfFriendLinearLayout;
	/**
	 * Null until the first profile reply; saveTagsList then clears and refills this same list, and
	 * its contents are sent to the tags list page.
	 */
	private ArrayList<Tag> tagsList;
	/**
	 * Image URL last shown; tapping the profile image opens the large view with it.
	 */
	private String friendImageUrl;
	/**
	 * Read from the intent and forwarded to the location screen together with the profile.
	 */
	private FooterSelectionSource footerSelection;
	

	/**
	 * Reloads the profile from the local database when a notification broadcast's friendListArray
	 * contains this user's uId; a missing array or a null userProfile is ignored.
	 */
	private BroadcastReceiver gcmNotificationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			long[] arrayOfFriendIds = intent
					.getLongArrayExtra("friendListArray");
			if (arrayOfFriendIds != null) {
				for (int i = 0; i < arrayOfFriendIds.length; i++) {
					if (userProfile != null && arrayOfFriendIds[i] == userProfile.getuId()) {
						fetchDataFromdbAndUpdate();
						// One reload is enough even if the id appears more than once in the array.
						break;
					}
				}
			}
		}
	};

	/**
	 * Routes each successful reply by API name; all four replies use request id 1, so the API name
	 * is what tells them apart.
	 */
	@Override
	public void apiSuccessResult(int reqId, ApiOutput apiOutput, API_NAME api) 
	{
		super.apiSuccessResult(reqId, apiOutput, api);
		// Hides the progress bars before any branch, so no success path leaves the screen blocked.
		hideProgressBar();
		switch (api) 
		{
			case profile: 
			{
				hideLowerProgressBar();
				ProfileOutput output = (ProfileOutput) apiOutput;
				List<Friend> userProfiles = output.getUserProfiles();
				if (userProfiles != null && userProfiles.size() > 0) 
				{
					// Only the first returned profile is used; a null or empty list leaves the
					// screen showing the intent data.
					userProfile = userProfiles.get(0);
					// Tags must be saved before setFriendInfo, because setFriendInfo reads
					// tagsList to decide whether the inner tag row is shown.
					saveTagsList(userProfile);
					setFriendInfo(userProfile);
					updateFriend(userProfile);
					showFriendTagsView();
					showFriendsOfFriends(userProfiles.get(0).getFrnds());
				}
				break;
			}

			case makeCall:
			{
				// Hides the call pop-up before the current view is captured into
				// friendProfileBitmap.
				this.hideOuterView();
				this.friendProfileBitmap = this.getCurrentViewInDrawable();
				MakeCall makeCall = ((MakeCallOutput) apiOutput).getMakeCall();
				if (makeCall != null) 
				{
					// A Cs value of OK in any letter case starts the ring broadcast and opens
					// CallActivity; any other value shows the server's CsMsg as a toast. A null
					// makeCall object does nothing.
					if (makeCall.getCs().equalsIgnoreCase("OK")) 
					{
						sendBroadcast(startRingIntent);
						Bundle bundle = new Bundle(); 
						// The callee's uId is set on the reply object from userProfile before it
						// is parceled for CallActivity.
						makeCall.setuId(userProfile.getuId());
						bundle.putParcelable("makeCall", makeCall);
						bundle.putString("friendName", userProfile.getNm());
						bundle.putString("friendAddress", userProfile.getLoc());
						bundle.putInt("friend_status", userProfile.getWs());
						bundle.putBoolean("isFriend", isFriend);
						bundle.putString("friend_img", userProfile.getImg());
						Intent intent = new Intent(FriendProfileActivity.this, CallActivity.class);
						intent.putExtras(bundle);
						startActivityWithIntent(intent);	
						mixpanel.track("Make Call - Success", null);
					}
					else
					{
						String errorMessage = makeCall.getCsMsg();
						Toast.makeText(FriendProfileActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
						mixpanel.track("Make Call - Failure", null);
					}
				}	
				break;
			}
			
			case addFriend: 
			{
				// Stores IsFriend 2 and greys the add icon; onClick opens the add prompt only for
				// IsFriend 0, so later taps on the icon do nothing.
				userProfile.setIsFriend(2);
				addfriendImageView.setImageResource(R.drawable.add_icon_grey);
				break;
			}
			case unFriend: 
			{
				// Removes the row from the local friend table by uId, then closes the screen
				// without a transition animation.
				FriendDao friendDao = FriendDao.getInstance();
				String[] friendId = { userProfile.getuId() + "" };
				friendDao.deletFriend(friendId, this);
				finish();
				overridePendingTransition(0, 0); 
				break;
			}
			
		}
	}

	/**
	 * Every failure hides the progress bars; profile and unFriend failures show a one-button
	 * dialog, while makeCall and addFriend failures show a toast.
	 */
	@Override
	public void apiFailureResult(int reqId, ErrorObject errorObj, API_NAME api) {
		super.apiFailureResult(reqId, errorObj, api);
		hideProgressBar();
		switch (api) {
		case profile: {
			hideLowerProgressBar();
			// Shows the server's message; the screen keeps whatever the intent supplied.
			showSingleButtonDialog("", errorObj.getErrorMessage(), getString(R.string.ok), -1);
			break;
		}
		case makeCall:
		{
			// Closes the call pop-up so the user is back on the profile.
			hideOuterView();
			showToastMessage(getString(R.string.call_api_failed_msg), false);
			mixpanel.track("Make Call - Failure", null);
			break;
		}
		
		case addFriend: {
			showToastMessage(getString(R.string.add_friend_fail_message), false);
			break;
		}
		case unFriend: 
		{
			showSingleButtonDialog("", getString(R.string.some_error_occurred_msg), getString(R.string.ok), -1);
			break;
		}
		}
	}
	
	//show the tag list if it available
	public void showFriendTagsView() {
		//If available show tags
		if (tagsList != null && !tagsList.isEmpty()) {
			// Controls the outer tag area; setFriendInfo separately toggles the inner tag_lin_lyt.
			// Both call setUpTagsList, so a profile reply builds the tag views twice, and the
			// second build replaces the first because populateTags removes existing views first.
			tagsRelativeLayout.setVisibility(View.VISIBLE);
			setUpTagsList();
		} else {
			//Else make it as GONE
			tagsRelativeLayout.setVisibility(View.GONE);
		}
	}

	private void showFriendsOfFriends(ArrayList<Friend> friendsOfFriendList) {
		// Hides the whole friends-of-friends section when the list is null or empty; otherwise a
		// new adapter is bound to the horizontal scroll view.
		if(friendsOfFriendList != null && friendsOfFriendList.size() > 0){
			friendOfFriendLinearLayout.setVisibility(View.VISIBLE);
			friendsAdapter = new FriendsOfFriendsAdapter(this, friendsOfFriendList, imageLoader);
			horizontalFriendsScrollView.setAdapter(this, friendsAdapter);
		}else{
			friendOfFriendLinearLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header, R.layout.activity_friend_profile,
				R.layout.layout_footer);
		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();
		initializeBaseApiResponseHandler();
		// Views must be found before listeners are attached. caller and startRingIntent must exist
		// before getDataFromIntent, which sends the profile request at once.
		initializeUI();
		initializeListener();
		startRingIntent = new Intent(IAppConstant.getStartRingBroadCastAction());
		caller = NordaVikApiClient.getClient();
		getDataFromIntent();
		// Registered here and unregistered in onDestroy, so the receiver covers the whole activity
		// lifetime.
		registerReceiver(gcmNotificationReceiver, new IntentFilter(IAppConstant.getNotificationBroadCastAction()));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		/* Starts the Flurry session */
        FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
        
        // Repeats the handler and client setup from onCreate each time the activity becomes
        // visible again.
        initializeBaseApiResponseHandler();
		caller = NordaVikApiClient.getClient();
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        /* Ends the Flurry session */
    	FlurryAgent.onEndSession(this);
    }
	
	/** Retrieve data from clicked friend intent */
	private void getDataFromIntent()
	{
		Intent intent = getIntent();
		// Without extras nothing is loaded; neither the footer nor the profile is set.
		if (intent.getExtras()!= null)
		{	
			Friend friend;
			/* Sets Footer component selection */
			footerSelection = (FooterSelectionSource) intent.getSerializableExtra("footer_selection_enum");
			// footer_selection_enum must be present whenever there are extras, since switching on
			// a null enum throws NullPointerException.
			switch (footerSelection) {
			case search:
				findViewById(R.id.layout_footer_search_button).setSelected(true);
				break;

			case nearMe:
				findViewById(R.id.layout_footer_near_me_button).setSelected(true);
				break;
				
			case matches:
				findViewById(R.id.layout_footer_matches_button).setSelected(true);
				break;
				
			case recent:
				findViewById(R.id.layout_footer_recent_button).setSelected(true);
				break;
				
			// Any other source highlights the friends button.
			default:
				findViewById(R.id.layout_footer_friends_button).setSelected(true);
				break;
			}
			
			long friendId = 0;
			// Three launch forms are tried in order: a Friend parcel, then an InviteFriend parcel,
			// then a bare friend_id with an image URL.
			friend = (Friend) intent.getExtras().getParcelable("friend");
			if(friend != null){
				isFriend = true;
				userProfile = friend;
				friendId = friend.getuId();
				setInitialFriendInfo(friend);
				callFriendProfileApi(friendId);
			} else {
				inviteFriend = (InviteFriend)intent.getExtras().getParcelable("invite_friend");
				
				if(inviteFriend != null){
					isFriend = false;
					setInitialFriendInfo(inviteFriend);
					// An invite is requested by its WcUId.
					friendId = inviteFriend.getWcUId();
					callFriendProfileApi(friendId);
				} else {
					// -1 marks an absent id, in which case no image is shown and no request is
					// made.
					friendId = intent.getLongExtra("friend_id", -1); 
					String friendImgUrl = intent.getStringExtra("friend_img");
					if (friendId != -1) 
				    {
						setuserImg(friendImgUrl);
						callFriendProfileApi(friendId);
				    }	
				}
			}
		  	
		}
	}
	
	
	private void setuserImg(String friendImgUrl) 
	{
		// Used for the bare-id launch, where only the image is known before the profile reply.
		this.friendImageUrl = friendImgUrl;
		imageLoader.displayImage(friendImgUrl, friendProfileImageView, userImageUploadOptions);
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/** Profile call API */
	private void callFriendProfileApi(long friendId) 
	{
		// The lower layout stays disabled until a reply or failure hides this bar.
		showLowerProgressBar();
		PreferenceKeeper keeper = new PreferenceKeeper(this);
		ProfileInput input = new ProfileInput(friendId + "",
				keeper.getUserId(), keeper.getToken(), 1,
				1);
		ProfileOutput output = new ProfileOutput();
		// Request id 1 is shared by every call in this activity; the reply is matched by
		// API_NAME.profile.
		caller.get(this, 1, "profile", false, input, output,
				API_NAME.profile, true);
	}

	/**
	 * Initializes different UI components 
	 */
	private void initializeUI() 
	{
		callButton = (Button) findViewById(R.id.activity_friend_profile_call_image);
		backButton = (Button) findViewById(R.id.activity_friend_profile_profile_back_image_button);
		friendNameTextView = (TextView) findViewById(R.id.activity_friend_profile_friend_name);
		friendStatusTextView = (TextView) findViewById(R.id.activity_friend_profile_friend_status);
		friendLocationTextView = (TextView) findViewById(R.id.activity_friend_profile_friend_location);
		friendGenderAgeTextView = (TextView) findViewById(R.id.activity_friend_profile_friend_gender_age);
		friendRelationshipStatusTextView = (TextView) findViewById(R.id.activity_friend_profile_friend_relationship_status_textView);
		friendInterestTextView = (TextView) findViewById(R.id.activity_friend_profile_friend_interest_textView);
		friendProfileImageView = (ImageView) findViewById(R.id.activity_friend_profile_profile_imageView);
		horizontalFriendsScrollView = (FriendsOfFriendsScrollView) findViewById(R.id.activity_friend_profile_friends_horizontalview);
		friendListTitleTextView = (TextView) findViewById(R.id.activtiy_friend_profile_friends_list_title_textview);
		nextFriendsImageView = (ImageView) findViewById(R.id.activity_friend_profile_next_friends_imageView);
		addfriendImageView = (ImageView) findViewById(R.id.activity_friend_profile_add_friend_imageView);
		tagsRelativeLayout = (RelativeLayout)findViewById(R.id.activity_friend_profile_tag_layout);
		tag_lin_lyt =(LinearLayout)findViewById(R.id.tag_lin_lyt);
		friendOfFriendLinearLayout = (LinearLayout)findViewById(R.id.activity_friend_profile_friend_of_friend_layout);
		shareLocationImageView = (ImageView) findViewById(R.id.activity_friend_profile_location_imageView);
		progressBar=(ProgressBar)findViewById(R.id.progress_bar);
		rootFrameLayout=(FrameLayout)findViewById(R.id.activity_friend_profile_lower_layout);
		blockFriendImageView = (ImageView) findViewById(R.id.activity_friend_profile_block_friend_imageView);	
		chatImageView = (ImageView) findViewById(R.id.activity_friend_profile_chat_imageView);
		socialFriendTypeImage = (ImageView) findViewById(R.id.activity_friend_profile_user_type_imageview);
		chatImageView.setOnClickListener(this);
	}
	
	private void setInitialFriendInfo(Friend userProfile) 
	{
		// Fills the screen from the intent's Friend before the server reply; the add, block and
		// location icons are left for setFriendInfo.
		friendImageUrl = userProfile.getImg();
		imageLoader.displayImage(userProfile.getImg(), friendProfileImageView, userImageUploadOptions);
		friendNameTextView.setText(userProfile.getNm());
		friendStatusTextView.setText(userProfile.getBio());
		friendLocationTextView.setText(userProfile.getLoc());
		
		// Example: Sx "F" with Age 24 shows "F | 24"; Age 0 with Sx "F" shows "F"; Age 0 with a
		// blank Sx leaves the text unchanged.
		if ((userProfile.getAge() != 0) && (userProfile.getSx() != null)	&& (userProfile.getSx().trim().length() > 0)) 
		{
			friendGenderAgeTextView.setText(userProfile.getSx() + " | " + userProfile.getAge());
		}
		// Only age is available -- display age
		else if (userProfile.getAge() != 0) {
			friendGenderAgeTextView.setText(userProfile.getAge() + "");
		}
		// Only gender is available -- display gender
		else if ((userProfile.getSx() != null)&& (userProfile.getSx().trim().length() > 0)) 
		{
			friendGenderAgeTextView.setText(userProfile.getSx());
		}

		if (userProfile.getRels().trim().length() > 0) {
			friendRelationshipStatusTextView.setVisibility(View.VISIBLE);
			friendRelationshipStatusTextView.setText(userProfile.getRels());
		} else {
			friendRelationshipStatusTextView.setVisibility(View.GONE);
		}

		if (userProfile.getInst().trim().length() > 0) {
			friendInterestTextView.setVisibility(View.VISIBLE);
			friendInterestTextView.setText(getResources().getString(R.string.friend_interested_in_text) + " " + userProfile.getInst());
		} else {
			friendInterestTextView.setVisibility(View.GONE);
		}
		
		// Ws 0 shows the disabled call and chat drawables, Ws 3 hides both buttons, and the
		// viewer's own profile keeps the normal call look at half alpha with clicks off. The
		// own-profile check comes after the Ws checks, so Ws 0 or 3 takes precedence on one's own
		// profile.
		if (userProfile.getWs() == 0) {
			callButton.setBackgroundResource(R.drawable.friend_profile_disable_call_button_selector);
			chatImageView.setBackgroundResource(R.drawable.friend_profile_disable_chat_button_selector);
		} else if (userProfile.getWs() == 3) {
			callButton.setVisibility(View.INVISIBLE);
			chatImageView.setVisibility(View.INVISIBLE);
		}else if(userProfile.getuId() == keeper.getUserId()){
			callButton.setBackgroundResource(R.drawable.friend_profile_call_button_selector);
			callButton.setAlpha(0.5f);
			callButton.setClickable(false);
			chatImageView.setAlpha(0.5f);
			chatImageView.setClickable(false);
		} else {
			callButton.setBackgroundResource(R.drawable.friend_profile_call_button_selector);
			chatImageView.setBackgroundResource(R.drawable.friend_profile_enable_chat_button_selector);
		}
		// The name is joined to the users_friends_txt string with no added space.
		friendListTitleTextView.setText(userProfile.getNm()
				+ getString(R.string.users_friends_txt));
		
		// Only the listed SfType values set an icon; any other value leaves the image view
		// unchanged.
		if(userProfile.getSfType() == IAppConstant.SocialFriendType.fb.getValue()){
			socialFriendTypeImage.setImageResource(R.drawable.friend_profile_fb_ic);
		}else if(userProfile.getSfType() == IAppConstant.SocialFriendType.twitter.getValue()){
			socialFriendTypeImage.setImageResource(R.drawable.friend_profile_tw_ic);
		}else if(userProfile.getSfType() == IAppConstant.SocialFriendType.gPlus.getValue()){
			socialFriendTypeImage.setImageResource(R.drawable.friend_profile_gplus_ic);
		}else if(userProfile.getSfType() == IAppConstant.SocialFriendType.linkedIn.getValue()){
			socialFriendTypeImage.setImageResource(R.drawable.friend_profile_fb_ic);
		}
	}

	private void setInitialFriendInfo(InviteFriend userProfile) 
	{
		// An invite offers less data: only the image, name, bio and list title are filled until
		// the profile reply arrives.
		friendImageUrl = userProfile.getImg();
		imageLoader.displayImage(userProfile.getImg(), friendProfileImageView, userImageUploadOptions);
		friendNameTextView.setText(userProfile.getName());
		friendStatusTextView.setText(userProfile.getBio());
		
		friendListTitleTextView.setText(userProfile.getName()
				+ getString(R.string.users_friends_txt));
	}
	/** Set up layout with retrieved object */
	private void setFriendInfo(Friend userProfile) 
	{
		/* Sets whether the user is a friend or not */
		isFriend = (userProfile.getIsFriend() == 1);
		
		/* Saves user profile to a global variable */
		this.userProfile = userProfile;
		// Runs for each profile reply and each database reload; unlike setInitialFriendInfo, it
		// does not reload the profile image.
		friendImageUrl = userProfile.getImg();
		
		friendNameTextView.setText(userProfile.getNm());
		friendStatusTextView.setText(userProfile.getBio());
		friendLocationTextView.setText(userProfile.getLoc());
		
		if ((userProfile.getAge() != 0) && (userProfile.getSx() != null)	&& (userProfile.getSx().trim().length() > 0)) 
		{
			friendGenderAgeTextView.setText(userProfile.getSx() + " | " + userProfile.getAge());
		}
		// Only age is available -- display age
		else if (userProfile.getAge() != 0) 
		{
			friendGenderAgeTextView.setText(userProfile.getAge() + "");
		}
		// Only gender is available -- display gender
		else if ((userProfile.getSx() != null)&& (userProfile.getSx().trim().length() > 0)) 
		{
			friendGenderAgeTextView.setText(userProfile.getSx());
		}
		//RELATIONSHIP
		if (userProfile.getRels().trim().length() > 0) {
			friendRelationshipStatusTextView.setVisibility(View.VISIBLE);
			friendRelationshipStatusTextView.setText(userProfile.getRels());
		} else {
			friendRelationshipStatusTextView.setVisibility(View.GONE);
		}
		//INTERESTED IN
		if (userProfile.getInst().trim().length() > 0) {
			friendInterestTextView.setVisibility(View.VISIBLE);
			friendInterestTextView.setText(getString(R.string.friend_interested_in_text) + " " + userProfile.getInst());
		} else {
			friendInterestTextView.setVisibility(View.GONE);
		}
		
		// IsFriend 0 shows the add icon unless the profile is the viewer's own, 2 shows the grey
		// add icon, and 1 shows the block icon instead; any other value leaves both unchanged.
		if (userProfile.getIsFriend() == 0) {
			if(userProfile.getuId() == keeper.getUserId()){
				addfriendImageView.setVisibility(View.GONE);
				blockFriendImageView.setVisibility(View.GONE);
			}else{
				addfriendImageView.setVisibility(View.VISIBLE);
				blockFriendImageView.setVisibility(View.GONE);
				addfriendImageView.setImageResource(R.drawable.add_friend_selector);
			}
		} else if (userProfile.getIsFriend() == 2) {
			addfriendImageView.setVisibility(View.VISIBLE);
			blockFriendImageView.setVisibility(View.GONE);
			addfriendImageView.setImageResource(R.drawable.add_icon_grey);
		} else if (userProfile.getIsFriend() == 1) {
			addfriendImageView.setVisibility(View.GONE);
			blockFriendImageView.setVisibility(View.VISIBLE);
		}

		// ShareLoc 1 shows the active map icon, and only then does onClick open the location
		// screen; 0 shows the disabled icon.
		shareLocationImageView.setVisibility(View.VISIBLE);
		if (userProfile.getShareLoc() == 0) {
			shareLocationImageView.setImageResource(R.drawable.location_map_disable_icon);
		} else if (userProfile.getShareLoc() == 1) {
			shareLocationImageView.setImageResource(R.drawable.location_map_selector);
		}
		
		// Reads tagsList, so saveTagsList must run first for fresh tags; a database reload reuses
		// whatever tags the last profile reply stored.
		if (tagsList != null && !tagsList.isEmpty()) {
			tag_lin_lyt.setVisibility(View.VISIBLE);
			setUpTagsList();
		} else {
			tag_lin_lyt.setVisibility(View.GONE);
		}
		
		// Applies the same Ws and own-profile rules as setInitialFriendInfo, so a refreshed Ws
		// value updates both buttons.
		if (userProfile.getWs() == 0) {
			chatImageView.setBackgroundResource(R.drawable.friend_profile_disable_chat_button_selector);
			callButton.setBackgroundResource(R.drawable.friend_profile_disable_call_button_selector);
		} else if (userProfile.getWs() == 3) {
			callButton.setVisibility(View.INVISIBLE);
			chatImageView.setVisibility(View.INVISIBLE);
		}else if(userProfile.getuId() == keeper.getUserId()){
			callButton.setBackgroundResource(R.drawable.friend_profile_call_button_selector);
			callButton.setAlpha(0.5f);
			callButton.setClickable(false);
			chatImageView.setAlpha(0.5f);
			chatImageView.setClickable(false);
		} else {
			callButton.setBackgroundResource(R.drawable.friend_profile_call_button_selector);
			chatImageView.setBackgroundResource(R.drawable.friend_profile_enable_chat_button_selector);
		}
		friendListTitleTextView.setText(userProfile.getNm()
				+ getString(R.string.users_friends_txt));
		
		if(userProfile.getSfType() == IAppConstant.SocialFriendType.fb.getValue()){
			socialFriendTypeImage.setImageResource(R.drawable.friend_profile_fb_ic);
		}else if(userProfile.getSfType() == IAppConstant.SocialFriendType.twitter.getValue()){
			socialFriendTypeImage.setImageResource(R.drawable.friend_profile_tw_ic);
		}else if(userProfile.getSfType() == IAppConstant.SocialFriendType.gPlus.getValue()){
			socialFriendTypeImage.setImageResource(R.drawable.friend_profile_gplus_ic);
		}else if(userProfile.getSfType() == IAppConstant.SocialFriendType.linkedIn.getValue()){
			socialFriendTypeImage.setImageResource(R.drawable.friend_profile_fb_ic);
		}
	}

	/** Initialize listeners */
	private void initializeListener() 
	{
		// The activity is the single listener; onClick tells the views apart by id.
		callButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		friendProfileImageView.setOnClickListener(this);
		addfriendImageView.setOnClickListener(this);
		nextFriendsImageView.setOnClickListener(this);
		shareLocationImageView.setOnClickListener(this);
		blockFriendImageView.setOnClickListener(this);
		tagsRelativeLayout.setOnClickListener(this);
	}

	/**
	 * Handles the click listener events of different view components
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		// Ids not handled below are passed to the base class.
		switch (v.getId()) 
		{
			case R.id.activity_friend_profile_profile_imageView:
			{
				showLargeImageView(friendImageUrl);
				break;
			}

			case R.id.activity_friend_profile_profile_back_image_button: 
			{
				onBackPressed();
				break;
			}

			case R.id.activity_friend_profile_call_image: 
			{
				// Call function according to the service state.
				if(userProfile != null){
					// Call button rules: Ws 0 does nothing. IsFriend 1 calls at once. IsFriend 2
					// with Ws 1, or IsFriend 0 with Ws 1, shows a toast with the name in place of
					// [FRIENDNAME]. IsFriend 2 with Ws 2 calls at once. Any other case, such as
					// IsFriend 0 with Ws 2, opens the call pop-up.
					if(userProfile.getWs() != 0){
						if(userProfile.getIsFriend() == 1){
							makeCall();
						}else if(userProfile.getIsFriend() == 2 && userProfile.getWs() == 1){
							String message = getString(R.string.friend_request_pending_to_make_call);
							message = message.replace("[FRIENDNAME]", userProfile.getNm());
							showToastMessage(message, false);
						}else if(userProfile.getIsFriend() == 2 && userProfile.getWs() == 2){
							makeCall();
						}else if(userProfile.getIsFriend() == 0 && userProfile.getWs() == 1){
							String message = getString(R.string.make_friend_to_call_msg);
							message = message.replace("[FRIENDNAME]", userProfile.getNm());
							showToastMessage(message, false);
						}else{
							showCallPopUpScreen();
						}
					}
				}
				// Tracked on every tap, including taps that do nothing.
				mixpanel.track("Friend Profile Call Button ", null);
				break;
			}
			
			case R.id.activity_friend_profile_chat_imageView: 
			{
				// Call function according to the service state.
				if(userProfile != null){
					// Uses the same rules as the call button, except that the fallback opens the
					// chat directly instead of a pop-up.
					if(userProfile.getWs() != 0){
						if(userProfile.getIsFriend() == 1){
							callChatConversation();
						}else if(userProfile.getIsFriend() == 2 && userProfile.getWs() == 1){
							String message = getString(R.string.friend_request_pending_to_make_call);
							message = message.replace("[FRIENDNAME]", userProfile.getNm());
							showToastMessage(message, false);
						}else if(userProfile.getIsFriend() == 2 && userProfile.getWs() == 2){
							callChatConversation();
						}else if(userProfile.getIsFriend() == 0 && userProfile.getWs() == 1){
							String message = getString(R.string.make_friend_to_call_msg);
							message = message.replace("[FRIENDNAME]", userProfile.getNm());
							showToastMessage(message, false);
						}else{
							callChatConversation();
						}
					}
				}
				mixpanel.track("Friend Profile Text Chat Button ", null);
				break;
			}

			case R.id.activity_friend_profile_add_friend_imageView: 
			{
				if (userProfile.getIsFriend() == 0 && userProfile.getuId() != keeper.getUserId()) 
				{
					showAddFriendConfirmationPopUp();	
				}
				break;
			}
			
			case R.id.activity_friend_profile_location_imageView: 
			{
				// The location screen receives the same footer selection and the current profile.
				if (userProfile.getShareLoc() == 1) 
				{
					Intent locationIntent = new Intent(this,FriendLocationActivity.class);
					locationIntent.putExtra("footer_selection_enum", footerSelection);
					locationIntent.putExtra("friend", userProfile);
					startActivityWithIntent(locationIntent);
				}
				mixpanel.track("Friend Profile Geo-locate Button ", null);
				break;
			}
			
			case R.id.activity_friend_profile_block_friend_imageView: 
			{
				// The index picked in this options dialog becomes the removal type sent to the
				// server.
				showOptionsListForUnFriend(Utils.getUnFriendOptions(this));
				mixpanel.track("Friend Profile Block/Unfriend Button ", null);
				break;	
			}
		
			case R.id.activity_friend_profile_tag_layout: 
			{
				moveToTagsListPage();
				break;
			}
			
			case R.id.activity_friend_profile_next_friends_imageView: 
			{
				// Opens the users list in friends mode for this profile's uId.
				Intent intent = new Intent(this, UsersListActivity.class);
				intent.putExtra("user_search_enum_type",IAppConstant.UserListSources.friends);
				intent.putExtra("friend_id", userProfile.getuId());
				startNewActivityWithIntent(intent);
				mixpanel.track("Friend Profile Friends of friends ", null);
				break;
			}
	
			default:
				super.onClick(v);
				break;
		}
	}
	
	private void callChatConversation() {
		// Passes the whole profile, plus its image, name and id as separate extras, to the chat
		// screen.
		Bundle bundle = new Bundle();
		bundle.putParcelable("friend", userProfile);
		bundle.putInt("isFromOrToSide", 0);
		bundle.putString("otherUsrImgUrl", userProfile.getImg());
		bundle.putString("otherUsrName", userProfile.getNm());
		bundle.putLong("otherUserId", userProfile.getuId());
		startActivity(ChatConversationsActivity.class, bundle);
	}

	private void showOptionsListForUnFriend(final String[] items) 
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setSingleChoiceItems(items, -1, null).setPositiveButton(
				R.string.ok, new DialogInterface.OnClickListener() {
					// Holds the checked row, read only when OK is pressed.
					private int selectedPositionRemoveFriend = -1;

					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						dialog.dismiss();
						// With no row chosen the position is -1 and no request is sent.
						selectedPositionRemoveFriend = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
						if (selectedPositionRemoveFriend != -1) {
							callUnFriendApi(selectedPositionRemoveFriend);
						}
					}
				});

		alert.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = alert.create();
		dialog.show();
		// getButton returns the dialog buttons only once the dialog is shown, so the sizing
		// follows show().
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(getResources().getDimension(R.dimen.dialog_text_size));
	    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(getResources().getDimension(R.dimen.dialog_text_size));
	}
	
	private void callUnFriendApi(int removeType) {
		showProgressBar();
		// removeType is the list index picked in the unfriend options dialog.
		UnFriendInput input = new UnFriendInput(userProfile.getuId(),keeper.getUserId(), keeper.getToken(), removeType, 1);
		caller.post(this, 1, "unFriend", false, input, new UnFriendOutput(), API_NAME.unFriend);
	}

	/** Shows add friend alert to the user */
	private void showAddFriendConfirmationPopUp() 
	{	
		// When the keeper's flag is set, showFriendRequestDialog is used instead of sending the
		// request at once.
		if(keeper.isFriendRequestDialogShown())
		{
			showFriendRequestDialog();

		} else {
			sendFriendRequest();
		}
	}

	/** Function to call add friend API to add user as a friend */
	public void makeAddFriendCall() 
	{
		showProgressBar();
		PreferenceKeeper keeper = new PreferenceKeeper(this);
		// An invite is added by its NordaVik id when it is a NordaVik user, otherwise by its social
		// network id and type; a profile is added by its uId.
		if(inviteFriend != null){
			if(inviteFriend.getIsWCUser()){
				AddFriendInput input = new AddFriendInput(inviteFriend.getWcUId(),keeper.getUserId(), keeper.getToken());
				caller.post(this, 1, "addFriend", false, input,	new AddFriendOutput(), API_NAME.addFriend);
			}else{
				AddFriendInput input = new AddFriendInput(inviteFriend.getSnId(),inviteFriend.getSnType(), keeper.getUserId(), keeper.getToken());
				caller.post(this, 1, "addFriend", false, input,	new AddFriendOutput(), API_NAME.addFriend);
			}
		}else{
			// Used for Friend and bare-id launches, where inviteFriend stays null.
			AddFriendInput input = new AddFriendInput(userProfile.getuId(),	keeper.getUserId(), keeper.getToken());
			caller.post(this, 1, "addFriend", false, input,	new AddFriendOutput(), API_NAME.addFriend);
		}
	}
	
	/**Function to initiate a call */
	private void makeCall() 
	{
		// Sends a single space as the message, while the pop-up path goes through makeCall with an
		// empty string.
		showProgressBar();
		PreferenceKeeper keeper =new PreferenceKeeper(this);
        MakeCallInput input=new MakeCallInput(keeper.getUserId()," ", getDeviceId_2(), keeper.getToken(), "true", userProfile.getuId(), keeper.getUserName(), userProfile.getNm());
        // The reply is handled in apiSuccessResult under makeCall, which opens CallActivity on
        // success.
        caller.get(this, 1, "wccCall", false, input,new MakeCallOutput(), API_NAME.makeCall, true);    
	}
	
	/** Function to initiate a call with call message */
	private void makeCall(String msg) {
		showProgressBar();
		// A null or empty message becomes an empty string; any other text is sent unchanged.
		msg = msg == null || msg.isEmpty() ? "" : msg;
		PreferenceKeeper keeper = new PreferenceKeeper(this);
		MakeCallInput input = new MakeCallInput(keeper.getUserId(), msg,
				getDeviceId_2(), keeper.getToken(), "true",
				userProfile.getuId(), keeper.getUserName(), userProfile.getNm());
		caller.get(this, 1, "wccCall", false, input, new MakeCallOutput(),
				API_NAME.makeCall, true);
	}
	
	public void hideViewNextFriend(){
		// INVISIBLE hides the arrow but keeps its space in the layout.
		nextFriendsImageView.setVisibility(View.INVISIBLE);
	}
	public void showViewNextFriend(){
		nextFriendsImageView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Manages the view components of Call popUp Layout
	 */
	@Override
	protected void manageCallPopUpScreenControls() 
	{
		TextView callingtextTextView = (TextView)findViewById(R.id.activity_call_pop_up_calling_texview);
		Button endCallButton = (Button)findViewById(R.id.activity_call_pop_up_end_call_button);
		Button cancelCallButton = (Button)findViewById(R.id.activity_call_pop_up_cancel_call_button);
		LinearLayout bottomLayout = (LinearLayout)findViewById(R.id.activity_call_pop_up_bottom_linear_layout);
		Button makeCallButton = (Button)findViewById(R.id.activity_call_pop_up_make_call_button);
		ImageView selfImageView = (ImageView)findViewById(R.id.activity_call_pop_up_self_imageview);
		ImageView otherImageView = (ImageView)findViewById(R.id.activity_call_pop_up_friend_imageview);
		
		// Sets the pop-up up for an outgoing call: the end button is hidden and the make and
		// cancel buttons are shown.
		endCallButton.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		makeCallButton.setVisibility(View.VISIBLE);
		cancelCallButton.setVisibility(View.VISIBLE);
		
		makeCallButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Sends an empty call message through makeCall(String).
				makeCall("");
			}
		});
		
		cancelCallButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Only hides the pop-up; no request is sent.
				hideOuterView();
			}
		});
		callingtextTextView.setText("Calling "+ userProfile.getNm());
		imageLoader.displayImage(userProfile.getImg(), otherImageView, userImageUploadOptions);
		// The viewer's own picture comes from the keeper's stored user image id.
		imageLoader.displayImage(keeper.getUserImageId(), selfImageView, userImageUploadOptions);
	}
	
	private void showLowerProgressBar() 
	 {
		 progressBar.setVisibility(View.VISIBLE);
		 // Called with false when the bar is shown and with true when it is hidden.
		 disableLayout(false, rootFrameLayout);
	 }
	 
	 private void hideLowerProgressBar()
	 {
		 // The visibility guard makes repeated hides harmless; a profile reply hides it twice,
		 // through hideProgressBar and directly, but only the first hide re-enables the layout.
		 if(progressBar!=null && (progressBar.getVisibility()==View.VISIBLE))
		 {
			 progressBar.setVisibility(View.GONE);
			 disableLayout(true, rootFrameLayout); 
		 }
	 }
	 
	 private void fetchDataFromdbAndUpdate()
	 {
		FriendDao friendDao =FriendDao.getInstance();
		// Looks the user up in the local friend table by uId as a string; if nothing is found, the
		// screen is left as it is.
		Friend friendObj=	friendDao.getFriendBasedOnUID(userProfile.getuId()+"",this);
		if(friendObj!= null){
			userProfile = friendObj;
			setFriendInfo(userProfile);
		}
		
	 }
	 
	 private void saveTagsList(Friend userProfile) {
			if (tagsList == null) {
				tagsList = new ArrayList<Tag>();
			}
			// The list is cleared and refilled in place, so after several replies it holds only
			// the latest tags.
			tagsList.clear();
			tagsList.addAll(userProfile.getTags());
		}

			private void setUpTagsList() {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				int size = tagsList.size();
				// One inflated view per tag, each carrying its Tag as the view tag; IsUsrTg 0 gets
				// the grey icon and any other value the blue one.
				View[] listOfChildViews = new View[size];
				for (int i = 0; i < size; i++) {
					Tag tag = tagsList.get(i);
					View tag_inflate_view = inflater.inflate(R.layout.user_profile_tags_adapter, null);
					TextView tag_text = (TextView) tag_inflate_view.findViewById(R.id.adapter_friend_profile_tag_text);
					ImageView tag_icon =(ImageView) tag_inflate_view.findViewById(R.id.adapter_friend_profile_tag_image);
					if (tag.getIsUsrTg() == 0) {
						tag_icon.setImageResource(R.drawable.grey_tag_icon);
					} else {
						tag_icon.setImageResource(R.drawable.blue_tag_icon);
					}
					// The trailing spaces widen each tag's text, and that width counts toward the
					// row limit in populateTags.
					tag_text.setText(tag.getTruncatedTag() + "       ");
					listOfChildViews[i] = tag_inflate_view;
					tag_inflate_view.setTag(tag);
				}
				populateTags(tag_lin_lyt, listOfChildViews, FriendProfileActivity.this);
			}
			 
		//populate the horizontal list view with tags in at most two rows
		 
		private void populateTags(final LinearLayout ll, final View[] views, final Context mContext) 
		{
			// Greedy wrapping: tag widths are summed, and a new row starts once the sum reaches
			// the display width minus 60 pixels.
			int countOfRows = 1;
			Display display = getWindowManager().getDefaultDisplay();
			ll.removeAllViews();
			int maxWidth = (display.getWidth() - 60);
			LinearLayout newLL = new LinearLayout(mContext);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(0, 0, 40, 0);
			newLL.setLayoutParams(rowParams);
			newLL.setGravity(Gravity.LEFT);
			newLL.setOrientation(LinearLayout.HORIZONTAL);
	
			int widthSoFar = 0;
	
			for (int i = 0; i < views.length; i++) {
				LinearLayout LL = new LinearLayout(mContext);
				LL.setOrientation(LinearLayout.HORIZONTAL);
				LL.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				LL.setLayoutParams(new AbsListView.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	
				// measure(0, 0) passes unspecified measure specs, so each tag view reports its
				// natural width.
				views[i].measure(0, 0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(views[i].getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
	
				LL.addView(views[i], params);
	
				LL.measure(0, 0);
				widthSoFar += views[i].getMeasuredWidth();
				// Example: with maxWidth 1020 and tags 400, 400 and 300 wide, the third brings the
				// sum to 1100, so the row with the first two is added and a new row starts holding
				// the third, with widthSoFar reset to its width.
				if (widthSoFar >= maxWidth) {
					ll.addView(newLL);
	
					countOfRows++;
					// When a third row would start, the method returns at once, dropping the
					// current tag and all later ones, so at most two rows are shown.
					if(countOfRows > 2)
						return;
					
					newLL = new LinearLayout(mContext);
					LinearLayout.LayoutParams newRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					newRowParams.setMargins(0, 0, 40, 0);
					newLL.setLayoutParams(newRowParams);
					newLL.setOrientation(LinearLayout.HORIZONTAL);
					newLL.setGravity(Gravity.LEFT);
	
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LL.getMeasuredWidth(), LL.getMeasuredHeight());
	
					newLL.addView(LL, lp);
					widthSoFar = LL.getMeasuredWidth();
				} else {
					// "else" the list is NOT wrapped,
					newLL.addView(LL);
				}
			}
			// Adds the row still being filled, which the loop itself never adds.
			ll.addView(newLL);
		}
		
		/** Moves to tags list page */
		private void moveToTagsListPage()
		{
			// Sends the current tags and the profile name to the tags list page.
			Intent i= new Intent(this,TagsListActivity.class);
			i.putParcelableArrayListExtra("tagsList", tagsList);
			i.putExtra("friendName", userProfile.getNm());
			startActivityWithIntent(i);
			mixpanel.track("Friend Profile View Friend Tag ", null);
		}

	@Override
	protected void sendFriendRequest() {
		// The direct path in showAddFriendConfirmationPopUp and any caller of this override both
		// end in makeAddFriendCall.
		this.makeAddFriendCall();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(gcmNotificationReceiver);
	}

	@Override
	public void hideProgressBar() 
	{
		super.hideProgressBar();
		// Also hides the lower bar, so every reply path that calls hideProgressBar clears both
		// indicators.
		hideLowerProgressBar();	
	}

}
