/*
 * Callbacks through which SFXConnectionManager reports connection, login, room, message and error
 * events, mostly delivered from its handler rather than the network thread.
 */
package com.nordavik.webrtc.android.client;

import com.nordavik.webrtc.android.client.exception.NordaVikWebRTCException;

public interface SFXEventListener {

    public void onConnected();

    public void onException(NordaVikWebRTCException e);

    public void onPublicMessageReceived(String msg);

    public void onJoinedRoom();

    public void onUserAdded();

    public void onLogin();

    public void onDisconnected();

    public void onModeratorMessageReceived(String msg);


}
