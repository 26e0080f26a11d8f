/*
 * Groups shared constants in nested final classes: a STUN server address, key names and type
 * values for WebRTC messages, and the port number for the SmartFox connection.
 */
package com.nordavik.webrtc.android.client;

/**
 * all the constants should go in here.
 * 
 */
public final class Constants {
	
	public final class ICE_SERVER_CONSTANTS {
		public static final String STUN_SERVER_URL = "stun1.l.google.com:19302";
	}
	
	public final class WEBRTC_MSG_CONSTANTS{
		public static final int TYPE_WEBRTC = 1;
		public static final String TYPE_WEBRTC_CONFIG_MSG = "config";
		public static final String TAG_TYPE = "type";
		public static final String TAG_MSG = "msg";
	}
	
	public final class SMARTFOX_CONSTANTS{
		public static final int PORT = 9933;
	}
}
