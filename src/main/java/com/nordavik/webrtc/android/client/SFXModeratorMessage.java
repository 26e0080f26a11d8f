/*
 * Read-only holder for type and notif; nothing in this class sets them.
 */
package com.nordavik.webrtc.android.client;

/**
 * Moderator message body: {"type":3,"notif":{...}}. Only type 3 is handled.
 */
public class SFXModeratorMessage {

	private int type;
	private WSNotif notif;

	public int getType() {
		return type;
	}

	public WSNotif getNotif() {
		return notif;
	}
}
