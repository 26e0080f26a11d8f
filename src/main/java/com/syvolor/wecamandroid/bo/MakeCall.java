/*
 * Holds the call-placement result and passes it between components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the seven fields in one order (cs, csMsg, uId, rtcSid,
 * rtcTid, chtId, chId), because a Parcel is read back by position.
 */
package com.syvolor.wecamandroid.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of wccCall (field names are the server's JSON keys). cs "OK" means the call was placed,
 * else csMsg says why not. chId identifies the call for the later call APIs.
 */
public class MakeCall implements Parcelable {

	private String cs;
	private String csMsg;
	private long uId;
	private String rtcSid;
	private String rtcTid;
	private long chtId;
	private long chId;

	/**
	 * Leaves the strings null and the ids 0 until they are filled from the server's keys.
	 */
	public MakeCall() {
	}

	protected MakeCall(Parcel in) {
		cs = in.readString();
		csMsg = in.readString();
		uId = in.readLong();
		rtcSid = in.readString();
		rtcTid = in.readString();
		chtId = in.readLong();
		chId = in.readLong();
	}

	public String getCs() {
		return cs;
	}

	public String getCsMsg() {
		return csMsg;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	public String getRtcSid() {
		return rtcSid;
	}

	public String getRtcTid() {
		return rtcTid;
	}

	public long getChtId() {
		return chtId;
	}

	public long getChId() {
		return chId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the reads in the Parcel constructor; swapping two writes of the
		// same type would silently swap their values.
		dest.writeString(cs);
		dest.writeString(csMsg);
		dest.writeLong(uId);
		dest.writeString(rtcSid);
		dest.writeString(rtcTid);
		dest.writeLong(chtId);
		dest.writeLong(chId);
	}

	/**
	 * Android looks up this public static CREATOR by name to rebuild a MakeCall from a Parcel and
	 * to make typed arrays.
	 */
	public static final Parcelable.Creator<MakeCall> CREATOR = new Parcelable.Creator<MakeCall>() {

		@Override
		public MakeCall createFromParcel(Parcel in) {
			return new MakeCall(in);
		}

		@Override
		public MakeCall[] newArray(int size) {
			return new MakeCall[size];
		}
	};
}
