/*
 * Holds one user's profile as mutable fields with plain getters and setters, and lets Android pass
 * it between components as a Parcel. writeToParcel and the Parcel constructor form a pair. The
 * constructor must read the same sixteen values, with the same types and in the same order, as
 * writeToParcel writes them. Any field added to one must be added at the same position in the
 * other. Fields outside that pair, such as tags, token and sn, are not carried through a Parcel.
 */
package com.syvolor.wecamandroid.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserProfile implements Parcelable {

	private int statusCode;
	private ArrayList<Tag> tags;
	
	/**
	 * dob is a boxed Long, so it starts as null rather than zero, and getDob can return null;
	 * unboxing that result into a long throws NullPointerException.
	 */
	private Long dob;

	private String fsts;

	private String fbId;

	private String rels;

	private String img;

	private String loc;

	private int age;

	private int ws;

	private String inst;

	private long uId;

	private String bio;

	private String sx;

	private String nm;

	private String email;

	private int ncnt;

	private int shareLoc;

	private int tAndc;
	
	private int tncnt;

	private SocialNetwork sn;
	
	private String token;
	
	private int ads;
	
	/**
	 * acSt starts at -1 rather than zero. The initializer runs in both constructors, so a profile
	 * rebuilt from a Parcel also has -1, since acSt is never written.
	 */
	private int acSt = -1;
	
	private String rtcToken;
	
	private String liveIntvl; 
	
	private String wcDsId;

	public int getNcnt() {
		return ncnt;
	}

	public void setNcnt(int ncnt) {
		this.ncnt = ncnt;
	}

	public String getFsts() {
		return fsts;
	}

	public void setFsts(String fsts) {
		this.fsts = fsts;
	}

	public String getFbId() {
		return fbId;
	}

	public void setFbId(String fbId) {
		this.fbId = fbId;
	}

	public String getRels() {
		return rels;
	}

	public void setRels(String rels) {
		this.rels = rels;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public int getWs() {
		return ws;
	}

	public void setWs(int ws) {
		this.ws = ws;
	}

	public String getInst() {
		return inst;
	}

	public void setInst(String inst) {
		this.inst = inst;
	}

	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSx() {
		return sx;
	}

	public void setSx(String sx) {
		this.sx = sx;
	}

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	@Override
	public int describeContents() {
		// Zero marks the parcel as holding no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The reader matches these sixteen values purely by position. Reordering them, or changing
		// a type (say, writing ws with writeLong), shifts every later read and garbles the rest of
		// the object.
		dest.writeString(fsts);
		dest.writeString(fbId);
		dest.writeString(rels);
		dest.writeString(img);
		dest.writeString(loc);
		dest.writeInt(ws);
		dest.writeString(inst);
		dest.writeLong(uId);
		dest.writeString(bio);
		dest.writeInt(age);
		dest.writeString(email);
		dest.writeString(sx);
		dest.writeString(nm);
		dest.writeInt(ncnt);
		dest.writeInt(shareLoc);
		dest.writeInt(tAndc);
	}

	/**
	 * Android looks up this field by the exact name CREATOR when unparceling; newArray returns an
	 * array of null slots.
	 */
	public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
		@Override
		public UserProfile createFromParcel(Parcel source) {
			return new UserProfile(source);
		}

		@Override
		public UserProfile[] newArray(int size) {
			return new UserProfile[size];
		}
	};

	/**
	 * Leaves references null and numbers zero, except acSt, which is -1.
	 */
	public UserProfile() {
		super();
	}

	/**
	 * Reads in write order. For example, after the five strings fsts through loc, the first
	 * readInt yields ws. statusCode, tags, dob, tncnt, sn, token, ads, rtcToken, liveIntvl and
	 * wcDsId keep their defaults.
	 */
	public UserProfile(Parcel source) {
		fsts = source.readString();
		fbId = source.readString();
		rels = source.readString();
		img = source.readString();
		loc = source.readString();
		ws = source.readInt();
		inst = source.readString();
		uId = source.readLong();
		bio = source.readString();
		age = source.readInt();
		email = source.readString();
		sx = source.readString();
		nm = source.readString();
		ncnt = source.readInt();
		shareLoc = source.readInt();
		tAndc = source.readInt();
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public SocialNetwork getSn() {
		return sn;
	}

	public void setSn(SocialNetwork sn) {
		this.sn = sn;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show in this profile.
	 */
	public ArrayList<Tag> getTags() {
		return tags;
	}

	/**
	 * Keeps the caller's list rather than a copy, and accepts null.
	 */
	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

	public Long getDob() {
		return dob;
	}

	public void setDob(Long dob) {
		this.dob = dob;
	}

	public int getShareLoc() {
		return shareLoc;
	}

	public void setShareLoc(int shareLoc) {
		this.shareLoc = shareLoc;
	}

	public int gettAndc() {
		return tAndc;
	}

	public void settAndc(int tAndc) {
		this.tAndc = tAndc;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getAds() {
		return ads;
	}

	public void setAds(int ads) {
		this.ads = ads;
	}

	public int getAcSt() {
		return acSt;
	}

	public void setAcSt(int acSt) {
		this.acSt = acSt;
	}

	public String getRtcToken() {
		return rtcToken;
	}

	public void setRtcToken(String rtcToken) {
		this.rtcToken = rtcToken;
	}

	public String getLiveIntvl() {
		return liveIntvl;
	}

	public void setLiveIntvl(String liveIntvl) {
		this.liveIntvl = liveIntvl;
	}

	public String getWcDsId() {
		return wcDsId;
	}

	public void setWcDsId(String wcDsId) {
		this.wcDsId = wcDsId;
	}

	public int getTncnt() {
		return tncnt;
	}

	public void setTncnt(int tncnt) {
		this.tncnt = tncnt;
	}

	
}
