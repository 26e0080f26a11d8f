package com.syvolor.wecamandroid.bo;

/**
 * One notification entry. dtl carries the related Friend's profile.
 */
public class Notification {

	private long nid;
	private int sst;
	private int ntype;
	private long entId;
	private long nts;
	private String msg;
	private String videoUrl;
	private Friend dtl;

	/**
	 * @return the nid
	 */
	public Long getNid() {
		// nid is stored as a primitive long and boxed here, so a fresh instance returns 0, not
		// null.
		return nid;
	}

	/**
	 * @param nid
	 *            the nid to set
	 */
	public void setNid(Long nid) {
		// The Long overload unboxes into the primitive field, and the long overload below stores
		// directly. Both setNid and setNts exist in both forms.
		this.nid = nid;
	}

	/**
	 * @return the sst
	 */
	public int getSst() {
		return sst;
	}

	/**
	 * @param sst
	 *            the sst to set
	 */
	public void setSst(int sst) {
		this.sst = sst;
	}

	/**
	 * @return the ntype
	 */
	public int getNtype() {
		return ntype;
	}

	/**
	 * @param ntype
	 *            the ntype to set
	 */
	public void setNtype(int ntype) {
		this.ntype = ntype;
	}

	/**
	 * @return the nts
	 */
	public Long getNts() {
		return nts;
	}

	/**
	 * @param nts
	 *            the nts to set
	 */
	public void setNts(Long nts) {
		this.nts = nts;
	}

	/**
	 * @return the dtl
	 */
	public Friend getDtl() {
		return dtl;
	}

	/**
	 * @param dtl
	 *            the dtl to set
	 */
	public void setDtl(Friend dtl) {
		this.dtl = dtl;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @return the entId
	 */
	public long getEntId() {
		return entId;
	}

	/**
	 * @param entId
	 *            the entId to set
	 */
	public void setEntId(long entId) {
		this.entId = entId;
	}

	/**
	 * @param nid
	 *            the nid to set
	 */
	public void setNid(long nid) {
		this.nid = nid;
	}

	/**
	 * @param nts
	 *            the nts to set
	 */
	public void setNts(long nts) {
		this.nts = nts;
	}

	/**
	 * entId, msg and videoUrl are not part of this text.
	 */
	@Override
	public String toString() {
		return "Notification [nid=" + nid + ", sst=" + sst + ", ntype="
				+ ntype + ", nts=" + nts + ", dtl=" + dtl + "]";
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

}
