package com.nordavik.webrtc.android.client;

public class NotificationMessagesManager {
		
	public void manageAndFwdReceivedNotifMessages(WebRTCListener listener, WSNotif wsNotifMsg){
		switch(wsNotifMsg.getType()){
		case 1:
			listener.onRoomMessageReceived(wsNotifMsg.getWsmd());
			break;
		case 2:
			listener.onPushMessageReceived(wsNotifMsg.getPm());
			break;
		case 3:
			listener.onRoomDeleted(wsNotifMsg.getRoomId());
			break;
		}
	}
	
}
