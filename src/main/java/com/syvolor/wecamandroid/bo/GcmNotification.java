package com.syvolor.wecamandroid.bo;

/**
 * Holds the enbld, pt and dId values as set through its setters. Nothing here checks or converts
 * them.
 */
public class GcmNotification {
	
	private int enbld;
	private int pt;
	private String dId;
	
	/**
	 * @return the enbld
	 */
	public int getEnbld() {
		return enbld;
	}
	/**
	 * @param enbld the enbld to set
	 */
	public void setEnbld(int enbld) {
		this.enbld = enbld;
	}
	/**
	 * @return the pt
	 */
	public int getPt() {
		return pt;
	}
	/**
	 * @param pt the pt to set
	 */
	public void setPt(int pt) {
		this.pt = pt;
	}
	/**
	 * @return the dId
	 */
	public String getdId() {
		return dId;
	}
	/**
	 * @param dId the dId to set
	 */
	public void setdId(String dId) {
		this.dId = dId;
	}

}
