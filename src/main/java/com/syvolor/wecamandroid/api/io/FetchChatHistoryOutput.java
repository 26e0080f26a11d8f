/*
 * Parses a chat-history reply: from the "rs" object it takes the optional "msgs" array and "tncnt"
 * count, maps the messages to ChatMessage objects with Gson and reverses their order.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordavik.webrtc.android.client.ChatMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchChatHistoryOutput extends ApiOutput {

	private ArrayList<ChatMessage> msgList;
	private int msgCount;

	@Override
	public boolean createFromJson(JSONObject json) {
		JSONObject response = null;
		JSONArray msgsArrayInJson = null;
		boolean isSuccess = false;
		try {
			// Each key is optional: with no "rs" the method still returns true and leaves msgList
			// and msgCount unchanged.
			if (json.has("rs")) {
				response = json.getJSONObject("rs");
			}
			if (response != null && response.has("msgs")) {
				msgsArrayInJson = response.getJSONArray("msgs");
			}
			if (response != null && response.has("tncnt")) {
				msgCount = response.getInt("tncnt");
			}
			if (msgsArrayInJson != null) {
				Type chatHistoryType = new TypeToken<ArrayList<ChatMessage>>() {
				}.getType();
				Gson gson = new Gson();
				msgList = gson
						.fromJson(msgsArrayInJson.toString(), chatHistoryType);

				// Reverses the server's order, so messages received as [m3, m2, m1] are stored as
				// [m1, m2, m3].
				Collections.reverse(msgList);
			}
			isSuccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	public ArrayList<ChatMessage> getMsgList() {
		return msgList;
	}

	public void setMsgList(ArrayList<ChatMessage> msgList) {
		this.msgList = msgList;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

}
