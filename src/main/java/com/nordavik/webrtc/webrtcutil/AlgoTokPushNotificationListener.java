/*
 * Callbacks that AlgoTokAdapter relays from the connection: push text, init completion,
 * disconnection, new room messages and room deletions.
 */
package com.nordavik.webrtc.webrtcutil;

import com.nordavik.webrtc.android.client.ChatMessage;

public interface AlgoTokPushNotificationListener {
	public abstract void onPushNotificationReceived(String message);

	public abstract void onInitIsComplete();

	public abstract void onDisconnected();

	public abstract void onRoomMessageReceived(ChatMessage message);

	public abstract void onRoomDeleted(String roomId);
}
