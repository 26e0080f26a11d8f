package com.syvolor.wecamandroid.bo;

import java.util.ArrayList;

/**
 * Inherits Tag's Parcel code, so users is never written to a Parcel.
 */
public class TrendingTag extends Tag {
	private ArrayList<UserProfile> users;

	/**
	 * @return the usrs
	 */
	public ArrayList<UserProfile> getUsrs() {
		return users;
	}

	/**
	 * @param usrs
	 *            the usrs to set
	 */
	public void setUsrs(ArrayList<UserProfile> usrs) {
		this.users = usrs;
	}

}
