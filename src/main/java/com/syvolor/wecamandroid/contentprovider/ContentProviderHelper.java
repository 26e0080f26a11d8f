package com.syvolor.wecamandroid.contentprovider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import android.net.Uri;
import android.util.Log;

import com.syvolor.wecamandroid.bo.ChatRecent;
import com.syvolor.wecamandroid.db.NordaVikDBManager.Table_CHAT_MESSAGE_ColumnPOSITION;
import com.nordavik.webrtc.android.client.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * ContentProviderHelper is helper class, utility for database content providers.
 * Expose helper method for insert and update tables data.
 */
public class ContentProviderHelper {

	private static final String TAG = "ContentProviderHelper";
	private static ContentProviderHelper helper = null;
	private Context context;
	private ContentResolver resolver;

	/**
	 * Each call builds a new helper bound to the given context and replaces the stored one, so
	 * callers get a fresh instance every time.
	 */
	public static ContentProviderHelper getInstance(Context context) {
		helper = new ContentProviderHelper(context);
		return helper;
	}

	private ContentProviderHelper(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
	}

	/**
	 * These column helpers look columns up by name, so the name must be present in the cursor's
	 * projection.
	 */
	private long getLong(Cursor cursor, String tableColumn) {
		return cursor.getLong(cursor.getColumnIndex(tableColumn));
	}

	private double getDouble(Cursor cursor, String tableColumn) {
		return cursor.getDouble(cursor.getColumnIndex(tableColumn));
	}

	private int getInt(Cursor cursor, String tableColumn) {
		return cursor.getInt(cursor.getColumnIndex(tableColumn));
	}

	private String getString(Cursor cursor, String tableColumn) {
		return cursor.getString(cursor.getColumnIndex(tableColumn));
	}

	public Cursor getCursor(Uri uri, String[] projection, String where,
			String[] selectionArgs, String sortbyOrder) {

		return resolver.query(uri, projection, where, selectionArgs, sortbyOrder);
	}

	/**
	 * Deletes the data from the specified table
	 * @param uri Uri of the table
	 * @param where Selection
	 * @param selectionArgs Selection args
	 * @return no. of deleted rows
	 */
	public int deleteData(Uri uri, String where, String[] selectionArgs) {
		return resolver.delete(uri, where, selectionArgs);
	}

	/**
	 * Inserts chat recent data
	 * @param chatRecentDetails chat recent entries to insert
	 * @return true if the bulk insert did not report a failure
	 */
	public boolean insertChatRecentData(List<ChatRecent> chatRecentDetails) {

		return bulkInsertChatRecent(chatRecentDetails);
	}

	/**
	 * Builds one ContentValues per entry, in list order. The provider returns the result of its
	 * last insert or update, not a count. An empty list makes it return -1, so this method then
	 * returns false.
	 */
	private boolean bulkInsertChatRecent(List<ChatRecent> chatRecentDetails) {

		ContentValues[] array = new ContentValues[chatRecentDetails.size()];
		for (int i = 0; i < chatRecentDetails.size(); i++) {
			ContentValues values = new ContentValues();
			ChatRecent chatRecent = chatRecentDetails.get(i);

			values.put("othrUid", chatRecent.getOthrUid());
			values.put("uId", chatRecent.getuId());
			values.put("othrUsrNm", chatRecent.getOthrUsrNm());
			values.put("othrUimg", chatRecent.getOthrUimg());
			values.put("isdel", chatRecent.getIsdel());
			values.put("msg", chatRecent.getMsg());
			values.put("msgTime", chatRecent.getMsgTime());
			values.put("nwcnt", chatRecent.getNwcnt());
			values.put("rtcSid", chatRecent.getRoomId());

			array[i] = values;
		}

		int flag = resolver.bulkInsert(Uris.URI_CHAT_RECENT, array);
		if (flag >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Inserts chat-recent details into db
	 * @param chatRecentDetail chat recent entry to insert
	 * @return uri returned by the content provider insert
	 */
	public Uri insetChatRecent(ChatRecent chatRecentDetail) {
		// Text fields that are null or empty, a uId of 0 and an isdel of -1 are left out. On
		// insert those columns take their table default, and on the provider's update fallback the
		// stored values are kept. msg, msgTime and nwcnt are always written.
		ContentValues values = new ContentValues();

		if ((chatRecentDetail.getOthrUid() != null) && (!chatRecentDetail.getOthrUid().equalsIgnoreCase(""))) {
			values.put("othrUid", chatRecentDetail.getOthrUid());
		}

		if (chatRecentDetail.getuId() != 0) {
			values.put("uId", chatRecentDetail.getuId());
		}

		if (((chatRecentDetail.getOthrUsrNm() != null) && (!chatRecentDetail.getOthrUsrNm().equalsIgnoreCase("")))) {
			values.put("othrUsrNm", chatRecentDetail.getOthrUsrNm());
		}

		if (((chatRecentDetail.getOthrUimg() != null) && (!chatRecentDetail.getOthrUimg().equalsIgnoreCase("")))) {
			values.put("othrUimg", chatRecentDetail.getOthrUimg());
		}

		if (chatRecentDetail.getIsdel() != -1) {
			values.put("isdel", chatRecentDetail.getIsdel());
		}

		values.put("msg", chatRecentDetail.getMsg());

		values.put("msgTime", chatRecentDetail.getMsgTime());

		values.put("nwcnt", chatRecentDetail.getNwcnt());

		if (((chatRecentDetail.getRoomId() != null) && (!chatRecentDetail.getRoomId().equalsIgnoreCase("")))) {
			values.put("rtcSid", chatRecentDetail.getRoomId());
		}

		Log.d(TAG, " Inserted Chat Recent :: " + values.toString());

		// The returned uri ends with the new row id. If the provider falls back to updating by
		// rtcSid, it ends with the updated row count instead.
		return resolver.insert(Uris.URI_CHAT_RECENT, values);
	}

	/**
	 * Method to delete a chat thread from the Chat-recent table.
	 * @param roomId ID of the chat thread, which is to be deleted
	 * @return number of deleted rows as reported by the delete operation.
	 */
	public int delChatThread(String roomId) {
		// Removes every chat-recent row with this room id. The result is 0 when no row matched.
		String where = "rtcSid=?";
		String[] selectionArgs = { roomId };
		return resolver.delete(Uris.URI_CHAT_RECENT, where, selectionArgs);
	}

	/**
	 * Inserts chat-message details into db in bulk
	 * @param chatMessagesDetail messages to insert
	 * @param rtcID chat thread id stored with each message
	 * @return result of the bulk insert
	 */
	public long insertChatMessages(List<ChatMessage> chatMessagesDetail, String rtcID) {

		// Every message is stored with the given rtcID, whatever thread the message object itself
		// refers to. The value returned is whatever the provider's bulkInsert reports for the last
		// row.
		ContentValues[] array = new ContentValues[chatMessagesDetail.size()];
		for (int i = 0; i < chatMessagesDetail.size(); i++) {
			ContentValues values = new ContentValues();
			ChatMessage chatMessageDetail = chatMessagesDetail.get(i);

			values.put("frmUid", chatMessageDetail.getFrmUid());
			values.put("message", chatMessageDetail.getMessage());
			values.put("rtcSid", rtcID);
			values.put("sender", chatMessageDetail.getSender());
			values.put("created_at", chatMessageDetail.getCreated_at());
			values.put("sent_at", chatMessageDetail.getSent_at());
			values.put("type", chatMessageDetail.getType());

			array[i] = values;
		}

		return resolver.bulkInsert(Uris.URI_CHAT_MESSAGE, array);
	}

	/**
	 * This method used to retrieve chat messages from db for given chat thread
	 * @param rtcSessionID chat thread id
	 * @param timeStampFrom only messages sent after this time are returned
	 * @param page_size_limit maximum number of messages
	 * @return list of chat messages
	 */
	public List<ChatMessage> getChats(String rtcSessionID, long timeStampFrom, int page_size_limit) {
		Cursor cursor = getChatMessageTableCursor(rtcSessionID, timeStampFrom, page_size_limit);
		List<ChatMessage> chatMessageBOList = getChatsFromCursor(cursor);
		cursor.close();
		return chatMessageBOList;
	}

	/**
	 * Reads columns by position, which assumes a null projection on the chat-message table: 0 rid,
	 * 1 sent_at, 2 created_at, 3 message, 4 sender, 5 frmUid, 6 type. Iteration starts from the
	 * cursor's current position, and the cursor is not closed here.
	 */
	public List<ChatMessage> getChatsFromCursor(Cursor cursor) {

		List<ChatMessage> chatMessageBOList = new ArrayList<ChatMessage>();
		while (cursor.moveToNext()) {
			ChatMessage chatMessageBO = new ChatMessage();
			chatMessageBO.setCreated_at(cursor.getLong(Table_CHAT_MESSAGE_ColumnPOSITION.CREATED_AT));
			chatMessageBO.setFrmUid(cursor.getString(Table_CHAT_MESSAGE_ColumnPOSITION.FRM_UID));
			chatMessageBO.setMessage(cursor.getString(Table_CHAT_MESSAGE_ColumnPOSITION.MESSAGE));
			chatMessageBO.setRid(cursor.getString(Table_CHAT_MESSAGE_ColumnPOSITION.RTCSID));
			chatMessageBO.setSender(cursor.getString(Table_CHAT_MESSAGE_ColumnPOSITION.SENDER));
			chatMessageBO.setSent_at(cursor.getLong(Table_CHAT_MESSAGE_ColumnPOSITION.SENT_AT));
			chatMessageBO.setType(cursor.getInt(Table_CHAT_MESSAGE_ColumnPOSITION.TYPE));
			chatMessageBOList.add(chatMessageBO);
		}

		return chatMessageBOList;
	}

	public Cursor getChatMessageTableCursor(String rtcSessionID, long timeStampFrom, int page_size_limit) {
		// timeStampFrom is exclusive: with 1000, a message sent at exactly 1000 is left out. Both
		// values concatenated into the SQL are primitives, so they only ever add digits.
		String selection = "rtcSid = ? AND sent_at > " + timeStampFrom;
		String[] selectionArgs = { String.valueOf(rtcSessionID) };
		// The limit is carried in the sort-order string. For example, "sent_at ASC LIMIT 20"
		// returns the 20 oldest messages after timeStampFrom.
		String sortOrder = "sent_at ASC LIMIT " + page_size_limit;
		return resolver.query(Uris.URI_CHAT_MESSAGE, null, selection, selectionArgs, sortOrder);
	}

	/**
	 * ContentProvider Uris for ChatRecent and ChatMessage table.
	 */
	public static class Uris {
		// Only chat recent and chat messages uris used from this class

		public static final Uri URI_CHAT_RECENT = Uri.withAppendedPath(Data.CONTENT_URI, "chat_recent");

		public static final Uri URI_CHAT_MESSAGE = Uri.withAppendedPath(Data.CONTENT_URI, "chat_message");
	}

}
