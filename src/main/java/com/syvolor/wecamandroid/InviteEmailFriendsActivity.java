/*
 * Lists the device's contact email rows and sends the ticked contacts, plus any comma-separated
 * addresses typed in a header field, to the server as one invite request. onCreate builds the
 * screen, then either shows a one-time dialog offering to link social accounts or queries the
 * contacts provider and binds the cursor to InviteEmailFriendCursorAdapter. The public add and
 * remove methods keep inviteFriendCount and inviteNordaVikFriendList in step, and the Invite
 * button's state is shared between them and the typed-email checks. The typed-email checks only
 * touch the button while that count is zero. Server replies arrive in apiSuccessResult and
 * apiFailureResult and are routed by API_NAME.
 */
package com.syvolor.wecamandroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.adapter.InviteEmailFriendCursorAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.AddFriendInput;
import com.syvolor.wecamandroid.api.io.AddFriendOutput;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.InviteEmailContactInput;
import com.syvolor.wecamandroid.api.io.InviteEmailContactOutput;
import com.syvolor.wecamandroid.api.io.InviteFriendsInput;
import com.syvolor.wecamandroid.api.io.InviteFriendsOutput;
import com.syvolor.wecamandroid.bo.InviteFriend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.Utils;
import com.syvolor.wecamandroid.util.Validator;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.List;

public class InviteEmailFriendsActivity extends NordaVikBaseActivity {
	/**
	 * Set from each inviteFriends reply: true only when the page held at least 50 entries.
	 */
	private boolean isLoadMore; 
	private int next; 
	private ListView friendList;
	private NordaVikApiClient caller;
	private List<InviteFriend> friends;
	private ImageView back_imgview;
	private Button emailOptionButton,inviteAll;
	private EditText emailEditText;
	private RelativeLayout rootLayout;
	private String friendId = ""; 
	private InviteEmailFriendCursorAdapter inviteEmailFriendCursorAdapter;

	private String anotherEmail;
	private final int GOOGLE_PLUS_POST_CODE = 123;
	/**
	 * Friend saved by showAddFriendConfirmationPopUp. It is read later by the addFriend success
	 * branch and by onActivityResult to decide whether to call addFriend.
	 */
	private InviteFriend inviteFriend;
	private int addedFriendPosition;

	private final String tag = "InviteFriendsActivity.java";
	/**
	 * Contacts picked for the bulk invite. getSelectedContact turns every entry into one
	 * "email#name" item, and checkIfInviteAllToBeEnabled tests it for emptiness.
	 */
	List<InviteFriend> inviteNordaVikFriendList = new ArrayList<InviteFriend>();
	IAppConstant.AccountTypes currentAccountType = null;
	/**
	 * Number shown in the Invite button label. While it is zero, the typed-email handlers alone
	 * decide whether the button is enabled.
	 */
	private int inviteFriendCount = 0;
	private boolean isSelected = false;
	/**
	 * This Method calls on activity creation
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header, R.layout.activity_invite_email_friends, R.layout.layout_footer);

		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();
		initializeUI();
		findViewById(R.id.layout_footer_friends_button).setSelected(true);
		initializeBaseApiResponseHandler();
		caller = NordaVikApiClient.getClient();
		friends = new ArrayList<InviteFriend>();
		// The button starts grey with the select text until a contact is ticked or a valid address
		// is typed.
		iniviteAllToBeEnabled(false);


		// A first visit with no linked social account gets the dialog instead of the list. The
		// contacts are then loaded only if the user declines (request code 114 in
		// negativeButtonDialogClicked).
		if(isEligibleForSocialAccountPopup()){
			showSocialAccountPopup();
		}
		else {
			getDeviceContact();
		}
	}

	private void getDeviceContact () {
		Cursor cursor = null ;
		cursor = getCursor();
		fillFriends(cursor);
	}
	private void fillFriends(Cursor cursor){
		inviteEmailFriendCursorAdapter = new InviteEmailFriendCursorAdapter(this, cursor,imageLoader);
		friendList.setAdapter(inviteEmailFriendCursorAdapter);
	}
	/**
	 * The query runs on the Data table filtered to the email MIME type, so it returns one row per
	 * email address, not per contact. A contact with two addresses gives two rows, and rows are
	 * ordered by display name.
	 */
	private Cursor getCursor(){
		ContentResolver cr = getContentResolver();
		String[] projection = { 
		        ContactsContract.CommonDataKinds.Email._ID,
		        ContactsContract.CommonDataKinds.Email.CONTACT_ID,
		        ContactsContract.Contacts.DISPLAY_NAME,
		        ContactsContract.CommonDataKinds.Email.DATA,
		        ContactsContract.CommonDataKinds.Email.PHOTO_URI
		    };
		return cr.query(
				ContactsContract.Data.CONTENT_URI, 
				projection,   
				ContactsContract.Data.MIMETYPE + "=?",
				new String[] { ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE },
				ContactsContract.Contacts.DISPLAY_NAME+" ASC");
	}

	@Override
	protected void onStart() {
		super.onStart();
		initializeBaseApiResponseHandler();
		// Paired with onEndSession in onStop, so each visible period is one analytics session.
		FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void fillFriends(List<InviteFriend> friends) {
	}

	private void initializeUI() {
		friendList = (ListView) findViewById(R.id.activity_friend_list_friends_list);
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup header = (ViewGroup) inflater.inflate(
				R.layout.layout_invite_email_option_friends, friendList, false);
		// Passing false makes the typed-email header non-selectable as a list item. ListView
		// counts it as position 0 ahead of the adapter rows.
		friendList.addHeaderView(header, null, false);
		back_imgview = (ImageView) findViewById(R.id.back_imgview);
		emailOptionButton = (Button) findViewById(R.id.invite_friend_email_invitation_checkbox);
		rootLayout = (RelativeLayout) findViewById(R.id.activity_invite_email_root_layout);

		// This listener reads emailEditText, which is assigned further down. That works only
		// because the click can happen only after initializeUI has finished. With an empty field
		// it just shows the unchecked image; otherwise it toggles the selected state.
		emailOptionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (emailEditText.getText().toString().trim().length() == 0) {
					emailOptionButton.setBackgroundResource(R.drawable.invite_friend_unchecked_ic);
					if(inviteFriendCount==0){
						inviteAll.setClickable(false);
						inviteAll.setBackgroundResource(R.drawable.grey_invite_btn);
						inviteAll.setText(getString(R.string.select_txt));
					}
				} else {
					if (emailOptionButton.isSelected()) {
						emailOptionButton.setSelected(false);
						emailOptionButton.setBackgroundResource(R.drawable.invite_friend_unchecked_ic);
						if(inviteFriendCount==0){
							inviteAll.setClickable(false);
							inviteAll.setBackgroundResource(R.drawable.grey_invite_btn);
							inviteAll.setText(getString(R.string.select_txt));
						}
					} else {
						emailOptionButton.setBackgroundResource(R.drawable.invite_friend_checked_ic);
						emailOptionButton.setSelected(true);
						// Only when no contact is ticked does the typed address alone enable the
						// button. Otherwise the count label set by iniviteAllToBeEnabled stays.
						if(inviteFriendCount==0){
							inviteAll.setClickable(true);
							inviteAll.setBackgroundResource(R.drawable.green_done_btn_selector);
							inviteAll.setText(getString(R.string.invite_txt));
						}
					}
				}
			}
		});

		emailEditText = (EditText) findViewById(R.id.invite_friend_email_editText);	
		back_imgview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		inviteAll = (Button)findViewById(R.id.inviteAll); 
		inviteAll.setTypeface(Utils.getTypeface(IAppConstant.FontFace.AlteHaas, this));
		inviteAll.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View v) { 
				Log.i(tag, "invite all has been clicked"); 
				manageBulkInvites(); 
			} 
		}); 

		emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus clears any red error colour; losing focus runs the full
				// validation.
				if(hasFocus)
					emailEditText.setTextColor(Color.BLACK);
				else
					manageEmailValidation();
			}
		});

		emailEditText.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field also drops the red colour, since an empty field is not an
				// error.
				if (emailEditText.getText().toString().length() == 0) {
					emailEditText.setTextColor(Color.BLACK);
				}

			}
		});


		emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Masking keeps only the action id and drops flag bits that may be ORed into
				// actionId. Returning true consumes the action, so the default Next focus move
				// does not run.
				int result = actionId & EditorInfo.IME_MASK_ACTION;

				switch (result) {
				case EditorInfo.IME_ACTION_NEXT:
					hideKeyBoard();
					manageEmailValidation();
					break;

				case EditorInfo.IME_ACTION_DONE:
					hideKeyBoard();
					manageEmailValidation();
					break;
				}
				return true;
			}
		});
		// Tapping anywhere on the root closes the keyboard and revalidates. Returning false lets
		// the touch continue to other handlers.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyBoard();
				manageEmailValidation();
				return false;
			}
		});

	}
	/**
	 * Puts the typed field in one of three states: empty (option unchecked and not clickable),
	 * invalid (red text, deselected) or valid (black text, selected and clickable). A valid entry
	 * therefore selects the option without a tap.
	 */
	private void manageEmailValidation(){
		if (emailEditText.getText().toString().length() == 0) {
			emailOptionButton.setClickable(false);
			emailOptionButton.setBackgroundResource(R.drawable.invite_friend_unchecked_ic);
			if(inviteFriendCount==0){
				inviteAll.setClickable(false);
				inviteAll.setBackgroundResource(R.drawable.grey_invite_btn);
				inviteAll.setText(getString(R.string.select_txt));
			}
		} else if (!isValidEmails(emailEditText.getText().toString().trim())) {
			emailEditText.setTextColor(Color.RED);
			emailOptionButton.setSelected(false);
			emailOptionButton.setClickable(false);
			emailOptionButton.setBackgroundResource(R.drawable.invite_friend_unchecked_ic);
			if(inviteFriendCount==0){
				inviteAll.setClickable(false);
				inviteAll.setBackgroundResource(R.drawable.grey_invite_btn);
				inviteAll.setText(getString(R.string.select_txt));
			}
		} else {
			emailEditText.setTextColor(Color.BLACK);
			emailOptionButton.setSelected(true);
			emailOptionButton.setClickable(true);
			emailOptionButton.setBackgroundResource(R.drawable.invite_friend_checked_ic);
			if(inviteFriendCount==0){
				inviteAll.setClickable(true);
				inviteAll.setBackgroundResource(R.drawable.green_done_btn_selector);
				inviteAll.setText(getString(R.string.invite_txt));
			}
		}
	}



	/**
	 * This method shows a popup to confirm Add friend<br>
	 * before sending the add friend request. if friend is WC user,
	 * it sends add friend request,else sends invite request
	 * 
	 * @param friend
	 */
	public void showAddFriendConfirmationPopUp(InviteFriend friend, int friendPosition) {
		// Both values are kept in fields because the add-friend request and its reply happen after
		// this method returns.
		inviteFriend= friend;
		addedFriendPosition = friendPosition;
		// For users of the app, the keeper flag chooses between a confirmation dialog and sending
		// the request at once. Non-users get a yes/no dialog (code 200, ignored by both button
		// handlers) unless their status is 0, the value the addFriend success branch sets.
		if (inviteFriend.getIsWCUser()) {
			if (keeper.isFriendRequestDialogShown()) {
				showFriendRequestDialog();
			} else {
				sendFriendRequest();
			}
		} else {
			if (inviteFriend.getFriendRequestStatus() != 0)
				showDoubleButtonDialog("", getString(R.string.not_nordavik_user_msg),getString(R.string.capital_yes), getString(R.string.capital_no),
						200);
		}
	}

	@Override
	protected void singleButtonDialogClicked(int requestCode) {
		super.singleButtonDialogClicked(requestCode);
		// Code 114 is the social-account dialog from showSocialAccountPopup, whose answer opens
		// AddAccountActivity and closes this screen. Code 117 is the refresh prompt raised in
		// apiSuccessResult.
		switch(requestCode){
		case 200:
			break;

		case 114:
			startActivity(AddAccountActivity.class);
			finish();
			break;
		case 117:
			callToRefreshFriendList();
			break;
		}
	}

	@Override
	protected void negativeButtonDialogClicked(int requestCode) {
		super.negativeButtonDialogClicked(requestCode);
		switch(requestCode){
		case 200:
			break;

		case 114:
			// Declining the social-account dialog is the path that loads the contact list when the
			// dialog replaced it in onCreate.
			getDeviceContact();
			break;
		}
	}
	/**
	 * This result handler receives the result of all API calls happened in this activity
	 * 
	 * @param requestedId
	 * @param response
	 * @param request
	 */
	@Override
	public void apiSuccessResult(int requestedId, ApiOutput response,
			API_NAME request) {
		super.apiSuccessResult(requestedId, response, request);
		hideProgressBar();
		switch (request) {
		case inviteFriends:
			InviteFriendsOutput output = ((InviteFriendsOutput) response);
			List<InviteFriend> friendList = output.getInvitedFriends();
			if (friendList != null) {
				if (friendList.size() > 0) {
					fillFriends(friendList);
				} else {
					showToastMessage(getString(R.string.no_friends_available),false);
				}
				// 50 is the page size requested in callToRefreshFriendList. A full page means more
				// entries may follow.
				if (friendList.size() < 50) {
					isLoadMore = false;
				} else {
					isLoadMore = true;
				}

			}
			// An rfshSt of 1 in the reply asks the user to refresh. Accepting it triggers
			// callToRefreshFriendList through code 117.
			if(output.getRfshSt() == 1){
				showDoubleButtonDialog("",getResources().getString(R.string.refresh_msg_txt),
						getResources().getString(R.string.refresh),
						getResources().getString(R.string.dialog_cancel_text), 117);
			}


			break;

		case addFriend:
			// Marks the friend saved by showAddFriendConfirmationPopUp as requested.
			inviteFriend.setFriendRequestStatus(0);
			break;

		case inviteBulkFriends:
			// After a bulk invite the count goes back to zero, and the button then follows whether
			// inviteNordaVikFriendList still has entries.
			inviteFriendCount = 0;
			iniviteAllToBeEnabled(checkIfInviteAllToBeEnabled());
			break;

		case inviteContacts:
			InviteEmailContactOutput inviteEmailContactOutput = (InviteEmailContactOutput) response;
			// st 1 means the invitation was accepted. The screen then returns to FriendsActivity
			// with the activities above it cleared; otherwise the server's rs text is shown. The
			// analytics event is tracked in both cases.
			if(inviteEmailContactOutput.getSt() == 1){
				showLongToastMessage(getString(R.string.invitation_sent_success_msg), true);
				startActivityWithClearTop(FriendsActivity.class);
				finish();
			}else{
				showToastMessage(inviteEmailContactOutput.getRs(), false);
			}
			mixpanel.track("Contacts Invite Sent", null);
		}
	}



	@Override
	public void apiFailureResult(int requestedId, ErrorObject error,
			API_NAME request) {
		super.apiFailureResult(requestedId, error, request);
		hideProgressBar();
		// inviteBulkFriends failures fall into default and show nothing.
		switch (request) {
		case inviteFriends:
			showSingleButtonDialog("", getString(R.string.some_error_occurred_msg), getString(R.string.ok), -1);
			break;
		case addFriend:
			showToastMessage(getString(R.string.add_friend_fail_message),false);
			break;
		case inviteContacts:
			showToastMessage("Invitation could not send.",false);
			break;
		default:
			break;

		}
	}


	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		super.onClick(v);
	}

	@Override
	public void onBackPressed() {	
		finish();
		// Passing 0 for both animations makes the exit instant.
		overridePendingTransition(0, 0);
		super.onBackPressed();
	}


	/**
	 * function to check whether add social accounts popup should be shown after install
	 */
	private boolean isEligibleForSocialAccountPopup(){
		// The three keeper values are summed, so any linked account suppresses the popup. With
		// none linked, only the first-time flag decides.
		boolean toShow=false;
		int countOfAcs = 0;
		countOfAcs+=keeper.getHasFb();
		countOfAcs+=keeper.getHasGPlus();
		countOfAcs+=keeper.getHasTwitter();

		if(countOfAcs>0){
			toShow=false;
		}else{
			if(keeper.isFirstTimeForEmailInvite()){
				toShow=true;
			}else{
				toShow=false;
			}
		}
		return toShow;		
	}

	/**open SocialAccounts popup
	 */
	private void showSocialAccountPopup(){
		String message=getString(R.string.add_social_accouts_msg);
		showDoubleButtonDialog(getString(R.string.add_friends_title_txt), message, getString(R.string.yes), getString(R.string.no),114);
		// The flag is cleared as soon as the dialog shows, so it appears once whatever the answer.
		keeper.setFirstTimeForEmailInvite(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// On success with a saved friend, the addFriend call is made. On success without one, only
		// the account type is recorded, and any other result hides the progress bar. Every result
		// is then also passed to callbackManager when it exists.
		if(requestCode==GOOGLE_PLUS_POST_CODE){
			if (resultCode == RESULT_OK) {
				if(inviteFriend!=null){
					makeSNAddFriendApiCall();
				}
				else{
					currentAccountType=IAppConstant.AccountTypes.gplus;
				}
				
			}else{
				hideProgressBar();
			}
		}
		if(callbackManager!=null)
			callbackManager.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	}
	
	private void makeSNAddFriendApiCall(){
		// Sends the saved friend's social-network id and type with the user id and token under
		// request id 1. The reply reaches the addFriend branches of the result handlers.
		AddFriendInput input= new AddFriendInput(inviteFriend.getSnId(), inviteFriend.getSnType(), keeper.getUserId(), keeper.getToken());
		caller.post(this, 1,"addFriend", false, input, new AddFriendOutput(), API_NAME.addFriend);
	}
	public void addFriendToInviteFriendList(InviteFriend inviteFriend) {
		// The count rises before the button refresh, so ticking a third contact shows the invite
		// text followed by " (3)".
		inviteFriendCount = inviteFriendCount+1;
		if(inviteNordaVikFriendList == null){
			inviteNordaVikFriendList = new ArrayList<InviteFriend>();
		}
		inviteNordaVikFriendList.add(inviteFriend);
		iniviteAllToBeEnabled(true);

	}

	public void removeFriendFromInviteFriendList(InviteFriend inviteFriend) {
		// The count drops even if the friend was not in the list. List.remove matches by equals,
		// and the button stays enabled only while the list is non-empty.
		inviteFriendCount = inviteFriendCount-1;
		if(inviteNordaVikFriendList!=null && inviteNordaVikFriendList.size()!=0){
			inviteNordaVikFriendList.remove(inviteFriend);
		}
		iniviteAllToBeEnabled(checkIfInviteAllToBeEnabled());
	}

	private void manageBulkInvites(){
		// When the adapter reports all selected, the list is rebuilt from every cursor row instead
		// of the individual ticks, then sent.
		if (inviteEmailFriendCursorAdapter.isAllSelected()) {
			List<InviteFriend> devicefriends = getContactFromDevice(inviteEmailFriendCursorAdapter.getCursor());
			if (inviteNordaVikFriendList != null)
				inviteNordaVikFriendList.clear();
			inviteNordaVikFriendList.addAll(devicefriends);
			sendEmailInviteRequest();
		} else if (inviteNordaVikFriendList != null || emailOptionButton.isSelected()) {
			sendEmailInviteRequest();
		}
	}
	private void sendEmailInviteRequest(){
		// Uses request id 2. The reply is handled in the inviteContacts branches.
		InviteEmailContactInput inviteEmailInput= new InviteEmailContactInput(keeper.getUserId(), getSelectedContact(),keeper.getToken());
		caller.post(this, 2,"inviteContacts", false, inviteEmailInput, new ApiOutput(), API_NAME.inviteContacts);
	}
	private String getSelectedContact() {
		StringBuilder selectedEmail = new StringBuilder("");
		String enteredEmails = emailEditText.getText().toString().trim();
		// Typed addresses are included only while the option button is selected, which the
		// validation methods set only for valid input.
		if (emailOptionButton.isSelected() && enteredEmails.length() > 0) {
			if (isValidEnteredEmails()) {
				String[] emails = enteredEmails.split(",");
				for (String email : emails) {
					selectedEmail.append(email+"#"+ ",");
				}
			}
		}

		for (InviteFriend friend : inviteNordaVikFriendList) {
			// The bio holds the contact's first email address, as filled in by
			// getContactFromDevice.
			selectedEmail.append(friend.getBio()+"#"+friend.getName() + ",");
		}
		return selectedEmail.length() > 0 ? selectedEmail.substring(0, selectedEmail.length() - 1) : "";
	}
	private boolean isValidEnteredEmails(){

		return true;
	}
	private boolean checkIfInviteAllToBeEnabled(){
		if (inviteNordaVikFriendList != null && !inviteNordaVikFriendList.isEmpty()) 
			return true;
		else
			return false;
	}

	private void iniviteAllToBeEnabled(boolean isEnabled){
		if (isEnabled) {
			inviteAll.setClickable(true);
			inviteAll.setBackgroundResource(R.drawable.green_done_btn_selector);
			// The enabled label carries the current count, e.g. the invite text plus " (2)".
			inviteAll.setText(getString(R.string.invite_txt) + " (" + inviteFriendCount + ")");
		} else {
			inviteAll.setClickable(false);
			inviteAll.setBackgroundResource(R.drawable.grey_invite_btn);
			inviteAll.setText(getString(R.string.select_txt));
		}
	}
	private void callToRefreshFriendList(){
		showProgressBar();
		// This local keeper shadows the field and supplies the token and user id. The 50 here is
		// the page size that the inviteFriends branch compares against.
		PreferenceKeeper keeper = new PreferenceKeeper(this);
		InviteFriendsInput input = new InviteFriendsInput
				(keeper.getToken()+"",keeper.getUserId(),
						50, 0, "", 1);

		// friends is emptied before the request so the reply's page starts from an empty list.
		friends.clear();
		caller.get(this, 1, "inviteUsers", false, input,
				new InviteFriendsOutput(), API_NAME.inviteFriends, true);
	}
	/**
	 * Because the cursor has one row per address, a contact with addresses a and b yields two
	 * entries. Both query the same contact id, so both get bio "a".
	 */
	private List<InviteFriend> getContactFromDevice(Cursor cur){
		ContentResolver cr = getContentResolver();
		List<InviteFriend> friends = new ArrayList<InviteFriend>();
		// Builds one InviteFriend per row of the given cursor, from its first row whatever row the
		// adapter last bound. It reads the row's _ID, contact id and name, builds the photo URI
		// from the contact id, then collects that contact's addresses into one comma string and
		// keeps the first one as the bio.
		cur.moveToPosition(-1);
		while (cur.moveToNext()) {
			InviteFriend friendObj = new InviteFriend();
			String emailContact = "";
			InviteFriend friend = new InviteFriend();
			String pId = cur.getString(cur
					.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID));
			friend.setPid(pId);
			String contactId = cur.getString(cur
					.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
			String name = cur
					.getString(cur
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			friend.setName(name);

			// The contact id is parsed as a long to build the contact's photo sub-directory URI,
			// which is stored as the image string.
			Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)),
					ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

			friend.setImg(photoUri.toString());

			// Get all email addresses.
			Cursor emailCur = cr
					.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null, ContactsContract.CommonDataKinds.Email.CONTACT_ID
							+ " = ?", new String[] { contactId }, null);
			while (emailCur.moveToNext()) {

				// A comma is added before each later row even when that row's address is then
				// skipped, which can leave "a,". split(",")[0] below still yields "a".
				if (emailContact != null && emailContact.length() > 0) {
					emailContact += ",";
				}
				anotherEmail = emailCur
						.getString(emailCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				// contains is a substring test, so an address contained in an earlier one is also
				// skipped, as are empty addresses.
				if (!emailContact.toString().contains(anotherEmail) && anotherEmail.length() > 0) {
					emailContact += anotherEmail;
				}
			}
			// Each per-contact cursor is closed before the next row is read.
			emailCur.close();

			if (emailContact != null && emailContact.length() > 0) {
				friend.setBio(emailContact.toString().split(",")[0]);
			}

			if (friend != null) {
				friends.add(friend);
			}
		}
		return friends;
	}

	private boolean isValidEmails(final String emails) {
		boolean response = true;
		if (emails.contains(",,")) {
			response = false;
		} else {
			if (emails.contains(",")) {
				String[] splitEmails = emails.split(",");
				for (String value : splitEmails) {
					if (value.equalsIgnoreCase("")
							|| !Validator.isValidEmail(value)) {
						response = false;
					}
				}
			} else {
				if (emails.equalsIgnoreCase("")
						|| !Validator.isValidEmail(emails)) {
					response = false;
				}
			}
		}
		return response;
	}

	

	/**
	 * Public hook that closes the keyboard and revalidates the typed field, giving the same result
	 * as touching the root layout.
	 */
	public void selectCell(){
		hideKeyBoard();
		manageEmailValidation();
	}
}
