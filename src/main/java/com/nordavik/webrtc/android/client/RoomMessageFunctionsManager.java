/*
 * Converts chat traffic in both directions. An incoming ChatMessage is routed by type to a
 * listener callback. Outgoing typing signals and chat messages are wrapped in an SFXPublicMessage
 * of type ROOM with no WebRTC payload.
 */
package com.nordavik.webrtc.android.client;

public class RoomMessageFunctionsManager {
	
	/**
	 * Only types 1 to 3 reach the listener; a message with any other type is silently ignored.
	 */
	public static void manageReceivedRoomMessage(WebRTCListener listener, ChatMessage wsMessageDetail){
		switch(wsMessageDetail.getType()){
		
			case ChatMessage.TYPE.CHAT:
				// its a new chat message
				listener.newChatMessageReceived(wsMessageDetail);
				break;
			case ChatMessage.TYPE.TYPE_START:
				// remote person has started typing for new message
				listener.remoteHasStartedTyping();
				break;
			case ChatMessage.TYPE.TYPE_STOP:
				// remote person has stopped typing
				listener.remoteHasStoppedTyping();
				break;
		}
	}
	
	// I have started typing new message
	public static SFXPublicMessage createIHaveStartedTypingSFXPublicMessage(){
		// wrap ChatMessage object in SFXPublicMessage object with type=message(2)
		
		ChatMessage wsMessageDetail = new ChatMessage();
		// Only the type is set; the timestamps stay 0 and the strings stay null, so this signal
		// carries no sender or text.
		wsMessageDetail.setType(ChatMessage.TYPE.TYPE_START);
		
		SFXPublicMessage sfxPublicMessage = new SFXPublicMessage();
		sfxPublicMessage.setType(SFXPublicMessage.TYPE.ROOM);
		sfxPublicMessage.setMsg(wsMessageDetail);
		sfxPublicMessage.setWebrtc(null);
		
		return sfxPublicMessage;
	}
	
	// I have stopped typing new message
	public static SFXPublicMessage createIHaveStoppedTypingSFXPublicMessage(){
		// wrap ChatMessage object in SFXPublicMessage object with type=message(2)
		
		ChatMessage wsMessageDetail = new ChatMessage();
		// As with the start signal, the other fields are left at their defaults.
		wsMessageDetail.setType(ChatMessage.TYPE.TYPE_STOP);
		
		SFXPublicMessage sfxPublicMessage = new SFXPublicMessage();
		sfxPublicMessage.setType(SFXPublicMessage.TYPE.ROOM);
		sfxPublicMessage.setMsg(wsMessageDetail);
		sfxPublicMessage.setWebrtc(null);
		
		return sfxPublicMessage;
	}

	
	/**
	 * Wraps the caller's message without touching its type. That type decides the callback
	 * manageReceivedRoomMessage picks, so it should be CHAT for a normal message.
	 */
	public static SFXPublicMessage createNewChatMessage(ChatMessage wsMessageDetail){
		SFXPublicMessage sfxPublicMessage = new SFXPublicMessage();
		sfxPublicMessage.setMsg(wsMessageDetail);
		
		sfxPublicMessage.setType(SFXPublicMessage.TYPE.ROOM);
		sfxPublicMessage.setWebrtc(null);
		
		return sfxPublicMessage;
	}
	
}
