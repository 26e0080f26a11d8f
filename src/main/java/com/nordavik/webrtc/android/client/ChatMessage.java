/*
 * Chat record that crosses process boundaries as a Parcelable and sorts by its send and creation
 * timestamps. The type field tells a real chat message apart from typing start and stop signals.
 * Equality and hashing depend on creation time, sender uid and text, while ordering depends on
 * sent_at, created_at and frmUid.
 */
package com.nordavik.webrtc.android.client;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.TreeSet;

public class ChatMessage implements Parcelable, Comparable<ChatMessage>{
	
    /**
     * Values for the type field: 1 is a chat message, and 2 and 3 signal that the remote side
     * started or stopped typing.
     */
    public final class TYPE {
    	public static final int CHAT = 1;
    	public static final int TYPE_START = 2;
    	public static final int TYPE_STOP = 3;
		
	}
	
	private int type;
	private long sent_at;
	private long created_at;
	private String message;
	private String frmUid;
	private String sender;
	private String rid;
	
	
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getRid() {
		return rid;
	}
	public void setRid(String rid) {
		this.rid = rid;
	}
	
	public ChatMessage(int type, long sent_at,
			long created_at, String message, String frmUid, String sender, String rid) {
		super();
		this.type = type;
		this.sent_at = sent_at;
		this.created_at = created_at;
		this.message = message;
		this.frmUid = frmUid;
		this.sender = sender;
		this.rid = rid;
	}
	
	public ChatMessage() {
	}
	
	public long getSent_at() {
		return sent_at;
	}
	public void setSent_at(long sent_at) {
		this.sent_at = sent_at;
	}
	public long getCreated_at() {
		return created_at;
	}
	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getFrmUid() {
		return frmUid;
	}
	public void setFrmUid(String frmUid) {
		this.frmUid = frmUid;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor field for
		// field, or the values will be read into the wrong fields.
		dest.writeInt(type);
		dest.writeLong(sent_at);
		dest.writeLong(created_at);
		dest.writeString(message);
		dest.writeString(frmUid);
		dest.writeString(sender);
		dest.writeString(rid);
	}

	public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
		@Override
		public ChatMessage[] newArray(int size)
		{ return new ChatMessage[size]; }

		@Override
		public ChatMessage createFromParcel(Parcel parcel)
		{ return new ChatMessage(parcel); }
	};
	

	public ChatMessage(Parcel parcel )
	{
		// Reads the fields in the exact order writeToParcel wrote them: int, two longs, then four
		// strings.
		this.type   = parcel.readInt();
		this.sent_at = parcel.readLong();
		this.created_at = parcel.readLong();
		this.message = parcel.readString();
		this.frmUid = parcel.readString();
		this.sender = parcel.readString();
		this.rid = parcel.readString();
		
	}
	
	TreeSet<ChatMessage> chatMessages;
	
	/**
	 * Orders by sent_at, then by created_at, then by frmUid string order. For example, two
	 * messages with sent_at 5 and created_at 10 from "a" and "b" compare as negative, so "a" sorts
	 * first. It returns 0 only when all three keys match, so a sorted set treats such messages as
	 * one even if their text differs. frmUid must be non-null when both timestamps tie.
	 */
	@Override
	public int compareTo(ChatMessage another) {
		int flag = -1;
		
		if(this.sent_at > another.sent_at)
			flag = 1;
		
		else if(this.sent_at ==  another.getSent_at()){
				if(this.created_at > another.getCreated_at())
					flag = 1;
				else if (this.created_at == another.getCreated_at()) {
					
					if(!this.frmUid.equals(another.getFrmUid())){
						flag = this.frmUid.compareTo(another.getFrmUid());
						
					}
					else{
						flag = 0;
					}
				}
				else if(this.created_at < another.getCreated_at()){
					flag = -1;
				}
		}
		
		else if(this.sent_at < another.sent_at)
			flag = -1;
		
		// Logs every comparison, so sorting a large set writes one log line per comparison.
		Log.d("ChatMessage ****", (flag + " : " + toString() +" :: Old Chat Message " + another.toString()));
		
		return flag;
	}
	
	/**
	 * Two messages are equal when created_at, frmUid and message all match. sent_at and type are
	 * ignored. This side's frmUid and message must be non-null.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if((obj == null) || !(obj instanceof ChatMessage))
			return false;
		ChatMessage anotherMsg = (ChatMessage)obj;
		if(this.created_at == anotherMsg.created_at && this.frmUid.equals(anotherMsg.getFrmUid())
				&& this.message.equals(anotherMsg.message)){
			return true;
		}
		return false;
	}
	
	/**
	 * The cast keeps the low 32 bits of created_at. Messages that are equal share created_at, so
	 * they always get the same hash.
	 */
	@Override
	public int hashCode() {
		return ( (int) this.created_at);
	}
	
	@Override
	public String toString() {
		return "ChatMessage [type=" + type + ", sent_at=" + sent_at 
				+ ", created_at=" + created_at + ", message=" + message
				+ ", frmUid=" + frmUid + ", sender=" + sender + ", rid=" + rid
				+ "]";
	}
	
	
}
