/*
 * Routes a WSNotif to one WebRTCListener callback chosen by its type: room message, push message
 * or room deletion. A notification of any other type is dropped without calling the listener.
 */
package com.nordavik.webrtc.android.client;

public class NotificationMessagesManager {
		
	public void manageAndFwdReceivedNotifMessages(WebRTCListener listener, WSNotif wsNotifMsg){
		switch(wsNotifMsg.getType()){
		case WSNotif.TYPE.ROOM_MSG:
			listener.onRoomMessageReceived(wsNotifMsg.getWsmd());
			break;
		case WSNotif.TYPE.PUSH:
			listener.onPushMessageReceived(wsNotifMsg.getPm());
			break;
		case WSNotif.TYPE.ROOM_DEL:
			listener.onRoomDeleted(wsNotifMsg.getRoomId());
			break;
		}
	}
	
}
