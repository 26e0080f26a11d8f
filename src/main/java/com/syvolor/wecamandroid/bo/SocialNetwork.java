package com.syvolor.wecamandroid.bo;

/**
 * Holds one int per social network.
 */
public class SocialNetwork {
	
	private int gplus;
	/**
	 * This field is read and written through getTwittr and setTwittr, not getTwtr, so code that
	 * relies on accessor names must use those.
	 */
	private int twtr;
	private int fb;
	private int linkedIn;
	/**
	 * @return the gplus
	 */
	public int getGplus() {
		return gplus;
	}
	/**
	 * @param gplus the gplus to set
	 */
	public void setGplus(int gplus) {
		this.gplus = gplus;
	}
	/**
	 * @return the twtr
	 */
	public int getTwittr() {
		return twtr;
	}
	/**
	 * @param twittr the twtr to set
	 */
	public void setTwittr(int twittr) {
		this.twtr = twittr;
	}
	/**
	 * @return the fb
	 */
	public int getFb() {
		return fb;
	}
	/**
	 * @param fb the fb to set
	 */
	public void setFb(int fb) {
		this.fb = fb;
	}
	/**
	 * @return the linkedIn
	 */
	public int getLinkedIn() {
		return linkedIn;
	}
	/**
	 * @param linkedIn the linkedIn to set
	 */
	public void setLinkedIn(int linkedIn) {
		this.linkedIn = linkedIn;
	}

}
