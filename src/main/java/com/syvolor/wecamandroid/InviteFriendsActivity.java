/*
 * Shows the signed-in user's contacts from linked social accounts, lets them pick people to
 * invite, and sends the invites in bulk. Pages of 50 come from the inviteUsers call and append to
 * one shared list behind the adapter. An endless-scroll listener asks for more only while the last
 * page was full. Each selection is sorted into one of four lists (NordaVik users, Twitter,
 * Facebook, G+), and the Invite button label tracks a running count. manageBulkInvites sends
 * NordaVik and Twitter picks in one request and chains the Facebook dialog, then the G+ post.
 * currentAccountType records which group a bulk success response belongs to.
 */
package com.syvolor.wecamandroid;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.adapter.InviteFriendAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.AddFriendInput;
import com.syvolor.wecamandroid.api.io.AddFriendOutput;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.BulkInviteTwitterNordavikInput;
import com.syvolor.wecamandroid.api.io.Fb_GpBulkInviteInput;
import com.syvolor.wecamandroid.api.io.InviteFriendsInput;
import com.syvolor.wecamandroid.api.io.InviteFriendsOutput;
import com.syvolor.wecamandroid.bo.GPlusFriend;
import com.syvolor.wecamandroid.bo.InviteFriend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.FooterSelectionSource;
import com.syvolor.wecamandroid.util.FwdEndlessScrollListener;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.Utils;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class is used to fetch and display invite friends.
 */
public class InviteFriendsActivity extends NordaVikBaseActivity {

	private ListView								friendList;

	private NordaVikApiClient							caller;

	/**
	 * Backing list shared with the adapter. Pages are appended to it and a refresh clears it, so
	 * it must stay the same instance for the adapter to see changes.
	 */
	private List<InviteFriend>						friends;

	private ImageView								fbInviteImageView;

	private InviteFriendAdapter						adapter;

	private AppInviteDialog		appInviteDialog;

	private ImageView								back_imgview;

	/**
	 * Offset sent with the next inviteUsers request. It is 0 for the first page, then set to 1,
	 * and each scroll load adds 50, so loads go 0, 51, 101 and so on.
	 */
	private int										next;

	/**
	 * Set by each inviteFriends response: true only when that page held 50 or more friends, so
	 * scrolling stops asking once a short page arrives.
	 */
	private boolean									isLoadMore;

	/**
	 * Index into friends of the row whose add-friend call is pending; the addFriend success
	 * handler updates that row.
	 */
	private int										addedFriendPosition;

	private Button									inviteAll;
	
	List<InviteFriend>								inviteNordaVikFriendList;

	List<InviteFriend>								inviteFbFriendList;

	List<InviteFriend>								inviteGPlusFriendList;
	
	List<InviteFriend>								inviteTwitterFriendList;
	
	/**
	 * Request code passed to the G+ post flow so onActivityResult can tell its result apart from
	 * others, including results forwarded to the Facebook callback manager.
	 */
	private final int							    GOOGLE_PLUS_POST_CODE = 123;
	
	/**
	 * When non-null at a G+ result, that result confirms a single add-friend; when null, it
	 * confirms the bulk G+ invite.
	 */
	private InviteFriend							inviteFriend;

	private final String							tag									= "InviteFriendsActivity.java";

	/**
	 * Tells the shared inviteBulkFriends success branch which selection lists to reset; it is set
	 * just before each bulk or confirmation request.
	 */
	IAppConstant.AccountTypes                       currentAccountType = null;

	/**
	 * Number of selections shown on the Invite button. It goes up by one per add and down by one
	 * per removal, and any bulk success resets it to 0.
	 */
	private int                                     inviteFriendCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header, R.layout.activity_invite_friends,
				R.layout.layout_footer);
		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();
		// Must run before the iniviteAllToBeEnabled call below, which uses the inviteAll button
		// looked up here.
		initializeUI();
		findViewById(R.id.layout_footer_friends_button).setSelected(true);
		initializeBaseApiResponseHandler();
		// The client and the friends list are set up before the first request so the response can
		// append to the list.
		caller = NordaVikApiClient.getClient();
		friends = new ArrayList<InviteFriend>();
		// On a first visit with at most one linked account, the popup comes first and the friend
		// load waits for the popup's answer (dialog 114).
		if(isEligibleForSocialAccountPopup()){
			showSocialAccountPopup();
		}else{
			showProgressBar();
			next = 0;
			makeInviteFriendsCall();
			// The first page goes out with offset 0; after that, the offset becomes 1 so scroll
			// loads continue from there.
			next = 1;
		}
		// The button starts disabled with the select label, since nothing is chosen yet.
		iniviteAllToBeEnabled(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The response handler is registered again each time the activity becomes visible, so
		// results of calls made after returning here still reach this activity.
		initializeBaseApiResponseHandler();
		// The analytics session opened here is closed in onStop, so each visible period is one
		// session.
		FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}	
	private void makeInviteFriendsCall() {
		// Builds a page request of up to 50 friends starting at offset next. The token is made
		// into a string by concatenation. Results arrive in apiSuccessResult under inviteFriends.
		PreferenceKeeper preferenceKeeper = new PreferenceKeeper(this);
		InviteFriendsInput input = new InviteFriendsInput(
				preferenceKeeper.getToken() + "",
				preferenceKeeper.getUserId(), 50, next, "");
		caller.get(this, 1, "inviteUsers", false, input,
				new InviteFriendsOutput(), API_NAME.inviteFriends, true);
	}

	private void fillFriends(List<InviteFriend> friends) {
		// New rows go at the end of the shared list. The adapter is made once, over that same
		// list, the first time a non-empty page arrives; after that, a change notice redraws it.
		this.friends.addAll(friends);
		if (adapter == null) {
			adapter = new InviteFriendAdapter(this, this.friends, imageLoader);
			friendList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	private void initializeUI() {
		friendList = (ListView) findViewById(R.id.activity_friend_list_friends_list);
		back_imgview = (ImageView) findViewById(R.id.back_imgview);
		back_imgview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// The threshold of 25 is handed to the scroll helper; each load it triggers moves the
		// offset on by 50, matching the page size.
		friendList.setOnScrollListener(new FwdEndlessScrollListener(25) {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				if (isLoadMore) {
					next = next + 50;
					makeInviteFriendsCall();
				}
			}
		});
		
		inviteAll = (Button) findViewById(R.id.inviteAll);
		inviteAll.setTypeface(Utils.getTypeface(IAppConstant.FontFace.AlteHaas, this));
		inviteAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.i(tag, "invite all has been clicked");
				manageBulkInvites();
			}
		});

		// The Facebook invite footer is added only when a Facebook account is linked. Its clicks
		// go to this activity's onClick, which opens the app invite dialog.
		if (keeper.getHasFb() == 1) {
			View footerView = getLayoutInflater().inflate(R.layout.fb_footer_layout,friendList, false);
			friendList.addFooterView(footerView);
			fbInviteImageView = (ImageView) footerView.findViewById(R.id.fb_invite_imageview);
			fbInviteImageView.setOnClickListener(this);
		}
	}

	public void callFriendProfileActivity(InviteFriend currentFriend) {
		// Only rows that are NordaVik users open a profile; taps on others do nothing here.
		if (currentFriend.getIsWCUser()) {
			Intent i = new Intent(this, FriendProfileActivity.class);
			i.putExtra("invite_friend", currentFriend);
            i.putExtra("footer_selection_enum", FooterSelectionSource.friends);
			startNewActivityWithIntent(i);
		}
	}

	@Override
	protected void singleButtonDialogClicked(int dialogId) {
		super.singleButtonDialogClicked(dialogId);
		switch (dialogId) {
		// Dialog 114 is the linked-accounts popup; this answer opens the add-account screen and
		// closes this one, so the friend list is not loaded here.
		case 114: {
			startActivity(AddAccountActivity.class);
			finish();
			break;
		}
		// Dialog 117 is the refresh prompt raised when a response reports a refresh state of 1;
		// this answer reloads the list from the start.
		case 117:
			callToRefreshFriendList();
			break;
		default:
			break;

		}
	}

	@Override
	protected void negativeButtonDialogClicked(int dialogId) {
		super.negativeButtonDialogClicked(dialogId);
		switch (dialogId) {
		// Declining the accounts popup starts the first page load that onCreate put off, using the
		// same offset steps.
		case 114:
			showProgressBar();
			next = 0;
			makeInviteFriendsCall();
			next = 1;
			break;
		case 117:
			if (adapter != null)
				adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		super.apiSuccessResult(reqId, output, type);
		hideProgressBar();
		switch (type) {
		case inviteFriends:

			InviteFriendsOutput inviteOutput = (InviteFriendsOutput) output;
			List<InviteFriend> friendList = inviteOutput.getInvitedFriends();
			if (friendList != null) {
				// An empty page shows a notice but still sets isLoadMore below, so paging ends (0
				// is under 50).
				if (friendList.size() > 0) {
					fillFriends(friendList);
				} else {
					showToastMessage(getString(R.string.no_friends_available), false);
				}

				// A full page of exactly 50 keeps paging on; for example, 50 rows set isLoadMore
				// true and 12 rows set it false.
				if (friendList.size() < 50) {
					isLoadMore = false;
				} else
					isLoadMore = true;
			}
			if (inviteOutput.getRfshSt() == 1) {
				showDoubleButtonDialog("", getResources().getString(R.string.refresh_msg_txt), getResources().getString(R.string.refresh), getResources()
								.getString(R.string.dialog_cancel_text), 117);
			}

			break;
		
		case addFriend:
			// Status 0 marks the row at addedFriendPosition as sent, and the redraw shows it.
			friends.get(addedFriendPosition).setFriendRequestStatus(0);
			adapter.notifyDataSetChanged();
			break;
		case inviteBulkFriends:
		inviteFriendCount = 0;
		// currentAccountType picks which selection lists a bulk success clears. The nordavik value
		// covers both the NordaVik and Twitter lists, because sendNordaVikTwLnkdBulkRequest sends them
		// in one request.
		if(currentAccountType == IAppConstant.AccountTypes.nordavik){
			if(inviteNordaVikFriendList != null){
				for(InviteFriend currentFriend : inviteNordaVikFriendList){
					currentFriend.setFriendRequestStatus(0);
					currentFriend.setItemSelected(false);
				}
				inviteNordaVikFriendList.clear();
			}
			if(inviteTwitterFriendList != null){
				for(InviteFriend currentFriend : inviteTwitterFriendList){
					currentFriend.setFriendRequestStatus(0);
					currentFriend.setItemSelected(false);
				}
				inviteTwitterFriendList.clear();
			}
		}else if(currentAccountType == IAppConstant.AccountTypes.facebook){
			if(inviteFbFriendList != null){
				for(InviteFriend currentFriend : inviteFbFriendList){
					currentFriend.setFriendRequestStatus(0);
					currentFriend.setItemSelected(false);
				}
				// After the Facebook confirmation succeeds, any pending G+ picks are posted next;
				// so, when both groups are selected, Facebook and G+ run one after the other.
				inviteFbFriendList.clear();
				if(inviteGPlusFriendList != null && !inviteGPlusFriendList.isEmpty()){
					launchBulkGPlusInvite();
				}
			}
		}else if(currentAccountType == IAppConstant.AccountTypes.gplus){
			if(inviteGPlusFriendList != null){
				for(InviteFriend currentFriend : inviteGPlusFriendList){
					currentFriend.setFriendRequestStatus(0);
					currentFriend.setItemSelected(false);
				}
				inviteGPlusFriendList.clear();
			}
		}
		// The adapter is used here without a null check, so this branch needs the list to have
		// been filled once.
		adapter.notifyDataSetChanged();
		// The button is enabled again only if a group still has picks, for example the G+ list
		// while its post is open, but its count was just reset to 0.
		iniviteAllToBeEnabled(checkIfInviteAllToBeEnabled());
		mixpanel.track("Social Network Invite Sent", null);
		break;
		default:
			break;
		}

	}


	@Override
	public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
		// Failures of inviteBulkFriends fall to the default case, where only the progress bar is
		// hidden and the selection lists stay as they are.
		super.apiFailureResult(reqId, error, type);
		hideProgressBar();
		switch (type) {
		case inviteFriends:
			showSingleButtonDialog("",
					getString(R.string.some_error_occurred_msg),
					getString(R.string.ok), -1);
			break;
		case addFriend:
			showToastMessage(getString(R.string.add_friend_fail_message),
					false);
			break;
		default:
			break;

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fb_invite_imageview:
			presentAppInviteDialog();
			break;
		default:
			break;
		}
		// Base handling runs after the local switch, so ids not handled here, such as header and
		// footer controls, still work.
		super.onClick(v);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
		super.onBackPressed();
	}
	
	private boolean isEligibleForSocialAccountPopup(){
		// Adds the three link flags. For example, with only Facebook linked the sum is 1, and on a
		// first visit the popup is shown; with Facebook and G+ linked the sum is 2 and it is not
		// shown.
		int countOfAcs = 0;
		countOfAcs += keeper.getHasFb();
		countOfAcs += keeper.getHasGPlus();
		countOfAcs += keeper.getHasTwitter();
		if(countOfAcs > 1 || !keeper.isFirstTime()){
			return false;
		}else{
			return true;
		}
	}
	
	private void showSocialAccountPopup(){
		String socialAccountName = "";
		String otherAccounts = "";
		// Facebook is checked before G+ and Twitter, so the first linked account in that order
		// fills the [SOCIALACCOUNT] placeholder. The other names fill [OTHERACCOUNTS].
		if(keeper.getHasFb() == 1){
			socialAccountName = getString(R.string.facebook_txt);
			otherAccounts = getString(R.string.gplus_linkedin_and_twitter_txt);
		}else if(keeper.getHasGPlus() == 1){
			socialAccountName = getString(R.string.gplus_txt);
			otherAccounts = getString(R.string.facebook_linked_and_twitter_txt);
		}else if(keeper.getHasTwitter() == 1){
			socialAccountName = getString(R.string.twitter_txt);
			otherAccounts = getString(R.string.facebook_linkedin_and_gplus_txt);
		}
		String message = getString(R.string.add_other_social_accouts_msg).replace("[SOCIALACCOUNT]", socialAccountName).replace("[OTHERACCOUNTS]", otherAccounts);
		showDoubleButtonDialog(getString(R.string.add_friends_title_txt), message, getString(R.string.yes), getString(R.string.no), 114);
		// The first-time flag is cleared as soon as the popup is shown, so later visits skip it
		// whatever the user answers.
		keeper.setFirstTime(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		
		if (requestCode == GOOGLE_PLUS_POST_CODE) {
			if (resultCode == RESULT_OK) {
				// A successful G+ post either confirms one add-friend or confirms the bulk G+
				// invite, setting the account type first so the success branch clears the G+ list.
				if (inviteFriend != null) {
					makeSNAddFriendApiCall();
				} else {
					currentAccountType = IAppConstant.AccountTypes.gplus;
					makeApiToConfirmGpInvite();
				}
			} else {
				hideProgressBar();
			}
		}
		// Results are always passed on to the Facebook callback manager when one exists, so the
		// app invite callback in presentAppInviteDialog can fire.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		}
	}

	private void makeSNAddFriendApiCall() {
		// make api call to add friend
		AddFriendInput input = new AddFriendInput(inviteFriend.getSnId(), inviteFriend.getSnType(), keeper.getUserId(), keeper.getToken());
		caller.post(this, 1, "addFriend", false, input, new AddFriendOutput(),API_NAME.addFriend);
	}

    public void addFriendToInviteFriendList(InviteFriend inviteFriend){
        inviteFriendCount = inviteFriendCount+1;

    	int twType = Integer.parseInt(IAppConstant.AccountTypes.twtr.getValue());
        int fbType = Integer.parseInt(IAppConstant.AccountTypes.facebook.getValue());
        int gpType = Integer.parseInt(IAppConstant.AccountTypes.gplus.getValue());
    	
    	// NordaVik users are checked first, so their snType is ignored.
    	if(inviteFriend.getIsWCUser()){
    		if(inviteNordaVikFriendList == null){
    			inviteNordaVikFriendList = new ArrayList<InviteFriend>();
    		}
    		inviteNordaVikFriendList.add(inviteFriend);
    	}else if (inviteFriend.getSnType() == twType) {
			if (inviteTwitterFriendList == null) {
				inviteTwitterFriendList = new ArrayList<InviteFriend>();
			}
			inviteTwitterFriendList.add(inviteFriend);
		}else if (inviteFriend.getSnType() == fbType) {
			if (inviteFbFriendList == null) {
				inviteFbFriendList = new ArrayList<InviteFriend>();
			}
			inviteFbFriendList.add(inviteFriend);
		}else if(inviteFriend.getSnType() == gpType){
			if(inviteGPlusFriendList == null){
				inviteGPlusFriendList = new ArrayList<InviteFriend>(); 
			}
			inviteGPlusFriendList.add(inviteFriend);
		}
    	// Any add enables the button and updates the count in its label.
    	iniviteAllToBeEnabled(true);
    }
    
    public void removeFriendFromInviteFriendList(InviteFriend inviteFriend){
        inviteFriendCount = inviteFriendCount-1;
    	int twType = Integer.parseInt(IAppConstant.AccountTypes.twtr.getValue());
        int fbType = Integer.parseInt(IAppConstant.AccountTypes.facebook.getValue());
        int gpType = Integer.parseInt(IAppConstant.AccountTypes.gplus.getValue());
    	
    	if(inviteFriend.getIsWCUser()){
    		// Removal matches by equals on InviteFriend, and the list is left as it was when the
    		// friend is not in it.
    		if(inviteNordaVikFriendList != null && inviteNordaVikFriendList.size() != 0){
    			inviteNordaVikFriendList.remove(inviteFriend);
    		}
    	}else if (inviteFriend.getSnType() == twType) {
    		if(inviteTwitterFriendList != null && inviteTwitterFriendList.size() != 0){
    			inviteTwitterFriendList.remove(inviteFriend);
    		}
    	}else if (inviteFriend.getSnType() == fbType) {
    		if(inviteFbFriendList != null && inviteFbFriendList.size() != 0){
    			inviteFbFriendList.remove(inviteFriend);
    		}
		}else if (inviteFriend.getSnType() == gpType) {
			if(inviteGPlusFriendList != null && inviteGPlusFriendList.size() != 0){
				inviteGPlusFriendList.remove(inviteFriend);
			}
		}
    	// Unlike adding, removing re-checks all four lists, so dropping the last pick disables the
    	// button.
    	iniviteAllToBeEnabled(checkIfInviteAllToBeEnabled());
    }
    
    private void manageBulkInvites(){
    	// The lists are cleared after a successful invite but never set back to null, so each
    	// check is for a non-empty list.
    	if((inviteNordaVikFriendList != null && !inviteNordaVikFriendList.isEmpty())
    		|| (inviteTwitterFriendList != null && !inviteTwitterFriendList.isEmpty())){
    		// NordaVik and Twitter picks go in one request with both lists, so either list alone
    		// is enough to send it.
    		sendNordaVikTwLnkdBulkRequest();
    	}
    	// Facebook and G+ are exclusive here: if Facebook picks exist, G+ waits until the Facebook
    	// confirmation succeeds, and is then launched from the success handler.
    	if(inviteFbFriendList != null && !inviteFbFriendList.isEmpty()){
    		launchBulkFbInviteDialog();
    	}else if(inviteGPlusFriendList != null && !inviteGPlusFriendList.isEmpty()){
    		launchBulkGPlusInvite();
    	}
    }
    
    private void sendNordaVikTwLnkdBulkRequest(){
    	currentAccountType = IAppConstant.AccountTypes.nordavik;
    	// Either list passed here may be null if nothing of that kind was ever picked.
    	BulkInviteTwitterNordavikInput input = new BulkInviteTwitterNordavikInput(keeper.getUserId(), keeper.getToken(), inviteNordaVikFriendList, inviteTwitterFriendList);
    	// Request id 2 marks this bulk call; the Facebook and G+ confirmations use request id 1.
    	caller.post(this, 2, "inviteFriends", false, input,new ApiOutput(), API_NAME.inviteBulkFriends);
    }
    
    private void launchBulkFbInviteDialog() {
        initializeFacebook();
        if (inviteFbFriendList.size() > 0) {
            presentAppInviteDialog();
        }
    }
    
    private String[] getStringArrayOfFbIds() {
        // Copies each Facebook pick's network id, in list order, into an array of the same size;
        // three picks give a three-element array.
        int size = inviteFbFriendList.size();
    	String[] arrayofFBIds = new String[size];
    	for(int i = 0; i < size; i++){
    		InviteFriend currentFriend = inviteFbFriendList.get(i);
    		arrayofFBIds[i] = currentFriend.getSnId();
    	}
    	return arrayofFBIds;
    }
    
    /*
     * This method is used to send the GPlus type string and the list of GPlus friends to the parent method for sending to GPlus
     */
    private void launchBulkGPlusInvite(){
    	ArrayList<GPlusFriend> listOfFriends = new ArrayList<GPlusFriend>();
    	// Each pick becomes a G+ friend entry with its network id and display name, in list order.
    	for(InviteFriend currentFriend : inviteGPlusFriendList){
            GPlusFriend friend = new GPlusFriend(currentFriend.getSnId(), currentFriend.getName());
            listOfFriends.add(friend);
    	}
    	// The result of this post comes back to onActivityResult under GOOGLE_PLUS_POST_CODE.
    	postOnGPlusToFriend(GOOGLE_PLUS_POST_CODE, "Check out NordaVik. New social video chat app I'm using to video call with friends. Free download for iPhone or Android videochatapp.example", listOfFriends);
    }
    
    private void makeApiToConfirmFbInvite() {
        // The response handler is registered again first, because this runs from the Facebook
        // dialog callback after leaving the activity.
        initializeBaseApiResponseHandler();
    	// The currentAccountType passed here is facebook, set by the dialog success callback just
    	// before this call.
    	Fb_GpBulkInviteInput  input = new Fb_GpBulkInviteInput(keeper.getUserId(), keeper.getToken(), inviteFbFriendList, currentAccountType);
        caller.post(this, 1, "inviteFriends", false, input,new ApiOutput(), API_NAME.inviteBulkFriends);
    }

    private void makeApiToConfirmGpInvite(){
        initializeBaseApiResponseHandler();
    	Fb_GpBulkInviteInput  input = new Fb_GpBulkInviteInput(keeper.getUserId(), keeper.getToken(), inviteGPlusFriendList, currentAccountType);
        caller.post(this, 1, "inviteFriends", false, input,new ApiOutput(), API_NAME.inviteBulkFriends);
    }
    
    /**
     * True when any of the four selection lists is non-null and has at least one pick.
     */
    private boolean checkIfInviteAllToBeEnabled(){
    	if((inviteNordaVikFriendList != null && !inviteNordaVikFriendList.isEmpty())
    		|| (inviteFbFriendList != null && !inviteFbFriendList.isEmpty())
    		|| (inviteTwitterFriendList != null && !inviteTwitterFriendList.isEmpty())
    		|| (inviteGPlusFriendList != null && !inviteGPlusFriendList.isEmpty())){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    private void iniviteAllToBeEnabled(boolean isToBeEnabled){
    	if(isToBeEnabled){
    		inviteAll.setClickable(true);
    		inviteAll.setBackgroundResource(R.drawable.green_done_btn_selector);
    		// The label adds the running count, for example the invite text followed by " (3)"
    		// after three picks.
    		inviteAll.setText(getString(R.string.invite_txt)+" ("+inviteFriendCount+")");
    	}else{
    		// When disabled, the button is not clickable, is greyed out and shows the select
    		// prompt in place of a count.
    		inviteAll.setClickable(false);
    		inviteAll.setBackgroundResource(R.drawable.grey_invite_btn);
    		inviteAll.setText(getString(R.string.select_txt));
    	}
    }
    /*
	 * This method will be called to refresh friend list with current selected
	 * friends
	 */
	private void callToRefreshFriendList() {
		showProgressBar();
		PreferenceKeeper preferenceKeeper = new PreferenceKeeper(this);
		InviteFriendsInput input = new InviteFriendsInput(
				preferenceKeeper.getToken() + "",
				preferenceKeeper.getUserId(), 50, 0, "", 1);
		// The shared list is emptied before the request. The response then refills it from offset
		// 0 instead of appending to stale rows, and later pages step on from 1 as after the first
		// load. The list view is told at once, as the adapter holds this list.
		friends.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		next = 1;
		caller.get(this, 1, "inviteUsers", false, input,
				new InviteFriendsOutput(), API_NAME.inviteFriends, true);
	}

    private void presentAppInviteDialog(){
        initializeFacebook();
        // On success, the account type is set to facebook before the confirmation call so the bulk
        // success branch clears the Facebook list; cancel and error only show a toast.
        FacebookCallback<AppInviteDialog.Result> appInviteCallback = new FacebookCallback<AppInviteDialog.Result>() {

            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                currentAccountType = IAppConstant.AccountTypes.facebook;
                makeApiToConfirmFbInvite();
            }

            @Override
            public void onCancel() {
                showToastMessage("cancelled", false);
            }

            @Override
            public void onError(FacebookException e) {
                showToastMessage("Some error occured in facebook invite.", false);
            }
        };


        appInviteDialog = new AppInviteDialog(this);
        // The callback manager is made once and reused; onActivityResult forwards to it, and
        // without that the dialog result would not reach this callback.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        appInviteDialog.registerCallback(
                callbackManager, appInviteCallback);


        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                .build();

        // When the app invite dialog cannot be shown, only an error toast appears and no
        // confirmation is sent.
        if (AppInviteDialog.canShow()) {
            AppInviteDialog.show(this, content);
        } else {
            showToastMessage("Some Error Occurred", false);
        }
    }

}
