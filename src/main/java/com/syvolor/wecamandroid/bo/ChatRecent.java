/*
 * Plain mutable data holder with a getter and setter per field and no logic; numeric fields start
 * at 0 and String fields at null until a setter runs.
 */
package com.syvolor.wecamandroid.bo;

public class ChatRecent{

    /**
     * uId is a long while othrUid is a String, so comparing the two needs an explicit conversion.
     */
    private long uId;
    private long msgTime;
    private String msg;
    private int nwcnt;
    /**
     * Stored as an int, not a boolean; any value passed to setIsdel is kept as is, with no range
     * check.
     */
    private int isdel;
    private String roomId;
    private String othrUimg;
    private String othrUsrNm;
    private String othrUid;
    private String rtcTid;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Spelled getuId/setuId so that bean introspection derives the property name uId exactly.
     */
    public long getuId() {
        return uId;
    }

    public void setuId(long uId) {
        this.uId = uId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getNwcnt() {
        return nwcnt;
    }

    public void setNwcnt(int nwcnt) {
        this.nwcnt = nwcnt;
    }

    public String getOthrUimg() {
        return othrUimg;
    }

    public void setOthrUimg(String othrUimg) {
        this.othrUimg = othrUimg;
    }

    public String getOthrUsrNm() {
        return othrUsrNm;
    }

    public void setOthrUsrNm(String othrUsrNm) {
        this.othrUsrNm = othrUsrNm;
    }

    public String getOthrUid() {
        return othrUid;
    }

    public void setOthrUid(String othrUid) {
        this.othrUid = othrUid;
    }

    public int getIsdel() {
        return isdel;
    }

    public void setIsdel(int isdel) {
        this.isdel = isdel;
    }

    public String getRtcTid() {
        return rtcTid;
    }

    public void setRtcTid(String rtcTid) {
        this.rtcTid = rtcTid;
    }

 
}
