/*
 * Fluent builder that fills a single AlgoTokSession with a room id, zone name and call details.
 * Each step returns the builder, so the calls can be chained before build.
 */
package com.nordavik.webrtc.android.client;

import android.content.Context;

public class AlgoTokSessionBuilder {

	private AlgoTokSession session = new AlgoTokSession();
	
	public AlgoTokSessionBuilder buildWithRoomName(String roomName){
		session.setRoomId(roomName);
		return this;
	}
	
	public AlgoTokSessionBuilder buildWithZoneName(String zoneName) {
		session.setZoneName(zoneName);
		return this;
	}
	
	public AlgoTokSessionBuilder buildWithCallDetails(CallDetails callDetails){
		session.setCallDetails(callDetails);
		return this;
	}
	
	/**
	 * Returns the same session object on every call, so builder calls made after build still
	 * change a session already handed out.
	 */
	public AlgoTokSession build(Context context){
		return session;
	}
}
