/*
 * Stores one JSON-serialized chat conversation per room in the chatTable SQLite table, through a
 * lazily created shared instance. updateOrAddChat serializes the messages with Gson and updates
 * the room's row, inserting one when none matched; getChatList reads the row back and parses it
 * into a list. deleteExistingDbData empties the table for every room.
 */
package com.syvolor.wecamandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvolor.wecamandroid.db.NordaVikDBManager;
import com.nordavik.webrtc.android.client.ChatMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * DAO class for CHAT conversation management.
 * 
 * All CRUD operations related to the CHAT conversations of a two user in a particular room is done here. 
 *
 */
public class ChatDao {

	/**
	 * instance of the class
	 */
	private static ChatDao chatDao = null;

	/**
	 * private constructor
	 */
	private ChatDao() {
	}

	/**
	 * Singletone instance of the class
	 * 
	 * @return the shared instance
	 */
	public static ChatDao getInstance() {
		if (chatDao == null) {
			chatDao = new ChatDao();
		}
		return chatDao;
	}

	public void updateOrAddChat(String roomId,
			TreeSet<ChatMessage> chatConversationList, Context context) {		

		String chatConversation = getChatMessageString(chatConversationList);		
		
		try {
			SQLiteDatabase db = NordaVikDBManager.getdbInstance(context);
			ContentValues values = new ContentValues();
			values.put("chat_details", chatConversation);
			int updatedRow = db.update("chatTable", values,
					"room_id=?", new String[] { roomId });			
			// update returns how many rows matched room_id; zero means the room has no stored chat
			// yet, so a new row is inserted instead.
			if (updatedRow == 0 || updatedRow == -1) {
				addNewChat(roomId, chatConversation, context);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void addNewChat(String roomId, String chatConversation,
			Context context) {
		SQLiteDatabase db = null;
		try {
			db = NordaVikDBManager.getdbInstance(context);
			ContentValues values = new ContentValues();
			values.put("room_id", roomId);
			values.put("chat_details", chatConversation);
			db.insert("chatTable", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The database is closed after the insert whether or not it succeeded.
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	public ArrayList<ChatMessage> getChatList(String roomId,
			Context context) {

		Cursor cursor = null;
		String chatDetails = null;
		String selectStatement = "SELECT * FROM chatTable WHERE room_id=?";
		try {
			SQLiteDatabase db = NordaVikDBManager.getdbInstance(context);
			cursor = db.rawQuery(selectStatement,
					new String[] { String.valueOf(roomId) });
			// The result is the chat_details of the first matching row; if the room has no row,
			// moveToFirst fails and chatDetails stays null.
			do {
				if (cursor != null && cursor.moveToFirst()) {
					chatDetails = cursor.getString(cursor.getColumnIndex("chat_details"));
				}
			} while (cursor.moveToNext());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Gson returns null for a null string, so a room with no stored chat yields null rather
		// than an empty list.
		return getChatMessageList(chatDetails);
	}

	/**
	 * Parses the stored JSON into a list of chat messages.
	 */
	private ArrayList<ChatMessage> getChatMessageList(String chatListString) {

		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic type, so Gson builds an ArrayList of
		// ChatMessage instead of raw maps.
		Type type = new TypeToken<ArrayList<ChatMessage>>() {
		}.getType();
		return gson.fromJson(chatListString, type);
	}

	/**
	 * Serializes the chat messages to JSON.
	 */
	private String getChatMessageString(Set<ChatMessage> chatList) {
		Gson gson = new Gson();
		// The set becomes a JSON array in its iteration order, so a TreeSet is stored sorted and
		// read back as a list in that order.
		return gson.toJson(chatList).toString();
	}

	/**
	 * Deletes all stored chats.
	 * 
	 * @param context
	 *            {@link Context}
	 * @return false if the deletion failed
	 */
	public boolean deleteExistingDbData(Context context) {
		SQLiteDatabase db = null;
		NordaVikDBManager dbManager = null;
		try {
			db = NordaVikDBManager.getdbInstance(context);
			// Deletes the rows of all rooms; any exception makes the method return false once the
			// finally block has run.
			db.execSQL("DELETE FROM chatTable");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
			if (dbManager != null) {
				dbManager.close();
			}
		}
		return true;
	}
}
