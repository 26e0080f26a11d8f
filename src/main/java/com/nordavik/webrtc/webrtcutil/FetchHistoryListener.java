/*
 * Receives the history list that AlgoTokAdapter gets after getChatHistory.
 */
package com.nordavik.webrtc.webrtcutil;

import com.nordavik.webrtc.android.client.ChatMessage;

import java.util.List;

public interface FetchHistoryListener {
	void onChatHistoryObtained(List<ChatMessage> chatHistory);

}
