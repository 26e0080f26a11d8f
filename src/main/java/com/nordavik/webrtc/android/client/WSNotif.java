/*
 * Holds one notification: a ChatMessage in wsmd, an integer type, a room id and a pm string, each
 * exposed through plain getters and setters.
 */
package com.nordavik.webrtc.android.client;

public class WSNotif {

    private ChatMessage wsmd;
    private int type;
    private String rid;
    private String pm;

    public ChatMessage getWsmd() {
        return wsmd;
    }

    public void setWsmd(ChatMessage wsmd) {
        this.wsmd = wsmd;
    }

    public String getPm() {
        return pm;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The room id is stored in the field rid but read and written as getRoomId and setRoomId.
     */
    public String getRoomId() {
        return rid;
    }

    public void setRoomId(String roomId) {
        this.rid = roomId;
    }

    /**
     * Values intended for the type field: 1 ROOM_MSG, 2 PUSH and 3 ROOM_DEL.
     */
    public final class TYPE {
        public static final int ROOM_MSG = 1;
        public static final int PUSH = 2;
        public static final int ROOM_DEL = 3;
    }

}
