/*
 * Selects chat or video; only VIDEO starts an offer when another user joins.
 */
package com.nordavik.webrtc.android.client;

public enum WebRTCCommunicationMode {

    CHAT, VIDEO;
}
