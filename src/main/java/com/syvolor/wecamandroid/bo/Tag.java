/*
 * Parcelable tag whose identity is its text alone: equals compares tag case-insensitively and
 * ignores tId and isUsrTg, and hashCode is constant so equal tags share a hash. prepareTagsList
 * turns plain strings into Tags with tId 0.
 */
package com.syvolor.wecamandroid.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Tag implements Parcelable {

	protected long tId = 0;
	protected String tag;
	protected int isUsrTg;

	public Tag() {
	}

	public Tag(Parcel parcel) {
		tId = parcel.readLong();
		tag = parcel.readString();
		isUsrTg = parcel.readInt();

	}

	/**
	 * @return the tId
	 */
	public long gettId() {
		return tId;
	}

	/**
	 * @param tId
	 *            the tId to set
	 */
	public void settId(long tId) {
		this.tId = tId;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @return the tag
	 */
	public String getTruncatedTag() {
		return tag;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @param tagsStringlist
	 * @return Tags list
	 */
	public static ArrayList<Tag> prepareTagsList(
			ArrayList<String> tagsStringlist) {
		ArrayList<Tag> allTagsList = new ArrayList<Tag>();
		// A null input list throws NullPointerException here; an empty one yields an empty list,
		// and duplicate strings each get their own Tag.
		for (String tagString : tagsStringlist) {
			Tag tag = new Tag();
			tag.settId(0);
			tag.setTag(tagString);
			allTagsList.add(tag);
		}

		return allTagsList;
	}

	@Override
	public boolean equals(Object o) {
		boolean bReturn = false;
		if (o instanceof Tag) {
			Tag receivedtag = (Tag) o;
			// False if either text is null; for example Java and JAVA match, whatever their tId
			// values.
			bReturn = receivedtag.getTag() != null && receivedtag.getTag().equalsIgnoreCase(this.tag);
		}
		return bReturn;
	}

	@Override
	public int hashCode() {
		// A constant hash keeps the contract with case-insensitive equals, since Java and JAVA
		// must hash alike; every Tag lands in one bucket of a HashSet.
		return 0;
	}

	/**
	 * @return the isUsrTg
	 */
	public int getIsUsrTg() {
		return isUsrTg;
	}

	/**
	 * @param isUsrTg
	 *            the isUsrTg to set
	 */
	public void setIsUsrTg(int isUsrTg) {
		this.isUsrTg = isUsrTg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(tId);
		dest.writeString(tag);
		dest.writeInt(isUsrTg);

	}

	public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {

		@Override
		public Tag[] newArray(int arg0) {
			return new Tag[arg0];
		}

		@Override
		public Tag createFromParcel(Parcel arg0) {
			return new Tag(arg0);
		}
	};

}
