/*
 * Runs a chat session over an SFX server connection and reports its events to a WebRTCListener.
 * The SFX manager is created by init, and most public methods dereference it, so init must run
 * first. After that, the callbacks chain connect, then login with the stored global credentials,
 * then joining the current session's room, then sending any queued chat messages. Outgoing chat
 * and config messages wait in lists guarded by synchronized blocks and are sent only once the
 * manager reports it is ready. Incoming public messages are parsed with Gson and routed by type.
 * Unless disconnectForcefully was called, a dropped connection schedules a reconnect after 100 ms.
 */
package com.nordavik.webrtc.android.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.nordavik.webrtc.android.client.exception.NordaVikWebRTCException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NordaVikWebRTC {

    Handler handler = new Handler();
    /**
     * Pending outgoing chat messages as JSON strings. Messages added before the room is joined
     * wait here until onJoinedRoom or the next add sends them.
     */
    List<String> chatMessagesList = new ArrayList<String>();

    private final String tag = "NordaVikWebRTC";

    private WebRTCCommunicationMode commMode;

    private Boolean isLocked = false;
    private SFXConnectionHandler sfxConnHandler;
    private WebRTCListener nordaVikWebRTClistener;
    private Context context;
    private AlgoTokSession currentAlgoTokSession;
    /**
     * Set only by disconnectForcefully; while true, onDisconnected does not schedule a reconnect.
     */
    private boolean isDisconnectForcefull;
    /**
     * Taken from the config in init and reused for reconnects, for startChat's connect and for
     * chat history requests.
     */
    private String SFX_IP;
    private GlobalSFXSession globalSFXSession;

    private SFXEventListener sfxConnMgrListener = new SFXEventListener() {

        @Override
        public void onConnected() {
            try {

                // Logs in with the credentials stored by init. A login failure is handed to the
                // app listener instead of propagating into the manager's callback.
                sfxManager.login(globalSFXSession.getGlobalUsername(),
                        globalSFXSession.getGlobalPassword(),
                        globalSFXSession.getGlobalZoneName(),
                        globalSFXSession.getGlobalCId());

            } catch (NordaVikWebRTCException exception) {
                nordaVikWebRTClistener.onException(exception);
            }
        }

        @Override
        public void onLogin() {
            // Reported on every login, including re-logins after a reconnect. The room is joined
            // only if startChat set a session that endChat has not cleared.
            nordaVikWebRTClistener.onInitComplete();

            // if there is a current session, join its room
            if (currentAlgoTokSession != null) {
                sfxManager.joinRoom(currentAlgoTokSession);
            }
        }

        @Override
        public void onJoinedRoom() {
            // Both modes behave the same here: signal readiness, then flush the chat messages
            // queued before the join.
            if(commMode == WebRTCCommunicationMode.CHAT) {
                nordaVikWebRTClistener.chatIsReady();
                sendChatMessages();
            } else if(commMode == WebRTCCommunicationMode.VIDEO) {
                nordaVikWebRTClistener.chatIsReady();
                sendChatMessages();
            }
        }

        @Override
        public void onDisconnected() {
            // A fresh handler posts a message after 100 ms; its handleMessage calls connect, whose
            // onConnected callback logs in and rejoins again.
            if (!isDisconnectForcefull()) {

                sfxConnHandler = new SFXConnectionHandler();
                sfxConnHandler.sendEmptyMessageDelayed(0, 100);
            }
        }

        @Override
        public void onUserAdded() {
            if(commMode == WebRTCCommunicationMode.CHAT) {
                nordaVikWebRTClistener.otherUserIsOnline();
            } else if(commMode == WebRTCCommunicationMode.VIDEO) {
                // Only VIDEO mode starts an offer before telling the app the other user is online.
                startCreatingOffer();
                nordaVikWebRTClistener.otherUserIsOnline();
            }
        }

        @Override
        public void onPublicMessageReceived(String message) {

            Log.e("NordaVikWebRTC", "received msg:" + message);
            Gson gson = new Gson();
            // WEBRTC-typed messages go to manageConfigMsg, ROOM-typed ones pass their inner msg to
            // RoomMessageFunctionsManager, and any other type is ignored.
            SFXPublicMessage sfxPublicMessage = gson.fromJson(
                    message, SFXPublicMessage.class);

            switch (sfxPublicMessage.getType()) {
                case SFXPublicMessage.TYPE.WEBRTC:
                    manageConfigMsg(sfxPublicMessage);
                    break;
                case SFXPublicMessage.TYPE.ROOM:
                    RoomMessageFunctionsManager.manageReceivedRoomMessage(
                            nordaVikWebRTClistener,
                            sfxPublicMessage.getMsg());
                    break;
            }
        }

        @Override
        public void onModeratorMessageReceived(String message) {
            Gson gson = new Gson();
            SFXModeratorMessage sfxModeratorMessage = gson.fromJson(
                    message, SFXModeratorMessage.class);

            switch (sfxModeratorMessage.getType()) {
                // Only type 3 is acted on: its notif payload goes to a new
                // NotificationMessagesManager. Other types are dropped.
                case 3:
                    NotificationMessagesManager notifMsgMgr = new NotificationMessagesManager();
                    notifMsgMgr.manageAndFwdReceivedNotifMessages(nordaVikWebRTClistener, sfxModeratorMessage.getNotif());
                    break;
            }
        }

        @Override
        public void onException(NordaVikWebRTCException exception) {
            nordaVikWebRTClistener.onException(exception);
        }
    };

    private SFXConnectionManager sfxManager;

    public AlgoTokSession getSession() {
        return currentAlgoTokSession;
    }

    /**
     * Outgoing config messages. Access is guarded by synchronizing on the list itself.
     */
    LinkedList<String> configMessageQueue = new LinkedList<String>();

    public NordaVikWebRTC(Context context, WebRTCListener listener) {

        this.nordaVikWebRTClistener = listener;
        this.context = context;
    }

    public WebRTCListener getNordaVikWebRTClistener() {
        return nordaVikWebRTClistener;
    }

    private boolean isDisconnectForcefull() {
        return isDisconnectForcefull;
    }

    private void setDisconnectForcefull(boolean isDisconnectForcefull) {
        this.isDisconnectForcefull = isDisconnectForcefull;
    }

    public void init(GlobalSFXSession globalSFXSession, AlgoTokConfig algoTokInfo) {

        this.globalSFXSession = globalSFXSession;

        // The retry time from the config is handed to the manager; the connection itself starts
        // right after.
        sfxManager = SFXConnectionManager.generateInstance(
                sfxConnMgrListener, algoTokInfo.getRetryTimeInMillis());

        SFX_IP = algoTokInfo.getSFX_IP();
        sfxManager.connect(SFX_IP);
    }

    public Context getContext() {
        return context;
    }

    public void disconnectForcefully() {
        // The flag is set before disconnecting so the resulting onDisconnected callback does not
        // reconnect.
        setDisconnectForcefull(true);
        sfxManager.disconnect();
    }

    public void addAndSendConfigMessage(String msg) {
        synchronized (configMessageQueue) {
            configMessageQueue.add(msg);
        }
        // Called outside the lock because sendConfigMessage takes the same lock itself.
        sendConfigMessage();
    }

    private void sendConfigMessage() {

        synchronized (configMessageQueue) {
            // If the manager is not ready, the messages stay queued until a later
            // addAndSendConfigMessage call retries. The whole queue is sent in insertion order,
            // then cleared.
            if (sfxManager.checkIfSFXReadyForConfigMsgs()) {
                for (String msg : configMessageQueue) {

                    sfxManager.sendMessage(msg);
                }
                configMessageQueue.clear();
            }
        }

    }

    /**
     * Moves the ISAC/16000 payload type to the front of the first m=audio line's format list. For
     * example, "m=audio 9 RTP/SAVPF 111 103 104" with "a=rtpmap:103 ISAC/16000" becomes "m=audio 9
     * RTP/SAVPF 103 111 104 ". If either line is missing, the input comes back unchanged;
     * otherwise every line, the last included, ends with "\n".
     */
    public String preferISAC(String sdpDescription) {
        String[] lines = sdpDescription.split("\n");
        int mLineIndex = -1;
        String isac16kRtpMap = null;
        Pattern isac16kPattern =
                Pattern.compile("^a=rtpmap:(\\d+) ISAC/16000[\r]?$");
        // Stops as soon as both the m=audio line and the ISAC rtpmap are found, whichever comes
        // first. An rtpmap matched on the m=audio line's own index is not checked, because of the
        // continue.
        for (int i = 0;
             (i < lines.length) && (mLineIndex == -1 || isac16kRtpMap == null);
             ++i) {
            if (lines[i].startsWith("m=audio ")) {
                mLineIndex = i;
                continue;
            }
            Matcher isac16kMatcher = isac16kPattern.matcher(lines[i]);
            if (isac16kMatcher.matches()) {
                isac16kRtpMap = isac16kMatcher.group(1);
            }
        }
        if (mLineIndex == -1) {
            Log.d(tag, "No m=audio line, so can't prefer iSAC");
            return sdpDescription;
        }
        if (isac16kRtpMap == null) {
            Log.d(tag, "No ISAC/16000 line, so can't prefer iSAC");
            return sdpDescription;
        }
        String[] origMLineParts = lines[mLineIndex].split(" ");
        StringBuilder newMLine = new StringBuilder();
        int origPartIndex = 0;
        // Format is: m=<media> <port> <proto> <fmt> ...
        newMLine.append(origMLineParts[origPartIndex++]).append(" ");
        newMLine.append(origMLineParts[origPartIndex++]).append(" ");
        newMLine.append(origMLineParts[origPartIndex++]).append(" ");
        newMLine.append(isac16kRtpMap).append(" ");
        // The remaining formats keep their order, except that the ISAC type is skipped so it
        // appears only once.
        for (; origPartIndex < origMLineParts.length; ++origPartIndex) {
            if (!origMLineParts[origPartIndex].equals(isac16kRtpMap)) {
                newMLine.append(origMLineParts[origPartIndex]).append(" ");
            }
        }
        lines[mLineIndex] = newMLine.toString();
        StringBuilder newSdpDescription = new StringBuilder();
        for (String line : lines) {
            newSdpDescription.append(line).append("\n");
        }
        return newSdpDescription.toString();
    }

    private void manageConfigMsg(SFXPublicMessage sfxPublicMessage) {
    }

    //______________________________________ FUNCTIONS EXPOSED TO APPLICATION

    public void disconnectAndExit() {

        synchronized (isLocked) {
            // isLocked makes a call that comes back from inside onDisconnected on the same thread
            // return without notifying twice.
            if (!isLocked) {
                isLocked = true;
                nordaVikWebRTClistener.onDisconnected();
                isLocked = false;
            }
        }
    }

    public void swapCamera() {

    }

    private void startCreatingOffer() {

    }

    /**
     * Picks the step that fits the current state. If connected and logged in, it joins now. If
     * connected but not logged in, it logs in and onLogin joins. Otherwise it connects, and
     * onConnected then onLogin finish the chain.
     */
    public void startChat(AlgoTokSession session) {
        commMode = WebRTCCommunicationMode.CHAT;
        currentAlgoTokSession = session;
        if (sfxManager.isConnected()) {
            if (sfxManager.isLoggedIn()) {
                // join room
                sfxManager.joinRoom(session);
            } else {
                // login and then join room
                try {

                    sfxManager.login(globalSFXSession.getGlobalUsername(),
                            globalSFXSession.getGlobalPassword(),
                            globalSFXSession.getGlobalZoneName(),
                            globalSFXSession.getGlobalCId());
                } catch (NordaVikWebRTCException exception) {
                    nordaVikWebRTClistener.onException(exception);
                }
            }
        } else {
            // connect, login and then join room
            sfxManager.connect(SFX_IP);
        }
    }

    public void endChat() {
        sfxManager.leaveCurrentRoom();
        // The session is cleared so a later login, for example after a reconnect, does not rejoin
        // the room.
        currentAlgoTokSession = null;
    }

    public void addAndSendChatMessage(ChatMessage wsMessageDetail) {

        synchronized (chatMessagesList) {
            // The chat message is wrapped and serialized under the lock, and the actual send
            // happens after the lock is released.
            SFXPublicMessage sfxPublicMessage = RoomMessageFunctionsManager.createNewChatMessage(wsMessageDetail);

            Gson gson = new Gson();
            String fullMsgObjectInString = gson.toJson(sfxPublicMessage);
            chatMessagesList.add(fullMsgObjectInString);
        }
        sendChatMessages();
    }

    private void sendChatMessages() {

        // Readiness is checked before taking the lock. When not ready, messages stay queued for
        // onJoinedRoom or the next add.
        if (sfxManager.checkIfSFXReadyForChatMsgs()) {
            synchronized (chatMessagesList) {
                for (String msg : chatMessagesList) {
                    sfxManager.sendMessage(msg);
                    Log.d("NORDAVIK WEB RTC", msg);
                }
                chatMessagesList.clear();
            }
        }
    }

    public void iHaveStartedTyping() {

        // Typing notices are not queued: they are dropped when the manager is missing or not
        // ready.
        if (sfxManager != null && sfxManager.checkIfSFXReadyForChatMsgs()) {
            SFXPublicMessage sfxPublicMessage = RoomMessageFunctionsManager.createIHaveStartedTypingSFXPublicMessage();
            Gson gson = new Gson();
            String fullJsonInString = gson.toJson(sfxPublicMessage);
            sfxManager.sendMessage(fullJsonInString);
        }
    }

    public void iHaveStoppedTyping() {

        if (sfxManager != null && sfxManager.checkIfSFXReadyForChatMsgs()) {
            SFXPublicMessage sfxPublicMessage = RoomMessageFunctionsManager.createIHaveStoppedTypingSFXPublicMessage();
            Gson gson = new Gson();
            String fullJsonInString = gson.toJson(sfxPublicMessage);
            sfxManager.sendMessage(fullJsonInString);
        }
    }

    public void getChatHistory(long timeStamp, int numOfRecords, String cId,
                               String password, String roomId) {
        // The stored token and user id are read from preferences and sent with SFX_IP and the room
        // details to FetchChatHistoryAsync.
        PreferenceKeeper preferenceKeeper = new PreferenceKeeper(context);
        new FetchChatHistoryAsync(NordaVikWebRTC.this,
                timeStamp,
                numOfRecords,
                SFX_IP,
                cId,
                password,
                roomId,
                preferenceKeeper.getToken(),
                preferenceKeeper.getUserId()).execute();
    }

    public void moreCallHistoryAvailable(ArrayList<ChatMessage> callHistoryList) {
        nordaVikWebRTClistener.callHistoryIsAvailable(callHistoryList);
    }

    public boolean isLoggedIn() {
        boolean result = false;
        // Reports false before init has created the manager.
        if (sfxManager != null) {
            result = sfxManager.isLoggedIn();
        }
        return result;
    }

    /**
     * Used only for the delayed reconnect from onDisconnected; the message contents are ignored.
     */
    private class SFXConnectionHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (sfxManager != null) {
                sfxManager.connect(SFX_IP);
            }
            super.handleMessage(msg);
        }
    }
}
