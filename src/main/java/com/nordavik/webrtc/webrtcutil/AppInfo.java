/*
 * A mutable holder for the server addresses, user id, token, app version and keep-alive interval.
 * AlgoTokAdapter uses these for its client config and for each keep-alive report.
 */
package com.nordavik.webrtc.webrtcutil;

public class AppInfo {
	private String appIP;
	private String SFX_IP;
	private String uId;
	private String token;
	private String appVer;
	/**
	 * The service fills this in milliseconds, and AlgoTokAdapter halves it for AlgoTokConfig.
	 */
	private long iAmAliveTimeout;
	
	public AppInfo(String appIP, String sFX_IP, String uId, String token,
			String appVer, long iAmAliveTimeout) {
		super();
		this.appIP = appIP;
		SFX_IP = sFX_IP;
		this.uId = uId;
		this.token = token;
		this.appVer = appVer;
		this.iAmAliveTimeout = iAmAliveTimeout;
	}

	/**
	 * The keep-alive report is sent to this address on port 8080.
	 */
	public String getAppIP() {
		return appIP;
	}

	public void setAppIP(String appIP) {
		this.appIP = appIP;
	}

	public String getSFX_IP() {
		return SFX_IP;
	}

	public void setSFX_IP(String sFX_IP) {
		SFX_IP = sFX_IP;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}


	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public long getiAmAliveTimeout() {
		return iAmAliveTimeout;
	}

	public void setiAmAliveTimeout(long iAmAliveTimeout) {
		this.iAmAliveTimeout = iAmAliveTimeout;
	}

	
	
}
