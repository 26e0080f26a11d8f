package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.bo.Notification;

import java.util.List;

/**
 * Gson fills this holder from the rs object of a notification response, matching the keys ncnt, st
 * and nots to these fields by name; any field absent from the JSON keeps its default of 0 or null.
 */
public class NotificationData 
{
	private long ncnt;
	private long st;
	private List<Notification> nots;
	
	public long getNcnt() {
		return ncnt;
	}
	public void setNcnt(long ncnt) {
		this.ncnt = ncnt;
	}
	public long getSt() {
		return st;
	}
	public void setSt(long st) {
		this.st = st;
	}
	
	public List<Notification> getNots() {
		return nots;
	}

	public void setNots(List<Notification> nots) {
		this.nots = nots;
	}

	
}
