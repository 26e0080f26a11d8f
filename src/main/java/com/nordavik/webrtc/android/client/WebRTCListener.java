package com.nordavik.webrtc.android.client;

import com.nordavik.webrtc.android.client.exception.NordaVikWebRTCException;

import java.util.ArrayList;

/**
 * Receives the events of NordaVikWebRTC. onException gets both login failures and errors passed on
 * from the connection manager.
 */
public interface WebRTCListener {

    void onInitComplete();

    void onRoomDeleted(String roomName);

    void otherUserIsOnline();
    void chatIsReady();
    void remoteHasStartedTyping();
    void remoteHasStoppedTyping();
    void onException(NordaVikWebRTCException exception);
    void onDisconnected();
    void onRoomMessageReceived(ChatMessage wsMessageDetail);
    void onPushMessageReceived(String pushMessage);
    void callHistoryIsAvailable(ArrayList<ChatMessage> chatHistory);
    void newChatMessageReceived(ChatMessage wsMessageDetail);
}
