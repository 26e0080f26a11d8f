/*
 * Mutable record whose fields, all but frnds, can cross Android component or process boundaries as
 * a Parcelable. writeToParcel flattens the fields into a Parcel, and the Parcel constructor,
 * reached through CREATOR, reads them back. A Parcel stores no field names, so both sides must
 * keep exactly the same order and types. Because frnds is never written, a Friend rebuilt from a
 * parcel has frnds null.
 */
package com.syvolor.wecamandroid.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Friend implements Parcelable {

	/**
	 * Boxed, so it is null until setuId runs; getuId and writeToParcel both unbox it and throw
	 * NullPointerException while it is still null.
	 */
	private Long uId;
	private String fbId;
	private String nm;
	private String bio;
	private String sx;
	/**
	 * Unlike uId, this box may stay null: it is parceled with writeValue/readValue, which carry a
	 * null through.
	 */
	private Long dob;
	private int age;
	private String inst;
	private String rels;
	private String loc;
	private String img;
	private int ws;
	private String mobile;
	private int isFriend;
	private int shareLoc;
	private double curLat;
	private double curLng;
	private double distance;
	private int statusCode;
	private int ads;
	private int sfType;

	private ArrayList<Friend> frnds;
	private ArrayList<Tag> tags;

	public Friend() {
	}

	/**
	 * Reads in the same order writeToParcel writes: for example age comes right after sx and
	 * before inst, so swapping any pair on one side shifts every later value into the wrong field.
	 */
	public Friend(Parcel source) {
		uId = source.readLong();
		fbId = source.readString();
		nm = source.readString();
		bio = source.readString();
		sx = source.readString();
		age = source.readInt();
		inst = source.readString();
		rels = source.readString();
		loc = source.readString();
		img = source.readString();
		ws = source.readInt();
		mobile = source.readString();
		isFriend = source.readInt();
		// Paired with writeValue(dob); the class loader argument lets the boxed Long be rebuilt,
		// and a written null reads back as null.
		dob = (Long) source.readValue(Long.class.getClassLoader());
		curLat = source.readDouble();
		curLng = source.readDouble();
		distance = source.readDouble();
		shareLoc = source.readInt();
		statusCode = source.readInt();
		ads = source.readInt();
		// Each element was written by writeList as a Parcelable, and Tag's class loader is needed
		// to find Tag.CREATOR when rebuilding them.
		tags = source.readArrayList(Tag.class.getClassLoader());
		sfType = source.readInt();

	}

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
		// Autoboxes the primitive into the Long field, which makes it non-null from here on.
		this.uId = uId;
	}

	/**
	 * @return the fbId
	 */
	public String getFbId() {
		return fbId;
	}

	/**
	 * @param fbId
	 *            the fbId to set
	 */
	public void setFbId(String fbId) {
		this.fbId = fbId;
	}

	/**
	 * @return the nm
	 */
	public String getNm() {
		return nm;
	}

	/**
	 * @param nm
	 *            the nm to set
	 */
	public void setNm(String nm) {
		this.nm = nm;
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
	 * @return the sx
	 */
	public String getSx() {
		return sx;
	}

	/**
	 * @param sx
	 *            the sx to set
	 */
	public void setSx(String sx) {
		this.sx = sx;
	}

	/**
	 * @return the age
	 */
	public int getAge() {
		return age;
	}

	/**
	 * @param age
	 *            the age to set
	 */
	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * @return the inst
	 */
	public String getInst() {
		return inst;
	}

	/**
	 * @param inst
	 *            the inst to set
	 */
	public void setInst(String inst) {
		this.inst = inst;
	}

	/**
	 * @return the rels
	 */
	public String getRels() {
		return rels;
	}

	/**
	 * @param rels
	 *            the rels to set
	 */
	public void setRels(String rels) {
		this.rels = rels;
	}

	/**
	 * @return the loc
	 */
	public String getLoc() {
		return loc;
	}

	/**
	 * @param loc
	 *            the loc to set
	 */
	public void setLoc(String loc) {
		this.loc = loc;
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

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @param mobile
	 *            the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * @return the img
	 */
	public String getImg() {
		return img;
	}

	@Override
	public String toString() {
		// Leaves out statusCode, ads and sfType; frnds and tags print through their elements' own
		// toString, and null fields print as the text null.
		return "Friend [uId=" + uId + ", fbId=" + fbId + ", nm=" + nm
				+ ", bio=" + bio + ", sx=" + sx + ", age=" + age + ", inst="
				+ inst + ", rels=" + rels + ", loc=" + loc + ", img=" + img
				+ ", ws=" + ws + ", mobile=" + mobile + ", isFriend="
				+ isFriend + ", tags=" + tags + ", frnds=" + frnds + ", dob="
				+ dob + ", curLat=" + curLat + ", curLng=" + curLng
				+ ", distance=" + distance + ", shareLoc=" + shareLoc + "]";
	}

	/**
	 * @param img
	 *            the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract the Parcel constructor reads by; a new field must be added at
		// the same position on both sides.
		dest.writeLong(uId);
		dest.writeString(fbId);
		dest.writeString(nm);
		dest.writeString(bio);
		dest.writeString(sx);
		dest.writeInt(age);
		dest.writeString(inst);
		dest.writeString(rels);
		dest.writeString(loc);
		dest.writeString(img);
		dest.writeInt(ws);
		dest.writeString(mobile);
		dest.writeInt(isFriend);
		// writeValue tags the value with its type, so a null dob is recorded and read back as null
		// instead of failing.
		dest.writeValue(dob);
		dest.writeDouble(curLat);
		dest.writeDouble(curLng);
		dest.writeDouble(distance);
		dest.writeInt(shareLoc);
		dest.writeInt(statusCode);
		dest.writeInt(ads);
		dest.writeList(tags);
		dest.writeInt(sfType);

	}

	/**
	 * Android looks up this public static field named CREATOR by reflection when unparceling a
	 * Friend.
	 */
	public static final Parcelable.Creator<Friend> CREATOR = new Parcelable.Creator<Friend>() {

		@Override
		public Friend[] newArray(int arg0) {
			return new Friend[arg0];
		}

		@Override
		public Friend createFromParcel(Parcel arg0) {
			return new Friend(arg0);
		}
	};

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

	public ArrayList<Friend> getFrnds() {
		return frnds;
	}

	public void setFrnds(ArrayList<Friend> frnds) {
		this.frnds = frnds;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public Long getDob() {
		return dob;
	}

	public void setDob(Long dob) {
		this.dob = dob;
	}

	public double getCurLat() {
		return curLat;
	}

	public void setCurLat(double curLat) {
		this.curLat = curLat;
	}

	public double getCurLng() {
		return curLng;
	}

	public void setCurLng(double curLng) {
		this.curLng = curLng;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getShareLoc() {
		return shareLoc;
	}

	public void setShareLoc(int shareLoc) {
		this.shareLoc = shareLoc;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @return the ads
	 */
	public int getAds() {
		return ads;
	}

	/**
	 * @param ads
	 *            the ads to set
	 */
	public void setAds(int ads) {
		this.ads = ads;
	}

	public int getSfType() {
		return sfType;
	}

	public void setSfType(int sfType) {
		this.sfType = sfType;
	}
}
