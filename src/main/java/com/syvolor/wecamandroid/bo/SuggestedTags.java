/*
 * Parcelable holder of a tag string and two ints; writeToParcel writes no0fNewJoins, tag, isUsrTg
 * in that order, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.syvolor.wecamandroid.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestedTags implements Parcelable {

	/**
	 * @return the tag
	 */
	public String getTag() {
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

	/**
	 * Declared after the accessors; declaration order does not matter to Java, but the parcel
	 * order in writeToParcel does.
	 */
	private String tag;
	private int no0fNewJoins;
	private int isUsrTg;

	public SuggestedTags() {
	}

	/**
	 * Must stay in step with writeToParcel: reading tag first would read the count's bytes as the
	 * string and misplace every later value.
	 */
	public SuggestedTags(Parcel parcel) {
		no0fNewJoins = parcel.readInt();
		tag = parcel.readString();
		isUsrTg = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(no0fNewJoins);
		dest.writeString(tag);
		dest.writeInt(isUsrTg);

	}

	public static final Parcelable.Creator<SuggestedTags> CREATOR = new Parcelable.Creator<SuggestedTags>() {

		@Override
		public SuggestedTags[] newArray(int arg0) {
			return new SuggestedTags[arg0];
		}

		@Override
		public SuggestedTags createFromParcel(Parcel arg0) {
			return new SuggestedTags(arg0);
		}
	};

	/**
	 * @return the no0fNewJoins
	 */
	public int getNo0fNewJoins() {
		return no0fNewJoins;
	}

	/**
	 * @param no0fNewJoins
	 *            the no0fNewJoins to set
	 */
	public void setNo0fNewJoins(int no0fNewJoins) {
		this.no0fNewJoins = no0fNewJoins;
	}

}
