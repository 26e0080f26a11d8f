/*
 * Per-chat callbacks that AlgoTokAdapter relays while the session from its latest startChat is
 * current.
 */
package com.nordavik.webrtc.webrtcutil;

import com.nordavik.webrtc.android.client.ChatMessage;

public interface AlgoTokTextChatListener {
	void onRemoteIsOnline();
	void onRemoteHasStoppedTyping();
	void onRemoteHasStartedTyping();
	void onNewMessageReceived(ChatMessage message);
    void onChatReady();
}
