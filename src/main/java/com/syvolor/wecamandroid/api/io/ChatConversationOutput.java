/*
 * Turns a server reply into a ChatConversation by reading the "rs" object and mapping it with
 * Gson; createFromJson reports success as a boolean instead of throwing.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.syvolor.wecamandroid.bo.ChatConversation;

import org.json.JSONObject;

public class ChatConversationOutput extends ApiOutput {
	private static final long serialVersionUID = 1L;
	private ChatConversation chatConversation;

	@Override
	public boolean createFromJson(JSONObject json) {
		boolean isSuccess = false;
		Gson gson = new Gson();
		// A missing "rs" or a Gson mapping error is caught and gives false, and any earlier
		// chatConversation stays in place.
		try {
			chatConversation = gson.fromJson(json.getJSONObject("rs")
					.toString(), ChatConversation.class);
			this.setChatConversation(chatConversation);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	public ChatConversation getChatConversation() {
		return chatConversation;
	}

	public void setChatConversation(ChatConversation chatConversation) {
		this.chatConversation = chatConversation;
	}
}
