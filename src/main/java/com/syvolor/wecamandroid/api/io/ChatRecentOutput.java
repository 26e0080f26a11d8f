/*
 * Parses the recent-chats reply: from the "rs" object it reads the total count "tncnt" and maps
 * the "rooms" array to a list of ChatRecent with Gson.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvolor.wecamandroid.bo.ChatRecent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatRecentOutput extends ApiOutput {
	private static final long serialVersionUID = 1L;
	 private  List<ChatRecent> chats;
	 private int tncnt;
	


	@Override
	public boolean createFromJson(JSONObject json) {
		Type chatRecentListType = new TypeToken<ArrayList<ChatRecent>>() {
		}.getType();
		Gson gson = new Gson();

		try {

			JSONObject newjsonobject = json.getJSONObject("rs");
			// Read before "rooms", so if "rooms" is missing or malformed, tncnt is already updated
			// while chats keeps its earlier value and the method returns false.
			tncnt = newjsonobject.getInt("tncnt");
			chats = gson.fromJson(
					newjsonobject.getJSONArray("rooms").toString(),
					chatRecentListType);
		
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	
	public List<ChatRecent> getChatRecents() {
		return chats;
	}

	public int getTncnt() {
		return tncnt;
	}
	

}
