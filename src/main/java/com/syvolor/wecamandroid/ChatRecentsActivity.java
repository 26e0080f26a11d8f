/*
 * Shows the user's recent conversation threads from a local chat-recent table through a
 * CursorLoader, and keeps that table in step with the server and with chat broadcasts. On resume,
 * checkDataInDb reads the newest cached message time into afterTime. getChatRecentFromServer then
 * requests pages of 50 threads, and apiSuccessResult writes them to the table and restarts the
 * loader that feeds the adapter. Scrolling to the end sets lastTime from the oldest cached row to
 * fetch older threads. Broadcasts for new messages and deleted rooms update rows in place; isdel
 * is 1 for a room deleted elsewhere and 2 for one the user deleted, and rows with 2 are hidden.
 */
package com.syvolor.wecamandroid;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolor.wecamandroid.adapter.ChatRecentCursorAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.ChatRecentInput;
import com.syvolor.wecamandroid.api.io.ChatRecentOutput;
import com.syvolor.wecamandroid.api.io.DelConversationThreadInput;
import com.syvolor.wecamandroid.api.io.DelConversationThreadOutput;
import com.syvolor.wecamandroid.api.io.ImageChatUserInput;
import com.syvolor.wecamandroid.api.io.ImageChatUserOutput;
import com.syvolor.wecamandroid.bo.ChatRecent;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.contentprovider.ContentProviderHelper;
import com.syvolor.wecamandroid.db.NordaVikDBManager.Table_CHAT_RECENT_ColumnPOSITION;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.FwdEndlessScrollListener;
import com.nordavik.webrtc.android.client.ChatMessage;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRecentsActivity extends NordaVikBaseActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Cleared when a conversationHistory page returns fewer than 50 threads, which stops
	 * onLoadMore from asking for more; set again after a full page.
	 */
	protected boolean isLoadMore = true;
	/**
	 * checkDataInDb sets afterTime and clears lastTime, while onLoadMore sets lastTime and clears
	 * afterTime, so a request from either path carries at most one non-zero bound.
	 */
	private long lastTime, afterTime;
	private ListView listView;
	/**
	 * Set false on every scroll-state change and true on every onScroll callback; exposed through
	 * isTapable.
	 */
	private boolean tapable = true;
	private NordaVikApiClient caller;
	private ChatRecentCursorAdapter chatRecentAdapter;
	private ContentProviderHelper helper;
	/**
	 * Threads waiting for the other user's image, keyed by that user's id, so the getImageChatUser
	 * response can find the row it belongs to; this class only adds and reads entries.
	 */
	Map<String, ChatRecent> chatRecentLocal = new HashMap<String, ChatRecent>();
	/**
	 * Request id passed with conversationHistory calls; checkDataInDb sets it to -1 when the local
	 * table has no rows.
	 */
	private int reqId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header, R.layout.activity_chatrecents,
				R.layout.layout_footer);
		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();
		initViewControls();
		initFooterRecentButton();
		initializeListener();
		initializeContentProviderHelper();
		caller = NordaVikApiClient.getClient();
		manageBroadcast();
		initializeBaseApiResponseHandler();
		chatRecentAdapter = null;

		lastTime = 0;

	}

	/**
	 * Takes the first row of the table sorted by msgTime DESC, which is the newest thread, so the
	 * next request asks only for threads after it. Example: a newest cached msgTime of 1500 gives
	 * afterTime 1500 and lastTime 0; an empty table gives afterTime 0 and reqId -1.
	 */
	private void checkDataInDb() {

		ContentProviderHelper helper = ContentProviderHelper
				.getInstance(ChatRecentsActivity.this);
		Cursor cursor = helper.getCursor(ContentProviderHelper.Uris.URI_CHAT_RECENT, null, null,
				null, "msgTime DESC");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			ChatRecent chatRecent = getChatRecent(cursor);
			afterTime = chatRecent.getMsgTime();
			lastTime = 0;
			// Marking the cache flag here lets getRecentChat start the loader at once instead of
			// showing the progress bar.
			if (!keeper.isChatRecentDataCached()) {
				keeper.setChatRecentDataCached(true);
			}
		} else {
			afterTime = 0;
			reqId = -1;
		}
	}

	private void initializeContentProviderHelper() {
		helper = ContentProviderHelper.getInstance(ChatRecentsActivity.this);
	}

	private void manageBroadcast() {
		// Both receivers are registered with the chat broadcast permission, so only broadcasts
		// from senders holding it reach them; onDestroy unregisters them.
		registerReceiver(
				updateNotifyCountReceiver,
				new IntentFilter(IAppConstant.getRoomMessageBroadCastAction()), IAppConstant.getChatBroadCastPermission(), null);
		registerReceiver(updateRoomDeletedReceiver, new IntentFilter(
				IAppConstant.getRoomDeletedBroadCastAction()), IAppConstant.getChatBroadCastPermission(), null);
	}

	private void getImageOtherChatUser(String uid, ChatRecent chatRecent) {
		ImageChatUserInput input = new ImageChatUserInput(keeper.getToken(),
				keeper.getUserId(), uid);
		// The thread is remembered under the other user's id before the request, so
		// apiSuccessResult can look it up by the uId in the response and store the image URL on
		// it.
		chatRecentLocal.put(uid, chatRecent);
		caller.get(ChatRecentsActivity.this, 1, "getUsrImg", false, input,
				new ImageChatUserOutput(), API_NAME.getImageChatUser, true);
	}

	private BroadcastReceiver updateNotifyCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ChatMessage chat = (ChatMessage) intent
					.getParcelableExtra("new_unread_msg");
			manageChatRecentDb(chat);

		}
	};

	private void manageChatRecentDb(ChatMessage chat) {

		// Rows for the message's room whose isdel is not 1 get the new text and time and one more
		// unread message. Example: nwcnt 2 becomes 3. With no row, a new thread with nwcnt 1 is
		// inserted and the sender's image requested. Long.parseLong throws if the sender id is not
		// a decimal number.
		Cursor cursor = helper.getCursor(ContentProviderHelper.Uris.URI_CHAT_RECENT, null,
				"rtcSid=?", new String[] { chat.getRid() }, null);
		if (cursor != null && cursor.getCount() > 0) {
			List<ChatRecent> chats = getChatRecents(cursor);
			for (ChatRecent chatRecent : chats) {
				if (chatRecent.getIsdel() != 1) {
					chatRecent.setMsgTime(chat.getSent_at());
					chatRecent.setMsg(chat.getMessage());
					chatRecent.setNwcnt(chatRecent.getNwcnt() + 1);
					chatRecent.setuId(Long.parseLong(chat.getFrmUid()));
					helper.insetChatRecent(chatRecent);
					// initLoader on id 0 creates the loader on its first call; later calls keep
					// the existing loader and deliver its latest cursor.
					getLoaderManager().initLoader(0, null,
							ChatRecentsActivity.this);
				}
			}
		} else {
			ChatRecent chatRecent = new ChatRecent();
			chatRecent.setMsgTime(chat.getSent_at());
			chatRecent.setOthrUsrNm(chat.getSender());
			chatRecent.setRoomId(chat.getRid());
			chatRecent.setRtcTid(keeper.getRtcToken());
			chatRecent.setMsg(chat.getMessage());
			chatRecent.setOthrUid(chat.getFrmUid());
			chatRecent.setIsdel(0);
			chatRecent.setNwcnt(1);
			chatRecent.setuId(Long.parseLong(chat.getFrmUid()));
			// The image is requested before the row is inserted; the response stores the same
			// object again with the image URL set.
			getImageOtherChatUser(chat.getFrmUid(), chatRecent);
			helper.insetChatRecent(chatRecent);
			getLoaderManager().initLoader(0, null, ChatRecentsActivity.this);
			mixpanel.track("New Discussion thread", null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The paging bounds are recomputed from the table on every resume before the server
		// request, so coming back to the screen fetches only threads newer than the cached ones.
		checkDataInDb();
		getRecentChat();
	}

	// ******************************************************************************************
	// METHOD: initViewControls
	// ******************************************************************************************
	private void initViewControls() {
		listView = (ListView) findViewById(R.id.activity_chatrecents_listview);
		listView.setFastScrollEnabled(true);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				tapable = false;

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				tapable = true;
			}
		});
	}

	// ******************************************************************************************
	// METHOD: getRecentChat
	// ******************************************************************************************
	private void getRecentChat() {
		// With cached data the list is shown from the table while the server request runs; without
		// it a progress bar is shown until the response arrives.
		if (keeper.isChatRecentDataCached()) {
			getLoaderManager().initLoader(0, null, ChatRecentsActivity.this);
		} else {
			showProgressBar();
		}
		getChatRecentFromServer();
	}

	private void getChatRecentFromServer() {

		// afterTime holds the newest cached message time, lastTime the oldest
		// one when loading older threads
		ChatRecentInput input = new ChatRecentInput(50, lastTime,
				keeper.getUserId(), keeper.getToken(), afterTime);
		// The page size of 50 in the input is also the threshold apiSuccessResult uses to decide
		// whether more pages exist, so the two values must change together.
		caller.get(ChatRecentsActivity.this, reqId,
				"v2/conversationHistory", false, input,
				new ChatRecentOutput(), API_NAME.conversationHistory, true);
	}

	// ******************************************************************************************
	// METHOD: initializeListener
	// ******************************************************************************************
	private void initializeListener() {

		listView.setOnScrollListener(new FwdEndlessScrollListener(25) {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// Reads the oldest cached row (msgTime ASC) and asks for threads before it, with
				// afterTime cleared. Example: an oldest msgTime of 900 gives lastTime 900 and
				// afterTime 0.
				if (isLoadMore) {
					helper = ContentProviderHelper
							.getInstance(ChatRecentsActivity.this);
					Cursor cursor = helper.getCursor(ContentProviderHelper.Uris.URI_CHAT_RECENT,
							null, null, null, "msgTime ASC");
					cursor.moveToFirst();
					lastTime = getChatRecent(cursor).getMsgTime();
					afterTime = 0;
					getChatRecentFromServer();
				}
			}
		});

	}

	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {

		switch (type) {

		case conversationHistory:
			ChatRecentOutput chatRecentOutput = (ChatRecentOutput) output;
			List<ChatRecent> chatRecents = chatRecentOutput.getChatRecents();

			// The total count from the response becomes the footer's chat notification count, even
			// when the page holds no threads.
			keeper.setNotificationCount_chat(chatRecentOutput.getTncnt());
			manageFooterChatRecentCount(keeper.getNotificationCount_chat());
			if (!chatRecents.isEmpty()) {
				boolean response;
				// A shorter page is the last one: it is added without clearing the table, and
				// isLoadMore turns off so onLoadMore stops requesting.
				if (chatRecents.size() >= 50) {
					// A full page of the newest threads replaces the cache; a full page of older
					// threads (lastTime set) is added to it.
					if (lastTime == 0) {
						helper.deleteData(ContentProviderHelper.Uris.URI_CHAT_RECENT, null, null);
					}
					response = helper.insertChatRecentData(chatRecents);
					isLoadMore = true;
				} else {
					response = helper.insertChatRecentData(chatRecents);
					isLoadMore = false;
				}

				keeper.setChatRecentDataCached(true);
				// The list is refreshed only when the insert reports success; the cache flag is
				// set either way.
				if (response) {
					getLoaderManager().initLoader(0, null,
							ChatRecentsActivity.this);
				}
			} else {
				if (reqId == -1) {
					if (reqId == 0) {
						isLoadMore = false;

					}
				}

			}

			break;
		case getImageChatUser:
			ImageChatUserOutput imageChatUserOutput = (ImageChatUserOutput) output;

			// Sets the image URL on the remembered thread, stores the row again and refreshes the
			// list.
			ChatRecent chatRecent = chatRecentLocal.get(imageChatUserOutput
					.getuId());
			if (chatRecent != null) {
				chatRecent.setOthrUimg(imageChatUserOutput.getUrl());
			}
			helper.insetChatRecent(chatRecent);
			getLoaderManager().initLoader(0, null, ChatRecentsActivity.this);

			break;
		default:
			break;
		}
		// The base class handling runs after this class's own handling, for every response type.
		super.apiSuccessResult(reqId, output, type);
	}

	@Override
	public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
		switch (type) {
		case conversationHistory:

			// Only conversationHistory failures show a dialog with the server's message; every
			// failure then goes on to the base class.
			showSingleButtonDialog("", error.getErrorMessage(),
					getString(R.string.ok), -1);
			break;

		default:
			break;
		}
		super.apiFailureResult(reqId, error, type);
	}

	// ============================================================================
	// PRIVATE: initFooterRecentButton
	// ===================================================
	private void initFooterRecentButton() {
		TextView footerRecentButton = (TextView) findViewById(R.id.layout_footer_recent_button);
		// Marks the footer's recents button as selected while this screen is open; its click
		// listener does nothing.
		footerRecentButton.setSelected(true);
		footerRecentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
	}

	public boolean isTapable() {
		// Returns the flag kept by the scroll listener set up in initViewControls.
		return tapable;
	}

	public void delConversationThread(String roomId, ChatRecent chatRecent) {
		// Sends the delete request and marks the row isdel 2 at once, without waiting for the
		// response, so the next loader query (isdel!=2) leaves the row out.
		DelConversationThreadInput input = new DelConversationThreadInput(
				keeper.getUserId(), keeper.getToken(), roomId);
		caller.post(ChatRecentsActivity.this, 1, "delCTbyRid", false, input,
				new DelConversationThreadOutput(),
				API_NAME.delConversationThread);
		deleteThreadFromLocalDb(chatRecent);

	}

	private void deleteThreadFromLocalDb(ChatRecent chatRecent) {
		chatRecent.setIsdel(2);
		helper.insetChatRecent(chatRecent);
	}

	private BroadcastReceiver updateRoomDeletedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String roomid = intent.getStringExtra("rtcRoomId");
			Cursor cursor = helper.getCursor(ContentProviderHelper.Uris.URI_CHAT_RECENT, null,
					"rtcSid=?", new String[] { roomid }, null);
			// A room deleted elsewhere gets isdel 1 and stays listed, while a row the user already
			// deleted keeps isdel 2 and stays hidden; rooms with no cached row are ignored.
			if (cursor.moveToFirst()) {
				ChatRecent chatRecent = getChatRecent(cursor);
				if (chatRecent.getIsdel() != 2)
					chatRecent.setIsdel(1);
				helper.insetChatRecent(chatRecent);
				getLoaderManager().initLoader(0, null, ChatRecentsActivity.this);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with manageBroadcast; unregisterReceiver throws for a receiver that is not
		// registered, so the two must stay in step.
		unregisterReceiver(updateNotifyCountReceiver);
		unregisterReceiver(updateRoomDeletedReceiver);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Lists every thread the user has not deleted, newest message first; rows with isdel 1 are
		// still shown.
		return new CursorLoader(this,
				ContentProviderHelper.Uris.URI_CHAT_RECENT, null, "isdel!=2", null,
				"msgTime DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor data) {

		try {
			// The adapter is built on the first cursor; later cursors go in through swapCursor,
			// which returns the old cursor without closing it.
			if (chatRecentAdapter == null) {
				chatRecentAdapter = new ChatRecentCursorAdapter(this, data,
						true);
				listView.setAdapter(chatRecentAdapter);
			} else {
				chatRecentAdapter.swapCursor(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
	}

	public void updateChatRecent(ChatRecent chatRecent) {
		// Resets the thread's unread count to 0, saves it, then tracks the tap event.
		chatRecent.setNwcnt(0);
		helper.insetChatRecent(chatRecent);
		mixpanel.track("Tapped Discussion thread", null);
	}

	// *******************************************************************************************
	// Method : getChatRecents
	// *******************************************************************************************
	private List<ChatRecent> getChatRecents(Cursor cursor) {
		// Walks the cursor with moveToNext from its start position, so a cursor already moved onto
		// a row would have that row skipped. Any exception ends the walk and returns the rows read
		// so far.
		List<ChatRecent> chatRecents = new ArrayList<ChatRecent>();
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ChatRecent chatRecent = getChatRecent(cursor);
					if (chatRecent != null)
						chatRecents.add(chatRecent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chatRecents;
	}

	private ChatRecent getChatRecent(Cursor cursor) {
		// Reads the row at the cursor's current position by fixed column positions, so the cursor
		// must already be on a row; a null or empty cursor gives null.
		ChatRecent chatRecent = null;
		if (cursor != null && cursor.getCount() > 0) {
			chatRecent = new ChatRecent();
			chatRecent.setIsdel(cursor.getInt(Table_CHAT_RECENT_ColumnPOSITION.IS_DEL));
			chatRecent.setMsg(cursor.getString(Table_CHAT_RECENT_ColumnPOSITION.MSG));
			chatRecent.setMsgTime(cursor.getLong(Table_CHAT_RECENT_ColumnPOSITION.MSG_TME));
			chatRecent.setNwcnt(cursor.getInt(Table_CHAT_RECENT_ColumnPOSITION.NWCNT));
			chatRecent.setOthrUid(cursor.getString(Table_CHAT_RECENT_ColumnPOSITION.OTHER_UID));
			chatRecent.setOthrUimg(cursor.getString(Table_CHAT_RECENT_ColumnPOSITION.OTHER_UIMG));
			chatRecent.setOthrUsrNm(cursor.getString(Table_CHAT_RECENT_ColumnPOSITION.OTHER_USER_NM));
			chatRecent.setRoomId(cursor.getString(Table_CHAT_RECENT_ColumnPOSITION.RTCSID));
			chatRecent.setuId(cursor.getLong(Table_CHAT_RECENT_ColumnPOSITION.UID));
		}
		return chatRecent;
	}
}
