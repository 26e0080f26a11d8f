/*
 * Callbacks for video chat views and for the end of a chat. AlgoTokAdapter calls onVideoChatEnded
 * on disconnect only when no push listener is set.
 */
package com.nordavik.webrtc.webrtcutil;

import android.view.View;

public interface VideoChatListener {
	public void onLocalViewAvailable(View localView);
	public void onRemoteViewAvailable(View remoteView);
    public void onVideoChatEnded();
	

}
