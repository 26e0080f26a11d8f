/*
 * Runs a one-to-one text chat screen: it finds or creates the chat room through API calls, joins
 * it by broadcasting to a separate chat component, and exchanges messages, typing signals and
 * room-deletion notices with that component through package-scoped broadcasts guarded by one
 * permission. Messages are held twice, in the sorted set chatList and in chatListExpandable, whose
 * day sections back an expandable list with one always-expanded group per day. History arrives in
 * pages of 50: requests with reqId 1 extend the list backwards on pull-to-refresh, and requests
 * with reqId 2 gather messages newer than the last one shown whenever the screen resumes. The chat
 * is saved through ChatDao after each history load and on stop, and the recent-thread row is
 * updated on stop. Joining is guarded by flags that onPause clears, so each resume joins the room
 * once.
 */
package com.syvolor.wecamandroid;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolor.wecamandroid.adapter.ChatConversationAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ActiveRoomInput;
import com.syvolor.wecamandroid.api.io.ActiveRoomOutput;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.FetchChatHistoryInput;
import com.syvolor.wecamandroid.api.io.FetchChatHistoryOutput;
import com.syvolor.wecamandroid.api.io.MakeCallInput;
import com.syvolor.wecamandroid.api.io.MakeCallOutput;
import com.syvolor.wecamandroid.bo.ActiveRoom;
import com.syvolor.wecamandroid.bo.ChatRecent;
import com.syvolor.wecamandroid.bo.ExpandableChatListParent;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.bo.MakeCall;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.contentprovider.ContentProviderHelper;
import com.syvolor.wecamandroid.dao.ChatDao;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.DateUtil;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.PushNotificationManager;
import com.nordavik.webrtc.android.client.ChatMessage;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeSet;

public class ChatConversationsActivity extends NordaVikBaseActivity {

	private final String tag = "ChatConversationsActivity";

	/******************* Widgets starts *********************/

	private Button sendButton;
	private Button callButton;
	private EditText messageEditText;
	private TextView chatConnTextView;
	private ImageView backImageView;
	private Friend friend;

	/******************* Variables starts *******************/
	private String cid;
	/**
	 * Both cid and password are filled from the token in getRequiredDataForChat and are sent with
	 * every history request; they stay empty strings when the token has too few parts.
	 */
	private String password;
	private NordaVikApiClient caller;
	private Intent startRingIntent;

	private ExpandableListView listView;
	private ChatConversationAdapter chatConversationAdapter;

	/******************* Variables starts *******************/
	private long lastmsgThreadId = -1;
	private TextView typingTextView;
	/**
	 * The first non-blank send from side 0 may create the room through chatWccCall instead of
	 * sending directly; this flag is cleared on that first send, so the path runs at most once.
	 */
	private boolean isFirstTime = true;
	private String firstMessage = null;

	private String otherUsrImgUrl = "";
	/**
	 * getRequiredDataForChat branches on this value; if the bundle is missing it stays -1, and
	 * neither the room lookup nor the direct join runs.
	 */
	private int isFromOrToSide = -1;
	// 0 Side is from (Me to other user)
	// 1 Side is to (Other user to Me)
	private String sessionId = null;

	/**
	 * Upper bound sent with history requests: set to the first entry's sent_at before loading an
	 * older page, to 0 on resume, and to the current time after an empty page.
	 */
	private long lastTimeStamp;
	/**
	 * Cleared after a short page or a null result on an older-page request; swipe-to-refresh then
	 * only stops its spinner.
	 */
	private boolean isLoadMore = true;
	/**
	 * Lower bound for history requests: 0 when paging backwards, the last entry's sent_at when
	 * fetching newer messages on resume.
	 */
	private long afterTime = 0;
	private boolean isFirstHistoryCalled = false;
	private boolean isRoomJoinedRequestSent = false;
	/**
	 * Collects the reqId 2 pages until a page shorter than 50 arrives; onResume empties it before
	 * a new round starts.
	 */
	ArrayList<ChatMessage> afterTimeChatList;
	/**
	 * Every message on screen; its size is the scroll target, and its first and last entries
	 * supply the paging bounds.
	 */
	TreeSet<ChatMessage> chatList;
	private ChatDao chatDao;
	private boolean isChatShownFromDb = false;
	private long otherUserId;
	private String otherUserName;

	/**
	 * Day sections backing the adapter, oldest day first; each parent holds a sent_at inside its
	 * day, and the children are that day's messages.
	 */
	private ArrayList<ExpandableChatListParent> chatListExpandable;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Set once start-typing is broadcast for the current text; cleared by sendStopTyping so the
	 * next keystroke starts again.
	 */
	private boolean isMessageTypingSent;
	/**
	 * Delay in milliseconds before manageTypingEvent checks whether the text has changed.
	 */
	private long timeDuration = 4000;
	private String lastEnteredMessage = "";
	private ContentProviderHelper helper;
	private String token;
	private boolean isChatDeleted;

	/**
	 * The chat component is ready: sending is enabled and the connection status line is hidden.
	 */
	private BroadcastReceiver chatReadyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			sendButton.setEnabled(true);
			chatConnTextView.setVisibility(View.GONE);

		}
	};

	private BroadcastReceiver updateRoomDeletedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String roomid = intent.getStringExtra("rtcRoomId");
			// Only a deletion of this screen's room closes the input area; notices for other rooms
			// are ignored.
			if (sessionId != null && sessionId.equals(roomid)) {
				isChatDeleted = true;
				manageDeletedChatThread(isChatDeleted);
			}
		}
	};

	private BroadcastReceiver typingStartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			typingTextView.setVisibility(View.VISIBLE);
			typingTextView.setText(otherUserName + " is typing... ");
		}
	};
	private BroadcastReceiver typingStopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			typingTextView.setVisibility(View.INVISIBLE);
		}
	};

	private BroadcastReceiver receiveNewMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Carries both messages from the other user and confirmations of messages this screen
			// sent.
			ChatMessage wsMsgDetail = intent.getParcelableExtra("rtc_new_msg");

			// A sent_at of 0 marks a message not yet confirmed, which sendNewChatMessage creates;
			// such messages are skipped, as is everything once the thread is deleted.
			if (wsMsgDetail.getSent_at() != 0 && !isChatDeleted) { // Checking msg sent or not
				if (chatList != null) {
					chatList.add(wsMsgDetail);
					// Add message based on time

					// get list of data fetched from chat conversation parent list
					int parentSize = chatListExpandable.size();
					// Only the last day section is searched, because a confirmation refers to a
					// message the user has just sent.
					ArrayList<ChatMessage> lastMessageList = (ArrayList<ChatMessage>) chatListExpandable.get(parentSize - 1).getParentChildren();

					// check message in the last parent or not
					if (lastMessageList.contains(wsMsgDetail)) {
						// Matches by created_at from the newest entry backwards; a local message
						// created at 1000 and confirmed with sent_at 1200 gets 1200 written into
						// the shown entry, and only the first match is updated.
						for (int i = (lastMessageList.size() - 1); i >= 0; i--) {

							// find delivered message according to long time
							if (lastMessageList.get(i).getCreated_at() == wsMsgDetail.getCreated_at()) {

								// set sent at
								lastMessageList.get(i).setSent_at(wsMsgDetail.getSent_at());
								chatConversationAdapter.notifyDataSetChanged();
								break;
							}
						}
					}

					else {

						// A message not found in the last section is new and is appended by day.
						addMessageInList(wsMsgDetail);

					}
				} else {
					// No history has been loaded yet, so the set is started with this message and
					// addMessageInList builds the first section and adapter.
					chatList = new TreeSet<ChatMessage>();

					chatList.add(wsMsgDetail);

					addMessageInList(wsMsgDetail);
				}
			}

		}
	};

	private int nwCnt;

	/******************* Activity Methods starts ************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The bundle must be read before the views are set up, because initViewControls calls
		// manageDeletedChatThread with isChatDeleted and otherUserName.
		getDataFromBundle();
		setContentView(R.layout.layout_header, R.layout.activity_chatconversations, R.layout.layout_footer);
		caller = NordaVikApiClient.getClient();
		initializeBaseApiResponseHandler();
		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();
		initViewControls();
		// Needs swipeLayout and listView, which initViewControls looks up.
		initializeListener();
		initFooterRecentButton();
		// The token must be loaded here because getRequiredDataForChat splits it right after.
		token = keeper.getRtcToken();

		// Must be set before addToChatHistory, which saves through it.
		chatDao = ChatDao.getInstance();
		if (sessionId != null) {
			ArrayList<ChatMessage> dbChatList = chatDao.getChatList(sessionId, this); // get chat from database
			// Cached messages are shown at once; isChatShownFromDb then skips the first history
			// request on side 1 and holds back newer pages until the last short one.
			if (dbChatList != null && dbChatList.size() > 0) {
				isChatShownFromDb = true;
				addToChatHistory(dbChatList, 0);
			} else {
				// With nothing cached, the footer badge takes the count passed in the bundle.
				manageRecentChatCount(nwCnt);
			}
		}
		getRequiredDataForChat();
		manageBroadcast();

		// Broadcast only when a call request succeeds, to start the ringing.
		startRingIntent = new Intent(IAppConstant.getStartRingBroadCastAction());
		startRingIntent.setPackage(getPackageName());
	}

	private void manageBroadcast() {
		// All five receivers use the same permission; unregisterIntents must remove exactly these
		// five.
		registerReceiver(chatReadyReceiver, new IntentFilter(IAppConstant.getChatReadyBroadCastAction()), IAppConstant.getChatBroadCastPermission(), null);
		registerReceiver(receiveNewMsgReceiver, new IntentFilter(IAppConstant.getReceiveNewMessageBroadCastAction()), IAppConstant.getChatBroadCastPermission(), null);
		registerReceiver(updateRoomDeletedReceiver, new IntentFilter(IAppConstant.getRoomDeletedBroadCastAction()), IAppConstant.getChatBroadCastPermission(), null);
		registerReceiver(typingStartReceiver, new IntentFilter(IAppConstant.getChatTypingStartBroadCastAction()), IAppConstant.getChatBroadCastPermission(), null);
		registerReceiver(typingStopReceiver, new IntentFilter(IAppConstant.getChatTypingStopBroadCastAction()), IAppConstant.getChatBroadCastPermission(), null);
	}

	private void manageRecentChatCount(int newCount) {
		// Stores the unread chat count and refreshes the footer badge from the stored value.
		keeper.setNotificationCount_chat(newCount);
		manageFooterChatRecentCount(keeper.getNotificationCount_chat());
	}

	/*
	 * Update the last message in recent chat thread
	 * 
	 * @param ChatMessage chat
	 * @return - void
	 */
	protected void updateInThread(ChatMessage chat) {

		if (chat != null) {
			Log.d("CHAT", chat.toString());
			ChatRecent chatRecent = new ChatRecent();

			// The owner id is this user's when the sender name matches the stored user name
			// ignoring case, otherwise the other user's id.
			if (chat.getSender().equalsIgnoreCase(keeper.getUserName())) {
				chatRecent.setuId(keeper.getUserId());
			} else {
				chatRecent.setuId(otherUserId);
			}
			chatRecent.setOthrUsrNm(otherUserName);
			chatRecent.setOthrUid(otherUserId + "");
			chatRecent.setMsgTime(chat.getSent_at());
			chatRecent.setOthrUimg(otherUsrImgUrl);
			chatRecent.setMsg(chat.getMessage());
			// The unread count is reset to 0, since the thread has just been viewed.
			chatRecent.setNwcnt(0);
			chatRecent.setRoomId(sessionId);
			// isdel is -1 when a recent row for this room already exists and 0 when it does not;
			// the helper receives it with the row.
			if (isThreadAlreadyInChatList(sessionId)) {
				chatRecent.setIsdel(-1);
			} else {
				chatRecent.setIsdel(0);
			}
			if (helper == null) {
				helper = ContentProviderHelper.getInstance(this);
			}
			helper.insetChatRecent(chatRecent);

		}
	}
	private boolean isThreadAlreadyInChatList(String roomSessionId) {
		boolean isPresent = false;
		ContentProviderHelper helper = ContentProviderHelper.getInstance(this);
		// Looks for recent-chat rows whose rtcSid equals the room id; any row at all counts as
		// present.
		Cursor cursor = helper.getCursor(ContentProviderHelper.Uris.URI_CHAT_RECENT, null, "rtcSid=?", new String[] { roomSessionId }, null);
		if (cursor != null && cursor.getCount() > 0) {
			isPresent = true;
			cursor.moveToFirst();
		}
		// The cursor is closed whether or not it had rows.
		if (cursor != null) {
			cursor.close();
		}

		return isPresent;
	}

	private void chatWccCall() {
		showProgressBar();
		/* obtaining values from PreferenceKeeper class and saving for make call */
		PreferenceKeeper keeper = new PreferenceKeeper(this);
		// Same request as makeCall but with the typed first message added, so the room is created
		// together with that message.
		MakeCallInput makeCallInput = new MakeCallInput(keeper.getUserId(), " ", getDeviceId_2(), keeper.getToken(), "true",
				friend.getuId(), keeper.getUserName(), friend.getNm(), firstMessage);

		// Sent as chatMakeCall, so the reply goes to manageChatMakeCallResponse rather than the
		// call screen.
		caller.get(this, 1, "wccCall", false, makeCallInput, new MakeCallOutput(), API_NAME.chatMakeCall, true);
	}

	private void getDataFromBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing keys fall back to the Bundle defaults: 0 for ints and longs, false for
			// isChatDeleted, and an empty name for otherUsrName.
			friend = (Friend) bundle.getParcelable("friend");
			isFromOrToSide = bundle.getInt("isFromOrToSide");
			otherUsrImgUrl = bundle.getString("otherUsrImgUrl");
			otherUserId = bundle.getLong("otherUserId");
			isChatDeleted = bundle.getBoolean("isChatDeleted", false);
			otherUserName = bundle.getString("otherUsrName", "");
			nwCnt = bundle.getInt("nwCnt", 0);
			sessionId = bundle.getString("sId");

		}

	}

	private void initViewControls() {
		RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.chat_conv_parentlayout);
		parentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping anywhere on the background hides the keyboard.
				hideKey_board();

			}
		});
		listView = (ExpandableListView) findViewById(R.id.activity_chatconversations_list);
		sendButton = (Button) findViewById(R.id.activity_chatconversations_send_button);
		messageEditText = (EditText) findViewById(R.id.activity_chatconversations_message_edittext);
		chatConnTextView = (TextView) findViewById(R.id.chat_conn_status_textview);
		typingTextView = (TextView) findViewById(R.id.chat_conn_typing_textview);
		manageDeletedChatThread(isChatDeleted);
		backImageView = (ImageView) findViewById(R.id.back_imgview);
		callButton = (Button) findViewById(R.id.call_button);
		/**
		 * call button's 'on click listener' and 'track button payload'
		 */
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeCall();
				mixpanel.track("Thread Screen - Tapped Call Button", null);
			}
		});
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!messageEditText.getText().toString().trim().isEmpty()) {

					// On side 0 without a room or token, the first message goes out inside
					// chatWccCall and is not added to the list here; it is shown once history
					// loads.
					if (isFirstTime && isFromOrToSide == 0) {
						isFirstTime = false;

						firstMessage = messageEditText.getText().toString().trim();

						if (sessionId == null || token == null) {
							chatWccCall();
						} else {
							sendMessage(messageEditText.getText().toString().trim());
						}
					} else {
						sendMessage(messageEditText.getText().toString().trim());
					}

					// Clearing the field fires the TextWatcher, which broadcasts stop-typing and
					// disables the send button.
					messageEditText.setText("");
				}
			}
		});

		messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Same send logic as the button, for the keyboard's action key.
				if (!messageEditText.getText().toString().trim().isEmpty()) {
					if (isFirstTime && isFromOrToSide == 0) {
						isFirstTime = false;

						firstMessage = messageEditText.getText().toString().trim();

						if (sessionId == null || token == null) {
							chatWccCall();
						} else {
							sendMessage(messageEditText.getText().toString().trim());
						}
					} else {
						sendMessage(messageEditText.getText().toString().trim());
					}

					messageEditText.setText("");

				}
				// Returning false leaves the action unconsumed, so the keyboard's default handling
				// still runs.
				return false;
			}
		});
		// Stays disabled and dimmed until the field holds non-blank text; the TextWatcher switches
		// it.
		sendButton.setClickable(false);
		sendButton.setAlpha(.5f);
		messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (chatList != null) {
					// Scrolls to the end of the list when the field gains or loses focus.
					listView.setSelection(chatList.size());

				}
			}
		});

		messageEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (messageEditText.getText().toString().trim().length() >= 1) {
					sendButton.setClickable(true);
					sendButton.setAlpha(1);
					// Start-typing is broadcast once per burst; sendStartTyping then schedules
					// manageTypingEvent, which re-sends or stops.
					if (!isMessageTypingSent) {
						isMessageTypingSent = true;

						lastEnteredMessage = messageEditText.getText().toString();
						sendStartTyping();
					}
				} else {
					// Blank text sends stop-typing at once, without waiting for the delayed check.
					sendStopTyping();
					sendButton.setClickable(false);
					sendButton.setAlpha(.5f);

				}

			}

		});

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.activity_trash_list_swipe_layout);
		swipeLayout.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright,
				android.R.color.holo_blue_light);

		// Normal transcript mode together with stacking from the bottom keeps the newest messages
		// in view as items are added.
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		listView.setStackFromBottom(true);
	}

	private void sendMessage(String message) {

		ChatMessage msg = sendNewChatMessage(message);
		// The broadcast copy was built with sent_at 0; the local entry takes its creation time so
		// it can be shown and grouped by day straight away.
		msg.setSent_at(msg.getCreated_at());

		addMessageInList(msg);
	}

	private void getRequiredDataForChat() {

		String[] tokenSplitter = token.split("##");
		cid = "";
		password = "";
		// cid and password are taken only when the token splits into at least three parts on "##";
		// with fewer parts both stay empty.
		if (tokenSplitter.length > 2) {
			cid = tokenSplitter[0];
			password = tokenSplitter[1];

		}

		// Side 0 first asks the server for an existing room; side 1 already has the room id from
		// the bundle and joins directly.
		if (isFromOrToSide == 0) {
			makeActiveRoomsApi();
		} else if (isFromOrToSide == 1) {
			initiateAlgoTokTextChat();
			// History is fetched here only when no cached copy was shown and no first request has
			// gone out since the last pause.
			if (sessionId != null && !isFirstHistoryCalled && !isChatShownFromDb) {
				
				sendChatHistoryRequest();// Sending request for fetching
				// chat history first time
				isFirstHistoryCalled = true;
			}
		}
	}

	private void makeActiveRoomsApi() {
		// Without a friend no lookup is made, so no room is joined on side 0.
		if (friend != null) {
			showProgressBar();
			ActiveRoomInput input = new ActiveRoomInput(keeper.getToken(), keeper.getUserId(), friend.getuId());
			caller.get(this, 1, "activeroom", false, input, new ActiveRoomOutput(), API_NAME.getActiveRoom, true);

		}

	}

	private void initializeListener() {

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Pulling down loads the page before the oldest message shown (reqId 1, afterTime
				// 0); a refresh with nothing to load just stops the spinner.
				if (isLoadMore && chatList != null) {
					showListProgress();
					afterTime = 0;
					lastTimeStamp = chatList.first().getSent_at();
					sendChatHistoryRequest();
				} else {
					hideListProgress();
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is allowed only while the first row is visible, so pulling in
				// mid-list does not load older pages.
				if (firstVisibleItem == 0) {
					swipeLayout.setEnabled(true);
				} else {
					swipeLayout.setEnabled(false);
				}

			}
		});

		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Consuming group clicks keeps every day section expanded.
				return true;
			}
		});

	}

	/****************** Implementation of API Output ************/
	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		// hideProgressBar is overridden here to also stop the list's refresh spinner, so every
		// reply ends both.
		hideProgressBar();
		switch (type) {
		case makeCall:
			hideOuterView();
			friendProfileBitmap = getCurrentViewInDrawable();
			MakeCallOutput makecall = (MakeCallOutput) output;
			MakeCall makeCall = makecall.getMakeCall();
			if (makeCall != null) {
				/*
				 * App will start the ringing sound
				 */
				if (makeCall.getCs().equalsIgnoreCase("OK")) {
					// Only a case-insensitive "OK" status starts ringing and opens the call screen
					// with the friend's id and details.
					sendBroadcast(startRingIntent);
					Bundle extra = new Bundle();
					makeCall.setuId(friend.getuId());
					extra.putParcelable("makeCall", makeCall);
					extra.putString("friendName", friend.getNm());
					extra.putString("friend_img", friend.getImg());
					Intent intent = new Intent(this, CallActivity.class);
					intent.putExtras(extra);
					startActivityWithIntent(intent);
				} else {
					// Any other status shows the server's message as a toast.
					String errorMessage = makeCall.getCsMsg();
					Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
				}
				mixpanel.track("Make Call - Success", null);
			}
			break;

		case chatMakeCall:
			MakeCallOutput chatmakecall = (MakeCallOutput) output;
			manageChatMakeCallResponse(chatmakecall.getMakeCall());
			break;

		case getActiveRoom:
			ActiveRoomOutput activeRoomOutput = (ActiveRoomOutput) output;
			ActiveRoom activeRoom = activeRoomOutput.getActiveRoom();
			if (activeRoom != null) {
				manageGetActiveRoomResponse(activeRoom);
			}
			break;

		case fetchChatHistory:
			Log.e(tag, "chat history received");
			if (output != null) {
				// The reply's message count replaces the stored unread count and the footer badge.
				manageRecentChatCount(((FetchChatHistoryOutput) output).getMsgCount());
				ArrayList<ChatMessage> chatList = ((FetchChatHistoryOutput) output).getMsgList();
				if (chatList != null && chatList.size() > 0) {
					// A page shorter than 50 means no more pages, so older-page loading stops and
					// the swipe is disabled.
					if (chatList.size() < 50) {
						isLoadMore = false;
						swipeLayout.setEnabled(false);
					}
					
					// For newer-message requests a short page ends the round: loading older pages
					// is allowed again, isChatShownFromDb is cleared so addToChatHistory shows the
					// gathered pages, and the room's notification is removed.
					if (reqId == 2) {
						if(chatList.size() < 50) {
							isLoadMore = true;
							isChatShownFromDb = false;
							afterTime = 0;
							
							PushNotificationManager.hashMapNoti.remove(sessionId); // remove from notification list and hide notification
							NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							nm.cancel(PushNotificationManager.CHAT_NOTIFICATION_ID); // hide the notification
							
						} else {
						
						// A full page means more remain; the next request is bounded by this
						// page's first message and its result is placed in front of the gathered
						// list.
						lastTimeStamp = chatList.get(0).getSent_at();
						sendChatHistoryAfterTimeRequest();
						}
					}
					// Must run after the flags above, since addToChatHistory decides from
					// isChatShownFromDb whether to show the gathered pages.
					addToChatHistory(chatList, reqId);
				} else {
					// An empty page leaves the list unchanged and sets the bound to the current
					// time.
					lastTimeStamp = System.currentTimeMillis();
				}
			} else {
				// A null result for an older-page request stops further paging.
				if (reqId == 1) {
					isLoadMore = false;
				}
			}
			break;

		default:
			super.apiSuccessResult(reqId, output, type);
			break;
		}
	}

	/**
	 * A deleted thread hides the input area and names the other user; if no name came in the
	 * bundle, the friend's name is used when available.
	 */
	private void manageDeletedChatThread(boolean isChatDeleted) {
		if (isChatDeleted) {
			((RelativeLayout) findViewById(R.id.activity_chatconversations_texting_layout)).setVisibility(View.GONE);
			TextView deletmsgTextView = (TextView) findViewById(R.id.activity_chatconversations_thread_deleted_textview);
			deletmsgTextView.setVisibility(View.VISIBLE);
			if (otherUserName == null) {
				if (friend != null) {
					otherUserName = friend.getNm();
				}
			}
			deletmsgTextView.setText("Message deleted by " + otherUserName);

		} else {
			((RelativeLayout) findViewById(R.id.activity_chatconversations_texting_layout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.activity_chatconversations_thread_deleted_textview)).setVisibility(View.INVISIBLE);
		}
	}

	private void manageChatMakeCallResponse(MakeCall responseObj) {
		if (responseObj != null) {
			// The new room's id and token are stored before joining, because
			// initiateAlgoTokTextChat needs a non-null sessionId to send the start-chat broadcast.
			sessionId = responseObj.getRtcSid();
			token = responseObj.getRtcTid();
			lastmsgThreadId = responseObj.getChtId();
			initiateAlgoTokTextChat();
			sendChatHistoryRequest();
			
		}
	}

	private void initFooterRecentButton() {
		((TextView) findViewById(R.id.layout_footer_recent_button)).setSelected(true);

	}

	/****************** Implementation of API Output ***********/
	@Override
	public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
		hideProgressBar();
		switch (type) {
		case makeCall:
			hideOuterView();
			showToastMessage(getString(R.string.call_api_failed_msg), false);
			mixpanel.track("Make Call - Failure", null);
			break;
		case chatMakeCall:
			// Dialog id -1 is not 253, so dismissing it is handled by the base class and the
			// screen stays open.
			showSingleButtonDialog("", error.getErrorMessage(), getString(R.string.ok), -1);
			break;
		case fetchChatHistory:
			showToastMessage(getString(R.string.error_fetching_chat_history), false);
			break;
		default:
			super.apiFailureResult(reqId, error, type);
			break;
		}
	}

	@Override
	public void hideProgressBar() {
		super.hideProgressBar();
		hideListProgress();
	}

	private void addToChatHistory(ArrayList<ChatMessage> callHistory, int reqId) {
		if (callHistory != null && callHistory.size() > 0) {
			// The first load builds the sorted set, the day sections and the adapter together;
			// later loads merge into them.
			if (chatConversationAdapter == null) {
				chatList = new TreeSet<ChatMessage>();
				chatList.addAll(callHistory);
				// The field must exist before getListSections, which reads this.chatListExpandable
				// to merge into the first section.
				chatListExpandable = new ArrayList<ExpandableChatListParent>();
				chatListExpandable.addAll(getListSections(callHistory));
				chatConversationAdapter = new ChatConversationAdapter(this, chatListExpandable, imageLoader, "" + keeper.getUserId(), otherUsrImgUrl, keeper);
				listView.setAdapter(chatConversationAdapter);

				for (int i = 0; i < chatListExpandable.size(); i++) {
					listView.expandGroup(i);
				}

			} else {
				int oldChatListPosition = chatList.size();

				if (reqId == 1) {
					chatList.addAll(callHistory);
					chatListExpandable.addAll(0, getListSections(callHistory));
					chatConversationAdapter.notifyDataSetChanged();
					// Keeps the old top message in view: with 30 messages shown and 50 added,
					// position 80 - 30 = 50 is selected.
					listView.setSelection(chatList.size() - oldChatListPosition);

					for (int i = 0; i < chatListExpandable.size(); i++) {
						listView.expandGroup(i);
					}
				} else if (reqId == 2) {
					// Newer-message pages are only collected here; each page goes in front of
					// those already gathered.
					if (afterTimeChatList == null) {
						afterTimeChatList = new ArrayList<ChatMessage>();
						afterTimeChatList.addAll(0, callHistory);
					} else {
						afterTimeChatList.addAll(0, callHistory);
					}
					// The pages gathered above are shown once, when the last (short) page arrives.
					if (!isChatShownFromDb && callHistory.size() < 50) {

						// The gathered pages are merged into the set and appended as day sections;
						// the list is then scrolled to the end and the older-page bound reset to
						// the first entry.
						chatList.addAll(afterTimeChatList);
						chatListExpandable.addAll(getListSectionsForAfterTime(afterTimeChatList));
						chatConversationAdapter.notifyDataSetChanged();
						for (int i = 0; i < chatListExpandable.size(); i++) {
							listView.expandGroup(i);
						}
						listView.setSelection(chatList.size());
						lastTimeStamp = chatList.first().getSent_at();
					}
				}
			}
			// The whole set is saved after every non-empty load, including the cached load from
			// onCreate.
			chatDao.updateOrAddChat(sessionId, chatList, this);
		}
	}

	private void addMessageInList(ChatMessage message) {
		// The first message on an empty screen creates a one-section list and the adapter; callers
		// add the message to chatList themselves.
		if (chatConversationAdapter == null) {
			if (chatList == null) {
				chatList = new TreeSet<ChatMessage>();
			}
			ArrayList<ChatMessage> newMessageList = new ArrayList<ChatMessage>();
			newMessageList.add(message);
			chatListExpandable = new ArrayList<ExpandableChatListParent>();
			chatListExpandable.addAll(getListSections(newMessageList));
			chatConversationAdapter = new ChatConversationAdapter(ChatConversationsActivity.this, chatListExpandable, imageLoader,
					"" + keeper.getUserId(), otherUsrImgUrl, keeper);
			listView.setAdapter(chatConversationAdapter);
		} else {
			if (chatListExpandable.size() > 0) {
				// A message on the same day as the last section joins it; otherwise it starts a
				// new section keyed by its own sent_at.
				if (DateUtil.isDatesEqual(message.getSent_at(), chatListExpandable.get(chatListExpandable.size() - 1).getParent())) {
					chatListExpandable.get(chatListExpandable.size() - 1).getParentChildren().add(message);

				} else {
					ArrayList<ChatMessage> newMessageList = new ArrayList<ChatMessage>();
					newMessageList.add(message);
					ExpandableChatListParent item = new ExpandableChatListParent();
					item.setParent(message.getSent_at());
					item.setParentChildren(newMessageList);
					chatListExpandable.add(item);
				}
			} else {
				ArrayList<ChatMessage> newMessageList = new ArrayList<ChatMessage>();
				newMessageList.add(message);
				ExpandableChatListParent item = new ExpandableChatListParent();
				item.setParent(message.getSent_at());
				item.setParentChildren(newMessageList);
				chatListExpandable.add(item);
			}

			chatConversationAdapter.notifyDataSetChanged();
		}
		for (int i = 0; i < chatListExpandable.size(); i++) {
			listView.expandGroup(i);
		}
		// Scrolls to the end so the new message is visible.
		listView.setSelection(chatList.size());
	}

	private Long getCurrentDay(Long time) {
		// Truncates a time to midnight of its day in the device's time zone, e.g. 14:30:15 on a
		// date becomes 00:00:00 on that date.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		cal.set(year, month, day, 0, 0, 0);

		return cal.getTimeInMillis();

	}

	private boolean isOldChat(long time) {
		if (chatListExpandable.size() > 0) {
			// True when the time falls on the same day as the first section shown.
			return DateUtil.isDatesEqual(time, chatListExpandable.get(0).getParent());
		}
		return false;
	}

	private boolean isOldChatForAfterTime(long time) {
		int chatListExpSize = chatListExpandable.size();
		if (chatListExpSize > 0) {
			// True when the time falls on the same day as the last section shown.
			return DateUtil.isDatesEqual(time, chatListExpandable.get(chatListExpSize - 1).getParent());
		}
		return false;
	}

	/**
	 * Groups the messages into sections by day. Messages of the day already shown
	 * first are merged into that existing section.
	 * 
	 * @param callHistory
	 *            messages to group
	 * @return ArrayList<ExpandableChatListParent> new sections
	 */
	private ArrayList<ExpandableChatListParent> getListSections(ArrayList<ChatMessage> callHistory) {

		// The first message always matches currentDay, so the else branch only runs when i is at
		// least 1 and callHistory.get(i - 1) is valid.
		long currentDay = getCurrentDay(callHistory.get(0).getSent_at());

		ArrayList<ExpandableChatListParent> chatListExpandable = new ArrayList<ExpandableChatListParent>();

		ExpandableChatListParent item = new ExpandableChatListParent();
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();

		for (int i = 0; i < callHistory.size(); i++) {
			ChatMessage chatMessage = callHistory.get(i);

			if (DateUtil.isDatesEqual(chatMessage.getSent_at(), currentDay)) { // adding messages to array list
				messages.add(chatMessage);

			} else {

				// A finished run on the same day as the first shown section is put in front of
				// that section instead of forming a new one; e.g. shown Tue, page Mon 9:00, Tue
				// 8:00 gives a new Mon section and Tue 8:00 prepended to Tue.
				if (isOldChat(callHistory.get(i - 1).getSent_at())) {

					this.chatListExpandable.get(0).getParentChildren().addAll(0, messages);

				} else {

					item.setParent(callHistory.get(i - 1).getSent_at());
					item.setParentChildren(messages);
					chatListExpandable.add(item);
				}

				// Starts the next run with the message that changed the day.
				item = new ExpandableChatListParent();
				messages = new ArrayList<ChatMessage>();
				messages.add(chatMessage);
				currentDay = getCurrentDay(chatMessage.getSent_at());
			}
		}

		// The last run is handled like the others, since the loop only closes a run when a later
		// day starts.
		if (isOldChat(callHistory.get(callHistory.size() - 1).getSent_at())) {
			this.chatListExpandable.get(0).getParentChildren().addAll(0, messages);
		} else {

			item.setParent(callHistory.get(callHistory.size() - 1).getSent_at());
			item.setParentChildren(messages);
			chatListExpandable.add(item);

		}

		return chatListExpandable;
	}

	private ArrayList<ExpandableChatListParent> getListSectionsForAfterTime(ArrayList<ChatMessage> callHistory) {

		// Mirrors getListSections for newer messages: runs are cut by day, and a run on the same
		// day as the last shown section is appended to it instead of forming a new section.
		long currentDay = getCurrentDay(callHistory.get(0).getSent_at());

		ArrayList<ExpandableChatListParent> chatListExpandable = new ArrayList<ExpandableChatListParent>();

		ExpandableChatListParent item = new ExpandableChatListParent();
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();

		for (int i = 0; i < callHistory.size(); i++) {
			ChatMessage chatMessage = callHistory.get(i);
			if (DateUtil.isDatesEqual(chatMessage.getSent_at(), currentDay)) {
				messages.add(chatMessage);
			} else {
				// messages of the day shown last are appended to that section
				if (isOldChatForAfterTime(callHistory.get(i - 1).getSent_at())) {
					// Appending keeps the section's children in their order of arrival after the
					// existing messages.
					this.chatListExpandable.get(this.chatListExpandable.size() - 1).getParentChildren().addAll(messages);
				} else {
					item.setParent(callHistory.get(i - 1).getSent_at());
					item.setParentChildren(messages);
					chatListExpandable.add(item);
				}

				item = new ExpandableChatListParent();
				messages = new ArrayList<ChatMessage>();
				messages.add(chatMessage);
				currentDay = getCurrentDay(chatMessage.getSent_at());
			}
		}

		if (isOldChatForAfterTime(callHistory.get(callHistory.size() - 1).getSent_at())) {
			this.chatListExpandable.get(this.chatListExpandable.size() - 1).getParentChildren().addAll(messages);
		} else {
			item.setParent(callHistory.get(callHistory.size() - 1).getSent_at());
			item.setParentChildren(messages);
			chatListExpandable.add(item);
		}

		return chatListExpandable;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaves the chat and clears the join flags, so onResume joins again and may fetch history
		// again.
		endChat();
		resetAlgotokChat();
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		if (messageEditText != null) {
			// Any draft text means a start-typing may be pending, so a stop-typing is broadcast.
			if (messageEditText.getText().toString().length() > 0) {
				Intent intent = new Intent(IAppConstant.getSendTypingStopBroadCastAction());
				intent.setPackage(getPackageName());
				sendBroadcast(intent, IAppConstant.getChatBroadCastPermission());
			}
		}
		// Saves the chat and updates the recent-thread row with the last entry before the screen
		// goes out of view.
		chatDao.updateOrAddChat(sessionId, chatList, this);
		if (chatList != null && !chatList.isEmpty()) {
			updateInThread(chatList.last());
		}
	}

	private void resetAlgotokChat() {
		try {
			isRoomJoinedRequestSent = false;
			isFirstHistoryCalled = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void manageGetActiveRoomResponse(ActiveRoom getActiveRoomObj) {
		// A value of 0 means no chat room exists, so a dialog naming the friend is shown instead
		// of joining.
		if (getActiveRoomObj.getHvCht() == 0) {

			String chatMessage = getString(R.string.chat_conversation_chat_mssg);

			String userName;
			try {
				// Uses the friend's first word; if splitting throws, the full name is used.
				userName = friend.getNm().split(" ")[0];
			} catch (Exception e) {
				userName = friend.getNm();
			}

			chatMessage = chatMessage.replace("USER_NAME", userName);
			// Dialog id 253 makes singleButtonDialogClicked close the screen.
			showSingleButtonDialog("", chatMessage, getString(R.string.ok), 253);

		} else {

			token = getActiveRoomObj.getRtcTid();
			sessionId = getActiveRoomObj.getRtcSid();
			lastmsgThreadId = getActiveRoomObj.getChtId();
			if (sessionId != null) {
				initiateAlgoTokTextChat();
				if (!isFirstHistoryCalled) {

					sendChatHistoryRequest();// Sending request for fetching
					// chat history first time
					isFirstHistoryCalled = true;
				}
			}

		}
	}

	private void initiateAlgoTokTextChat() {

		// One start-chat broadcast per resume; resetAlgotokChat in onPause clears the flag.
		if (!isRoomJoinedRequestSent) {

			if (!isChatDeleted) {
				chatConnTextView.setText(getResources().getString(R.string.trying_connect_chat_server));
				chatConnTextView.setVisibility(View.GONE);
			}
			// The token is always reloaded from preferences here, so it replaces any value just
			// set from an API reply.
			token = keeper.getRtcToken();

			// Without both a room id and a token nothing is sent and the flag stays clear, so a
			// later call can still join.
			if (sessionId != null && token != null) {

				Intent startChatIntent = new Intent(IAppConstant.getStartChatBroadCastAction());
				startChatIntent.setPackage(getPackageName());
				startChatIntent.putExtra("rtc_token", token);
				startChatIntent.putExtra("rtc_session", sessionId);
				sendBroadcast(startChatIntent, IAppConstant.getChatBroadCastPermission());
				isRoomJoinedRequestSent = true;
			}

		}
	}

	@Override
	protected void singleButtonDialogClicked(int id) {
		// Dialog 253 is the "no chat room" notice; confirming it leaves the screen.
		if (id == 253) {
			onBackPressed();
		} else {
			super.singleButtonDialogClicked(id);
		}
	}

	private void sendChatHistoryRequest() {
		if (sessionId != null) {
			// Requests up to 50 messages between afterTime and lastTimeStamp as reqId 1; the 50
			// here must match the short-page checks in apiSuccessResult.
			FetchChatHistoryInput input = new FetchChatHistoryInput(keeper.getUserId(), keeper.getToken(), cid, password, sessionId, lastTimeStamp, 50, afterTime);
			caller.get(this, 1, "/room/getAllMessages", false, input, new FetchChatHistoryOutput(), API_NAME.fetchChatHistory, true);
		}
	}

	private void sendChatHistoryAfterTimeRequest() {
		showListProgress();
		if (sessionId != null) {
			Log.e(tag, "sending recurring chat history request");
			if (sessionId != null) {
				FetchChatHistoryInput input = new FetchChatHistoryInput(keeper.getUserId(), keeper.getToken(), cid, password, sessionId, lastTimeStamp, 50, afterTime);
				// Same request with reqId 2, so apiSuccessResult treats the reply as a
				// newer-message page and may chain another request.
				caller.get(this, 2, "/room/getAllMessages", false, input, new FetchChatHistoryOutput(), API_NAME.fetchChatHistory, true);
			}
		}
	}

	private ChatMessage sendNewChatMessage(String message) {
		/*
		 * Hands the new message over for sending via broadcast
		 */
		ChatMessage wsMessageDetail = new ChatMessage();

		wsMessageDetail.setCreated_at(System.currentTimeMillis());
		wsMessageDetail.setSender(keeper.getUserName());
		wsMessageDetail.setFrmUid(keeper.getUserId() + "");
		wsMessageDetail.setMessage(message);
		// sent_at 0 marks the message as not yet confirmed; receiveNewMsgReceiver ignores such
		// messages and fills the time in when the confirmation arrives.
		wsMessageDetail.setSent_at(0);

		Intent sendMessageIntent = new Intent(IAppConstant.getSendNewMessageBroadCastAction());
		sendMessageIntent.setPackage(getPackageName());

		sendMessageIntent.putExtra("rtc_new_msg", wsMessageDetail);
		sendBroadcast(sendMessageIntent, IAppConstant.getChatBroadCastPermission());

		mixpanel.track("Sent Text Chat", null);
		return wsMessageDetail;
	}

	private void endChat() {

		// Tells the chat component to leave the room; sent on every pause.
		Intent intent = new Intent(IAppConstant.getEndChatBroadCastAction());
		intent.setPackage(getPackageName());
		sendBroadcast(intent, IAppConstant.getChatBroadCastPermission());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the five receivers registered in manageBroadcast.
		unregisterIntents();

	}

	/*
	 * Unregistering the intent receiver while destroying
	 */
	private void unregisterIntents() {
		unregisterReceiver(chatReadyReceiver);
		unregisterReceiver(receiveNewMsgReceiver);
		unregisterReceiver(updateRoomDeletedReceiver);
		unregisterReceiver(typingStartReceiver);
		unregisterReceiver(typingStopReceiver);
	}

	@Override
	protected void manageCallPopUpScreenControls() {
		TextView callingtextTextView = (TextView) findViewById(R.id.activity_call_pop_up_calling_texview);
		Button endCallButton = (Button) findViewById(R.id.activity_call_pop_up_end_call_button);
		Button cancelCallButton = (Button) findViewById(R.id.activity_call_pop_up_cancel_call_button);
		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.activity_call_pop_up_bottom_linear_layout);
		Button makeCallButton = (Button) findViewById(R.id.activity_call_pop_up_make_call_button);
		ImageView selfImageView = (ImageView) findViewById(R.id.activity_call_pop_up_self_imageview);
		ImageView otherImageView = (ImageView) findViewById(R.id.activity_call_pop_up_friend_imageview);

		// Sets the popup up for a text-message call: the end-call button is hidden, and make and
		// cancel are shown.
		endCallButton.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		makeCallButton.setVisibility(View.VISIBLE);
		cancelCallButton.setVisibility(View.VISIBLE);

		/*
		 * Text message type call popup window - Setting make call button
		 */
		makeCallButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				makeCall("");
			}
		});

		/*
		 * Text message type call popup window - Setting cancel call button
		 */
		cancelCallButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOuterView();
			}
		});

		callingtextTextView.setText("Calling " + friend.getNm());
		imageLoader.displayImage(friend.getImg(), otherImageView, userImageUploadOptions);
		imageLoader.displayImage(keeper.getUserImageId(), selfImageView, userImageUploadOptions);
	}

	private void makeCall(String msg) {
		showProgressBar();
		// A null or empty message is sent as an empty string, unlike makeCall(), which sends a
		// single space.
		if (msg == null || msg.isEmpty()) {
			msg = "";
		}

		/* obtaining values from PreferenceKeeper class and saving for make call */
		PreferenceKeeper keeper = new PreferenceKeeper(this);
		MakeCallInput makeCallInput = new MakeCallInput(keeper.getUserId(), msg, getDeviceId_2(), keeper.getToken(), "true",
				friend.getuId(), keeper.getUserName(), friend.getNm());

		caller.get(this, 1, "wccCall", false, makeCallInput, new MakeCallOutput(), API_NAME.makeCall, true);
	}

	/**
	 * Make the call request Send to the mentioned user
	 */
	private void makeCall() {
		// Replies come back as makeCall and go to the call-screen branch of apiSuccessResult.
		showProgressBar();
		/* obtaining values from PreferenceKeeper class and saving for make call */
		PreferenceKeeper keeper = new PreferenceKeeper(this);
		MakeCallInput makeCallInput = new MakeCallInput(keeper.getUserId(), " ", getDeviceId_2(), keeper.getToken(), "true",
				friend.getuId(), keeper.getUserName(), friend.getNm());

		caller.get(this, 1, "wccCall", false, makeCallInput, new MakeCallOutput(), API_NAME.makeCall, true);
	}

	public void hideKey_board() {
		super.hideSoftKeyboard(messageEditText); // calling super class to hide keyboard

	}

	public void hideListProgress() {
		swipeLayout.setRefreshing(false);
	}

	public void showListProgress() {
		swipeLayout.setRefreshing(true);
	}

	@Override
	public void onBackPressed() {
		// The other side is told that typing stopped before the screen closes.
		Intent intent = new Intent(IAppConstant.getSendTypingStopBroadCastAction());
		intent.setPackage(getPackageName());
		sendBroadcast(intent, IAppConstant.getChatBroadCastPermission());
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rejoins after a pause; the join flag was cleared in onPause.
		initiateAlgoTokTextChat();
		if (chatList != null && !chatList.isEmpty()) {
			if (afterTimeChatList != null) {
				afterTimeChatList.clear();
			}

			// Fetches everything after the last message shown: lastTimeStamp 0 with afterTime set
			// to the last entry's sent_at, and the gathered list emptied first.
			lastTimeStamp = 0;
			afterTime = chatList.last().getSent_at();
			sendChatHistoryAfterTimeRequest();
		}

		// Clears any leftover typing notice and draft; clearing the text also sends stop-typing
		// through the TextWatcher.
		typingTextView.setVisibility(View.INVISIBLE);
		messageEditText.setText("");
	}

	protected void manageTypingEvent() {
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After the delay, a length different from the one recorded means typing went on,
				// so start-typing is re-sent and checked again; e.g. recorded "hi" (2) and now "hi
				// th" (5) re-sends, while an unchanged 5 sends stop.
				if (messageEditText.getText().length() > 0) {
					if (lastEnteredMessage.length() != messageEditText.getText().length()) {
						sendStartTyping();
					} else {
						sendStopTyping();
					}
				} else {
					
					sendStopTyping();
				}
			}
		}, timeDuration);
	}

	private void sendStopTyping() {
		
		Intent intent = new Intent(IAppConstant.getSendTypingStopBroadCastAction());
		intent.setPackage(getPackageName());
		sendBroadcast(intent, IAppConstant.getChatBroadCastPermission());
		// Clearing the flag lets the next keystroke broadcast start-typing again.
		isMessageTypingSent = false;
	}

	private void sendStartTyping() {
		
		Intent intent = new Intent(IAppConstant.getSendTypingStartBroadCastAction());
		intent.setPackage(getPackageName());
		sendBroadcast(intent, IAppConstant.getChatBroadCastPermission());
		// Records the text so the delayed check in manageTypingEvent can compare lengths, then
		// schedules that check.
		lastEnteredMessage = messageEditText.getText().toString();
		manageTypingEvent();
	}
}
