/*
 * Plain mutable data holder: three int fields, two String fields and one boolean, each read and
 * written only through its own getter and setter, with no checks, copying or derived values.
 */
package com.syvolor.wecamandroid.bo;

public class ActiveRoom{
    private int chtId;
    private int nwCnt;
    private int hvCht;
    private String rtcTid;
    private String rtcSid;
    /**
     * Defaults to false; the is/set accessor pair gives the bean property name chatDeleted rather
     * than isChatDeleted.
     */
    private boolean isChatDeleted;
    
    public String getRtcTid() {
        return rtcTid;
    }
    
    public void setRtcTid(String rtcTid) {
        this.rtcTid = rtcTid;
    }
    
    public String getRtcSid() {
        return rtcSid;
    }
    
    public void setRtcSid(String rtcSid) {
        this.rtcSid = rtcSid;
    }

    public boolean isChatDeleted() {
        return isChatDeleted;
    }

    public void setChatDeleted(boolean isChatDeleted) {
        this.isChatDeleted = isChatDeleted;
    }

    public int getChtId() {
        return chtId;
    }

    public void setChtId(int chtId) {
        this.chtId = chtId;
    }

    public int getNwCnt() {
        return nwCnt;
    }

    public void setNwCnt(int nwCnt) {
        this.nwCnt = nwCnt;
    }

    public int getHvCht() {
        return hvCht;
    }

    public void setHvCht(int hvCht) {
        this.hvCht = hvCht;
    }
}
