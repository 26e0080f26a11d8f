package com.nordavik.webrtc.android.client;

/**
 * Moderator message body: {"type":3,"notif":{...}}. Only TYPE.NOTIF is handled.
 */
public class SFXModeratorMessage {

	private int type;
	private WSNotif notif;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public WSNotif getNotif() {
		return notif;
	}

	public void setNotif(WSNotif notif) {
		this.notif = notif;
	}

	public final class TYPE {
		public static final int NOTIF = 3;
	}
}
