/*
 * Mutable holder for a room id, a zone name and the CallDetails of one session; the zone name can
 * only be set here.
 */
package com.nordavik.webrtc.android.client;

public class AlgoTokSession {

	private String roomId;
	private String zoneName;
	private CallDetails callDetails;

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public CallDetails getCallDetails() {
		return callDetails;
	}

	public void setCallDetails(CallDetails callDetails) {
		this.callDetails = callDetails;
	}
}
