package com.syvolor.wecamandroid.bo;

/**
 * A small record of a user id with its bio and ws values.
 */
public class FriendStatus {
	private long uId;
	private String bio;
	private int ws;

	/**
	 * @return the uId
	 */
	public long getuId() {
		return uId;
	}

	/**
	 * @param uId
	 *            the uId to set
	 */
	public void setuId(long uId) {
		this.uId = uId;
	}

	/**
	 * @return the bio
	 */
	public String getBio() {
		return bio;
	}

	/**
	 * @param bio
	 *            the bio to set
	 */
	public void setBio(String bio) {
		this.bio = bio;
	}

	/**
	 * @return the ws
	 */
	public int getWs() {
		return ws;
	}

	/**
	 * @param ws
	 *            the ws to set
	 */
	public void setWs(int ws) {
		this.ws = ws;
	}

}
