/*
 * Read-only holder for a username, password, zone name and cId. The values are fixed at
 * construction and exposed only through getters, since the class has no setters.
 */
package com.nordavik.webrtc.android.client;

public class GlobalSFXSession {

	private String globalUsername;
	private String globalPassword;
	private String globalZoneName;
	private String globalCId;
	
	/**
	 * No argument is checked, so nulls are stored and later returned unchanged by the getters.
	 */
	public GlobalSFXSession(String globalUsername, String globalPassword,
			String globalZoneName, String globalCId) {
		super();
		this.globalUsername = globalUsername;
		this.globalPassword = globalPassword;
		this.globalZoneName = globalZoneName;
		this.globalCId = globalCId;
	}

	/**
	 * @return the globalUsername
	 */
	public String getGlobalUsername() {
		return globalUsername;
	}

	/**
	 * @return  globalPassword
	 */
	public String getGlobalPassword() {
		return globalPassword;
	}

	/**
	 * @return globalZoneName
	 */
	public String getGlobalZoneName() {
		return globalZoneName;
	}

	/**
	 * @return the globalCId
	 */
	public String getGlobalCId() {
		return globalCId;
	}

}
