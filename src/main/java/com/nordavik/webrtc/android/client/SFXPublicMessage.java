/*
 * Holds one public message: an integer type, a webrtc string and a nested ChatMessage, with plain
 * getters and setters and no validation.
 */
package com.nordavik.webrtc.android.client;

public class SFXPublicMessage {

    private int type;
    private String webrtc;
    private ChatMessage msg;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWebrtc() {

        return webrtc;
    }

    public void setWebrtc(String webrtc) {
        this.webrtc = webrtc;
    }

    public ChatMessage getMsg() {
        return msg;
    }

    public void setMsg(ChatMessage msg) {
        this.msg = msg;
    }

    /**
     * Values intended for the type field: 1 for WEBRTC and 2 for ROOM.
     */
    public final class TYPE {
        public static final int WEBRTC = 1;
        public static final int ROOM = 2;
    }

}
