package com.syvolor.wecamandroid.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contact row for the invite screen, passed between components through a Parcel. Only some fields
 * travel in the Parcel; pid, bio and isItemSelected come back at their defaults.
 */
public class InviteFriend implements Parcelable {
	private int snType;
	private boolean isWCUser; // default = false, true if row is for We cam user
	private String img;
	private String name;
	private String wcSt;
	@SuppressWarnings("unused")
	private String pid;
	private long wcId;
	private String snId;
	private String bio;
	private boolean isItemSelected=false;
	private int friendRequestStatus = 0;

	public InviteFriend() {
	}

	/**
	 * The read order must mirror writeToParcel exactly, including snId just before
	 * friendRequestStatus.
	 */
	public InviteFriend(Parcel parcel) {
		snType = parcel.readInt();
		// The boolean travels as a single byte, and any non-zero value reads back as true.
		isWCUser = parcel.readByte() != 0;
		img = parcel.readString();
		name = parcel.readString();
		wcSt = parcel.readString();
		wcId = parcel.readLong();
		snId = parcel.readString();
		friendRequestStatus = parcel.readInt();
	}
	
	

	/**
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * @param pid the pid to set
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * @return the snType
	 */
	public int getSnType() {
		return snType;
	}

	/**
	 * @param snType
	 *            the snType to set
	 */
	public void setSnType(int snType) {
		this.snType = snType;
	}

	/**
	 * @return the isWCUser
	 */
	public boolean getIsWCUser() {
		return isWCUser;
	}

	/**
	 * @param isWCUser
	 *            the isWCUser to set
	 */
	public void setIsWCUser(boolean isWCUser) {
		this.isWCUser = isWCUser;
	}

	/**
	 * @return the img
	 */
	public String getImg() {
		return img;
	}

	/**
	 * @param img
	 *            the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the wcSt
	 */
	public String getWcSt() {
		return wcSt;
	}

	/**
	 * @param wcSt
	 *            the wcSt to set
	 */
	public void setWcSt(String wcSt) {
		this.wcSt = wcSt;
	}

	/**
	 * @return the wcUId
	 */
	public long getWcUId() {
		return wcId;
	}

	/**
	 * @param wcUId
	 *            the wcUId to set
	 */
	public void setWcUId(long wcUId) {
		this.wcId = wcUId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes isWCUser as byte 1 or 0, because Parcel here gets only int, long, String and byte
	 * writes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(snType);
		dest.writeByte((byte) (isWCUser ? 1 : 0));
		dest.writeString(img);
		dest.writeString(name);
		dest.writeString(wcSt);
		dest.writeLong(wcId);
		dest.writeString(snId);
		dest.writeInt(friendRequestStatus);
	}

	public static final Parcelable.Creator<InviteFriend> CREATOR = new Parcelable.Creator<InviteFriend>() {
		@Override
		public InviteFriend createFromParcel(Parcel source) {
			return new InviteFriend(source);
		}

		@Override
		public InviteFriend[] newArray(int size) {
			return new InviteFriend[size];
		}
	};

	/**
	 * @return the snId
	 */
	public String getSnId() {
		return snId;
	}

	/**
	 * @param snId
	 *            the snId to set
	 */
	public void setSnId(String snId) {
		this.snId = snId;
	}

	/**
	 * @return the bio
	 */
	public String getBio() {
		return bio;
	}

	/**
	 * @param bio the bio to set
	 */
	public void setBio(String bio) {
		this.bio = bio;
	}

	/**
	 * @return the friendRequestStatus
	 */
	public int getFriendRequestStatus() {
		return friendRequestStatus;
	}

	/**
	 * @param friendRequestStatus the friendRequestStatus to set
	 */
	public void setFriendRequestStatus(int friendRequestStatus) {
		this.friendRequestStatus = friendRequestStatus;
	}
	
	/**
	 * A constant hash keeps equal objects in the same bucket even though equals compares different
	 * fields depending on isWCUser. The cost is that every hash lookup falls back to equals.
	 */
	@Override
	public int hashCode() {
		return 0;
	}
	
	/**
	 * Two rows are equal when they refer to the same person.
	 */
	@Override
	 public boolean equals(Object o){ 
	  boolean returnvalue = false;
	  if(o!=null){
		  // A non-InviteFriend argument lands in the ClassCastException handler and yields false.
		  try{
		  InviteFriend compareFriend = (InviteFriend)o;
		  // This object's own isWCUser decides which key is compared: wcId for app users, or
		  // snType, snId and the device contact's pid for the rest.
		  if(isWCUser){
			  if(this.wcId==compareFriend.wcId){
				  returnvalue=true;
			  }
		  }else{
			  // The null checks let two social rows (no pid) with null snId and the same snType
			  // compare equal; device contacts (no snId) are told apart by their pid.
			  if(this.snType == compareFriend.snType && (this.snId == null ? compareFriend.snId == null : this.snId.equals(compareFriend.snId))
					  && (this.pid == null ? compareFriend.pid == null : this.pid.equals(compareFriend.pid))){
				  returnvalue=true;
			  }
		  }
		  }catch(ClassCastException ce){
		  }
	  }
	  return returnvalue;
	 }

	public boolean isItemSelected() {
		return isItemSelected;
	}

	public void setItemSelected(boolean isItemSelected) {
		this.isItemSelected = isItemSelected;
	}

}
