/*
 * Holds two mutable connection settings: a server address string, SFX_IP, and a retry delay in
 * milliseconds. Both are set by the constructor and can be replaced later through the setters.
 */
package com.nordavik.webrtc.android.client;

public class AlgoTokConfig {
	
	private String SFX_IP;
	/**
	 * Milliseconds; the value is stored as given, with no check for zero or negative values.
	 */
	private long retryTimeInMillis;

	public AlgoTokConfig(String SFX_IP, long retryTimeInMillis){
		this.SFX_IP = SFX_IP;
		this.retryTimeInMillis = retryTimeInMillis;
	}

	/**
	 * @return the sFX_IP
	 */
	public String getSFX_IP() {
		return SFX_IP;
	}

	/**
	 * @param sFX_IP the sFX_IP to set
	 */
	public void setSFX_IP(String sFX_IP) {
		SFX_IP = sFX_IP;
	}

	/**
	 * @return the retryTimeInMillis
	 */
	public long getRetryTimeInMillis() {
		return retryTimeInMillis;
	}

	/**
	 * @param retryTimeInMillis the retryTimeInMillis to set
	 */
	public void setRetryTimeInMillis(long retryTimeInMillis) {
		this.retryTimeInMillis = retryTimeInMillis;
	}
	
	

}
