package com.syvolor.wecamandroid.bo;

/**
 * Holds the rtcToken and wcDsId strings together as set through their setters.
 */
public class RtcTokenInfo {
	private String rtcToken;
	private String wcDsId;

	/**
	 * @return the rtcToken
	 */
	public String getRtcToken() {
		return rtcToken;
	}

	/**
	 * @param rtcToken
	 *            the rtcToken to set
	 */
	public void setRtcToken(String rtcToken) {
		this.rtcToken = rtcToken;
	}

	/**
	 * @return the wcDsId
	 */
	public String getWcDsId() {
		return wcDsId;
	}

	/**
	 * @param wcDsId
	 *            the wcDsId to set
	 */
	public void setWcDsId(String wcDsId) {
		this.wcDsId = wcDsId;
	}

}
