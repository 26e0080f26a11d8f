/*
 * Maintains a single SmartFox client connection shared through static state, and turns its server
 * events into calls on an SFXEventListener. Callers go through connect, then login, then joinRoom;
 * each step is confirmed only when the matching event comes back through dispatch. dispatch packs
 * each event name into a Bundle and posts it to statusHandler, which calls the listener from the
 * handler's looper. A background watchdog rebuilds the client if a connect attempt gets no answer.
 * The cached room, roomName and isLoggedIn fields are updated by those events and read by the
 * readiness checks.
 */
package com.nordavik.webrtc.android.client;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;
import com.nordavik.webrtc.android.client.exception.NordaVikWebRTCException;

import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.PublicMessageRequest;

public class SFXConnectionManager implements IEventListener {

    private SmartFox sfxClient;
    private Room room;
    private static SFXConnectionManager sfxConnectionManager;
    private RetryServerConnect retryServerAsync;

    private static final String tag = "SFXConnectionManager";
    private boolean isLoggedIn = false;

    /**
     * Set by the connection and connectionLost events, and reset by connect, so the watchdog can
     * tell whether the current attempt got any answer.
     */
    private boolean gotCallback = false;

    /**
     * Static and replaced on every generateInstance call, so only the most recently supplied
     * listener gets events.
     */
    private static SFXEventListener channelListener;
    private String roomName;
    private static long retryTimeInterval = 60000;


    /**
     * Created with the no-argument constructor, so it delivers on the looper of the thread that
     * first loads this class. Event names with no branch here are dropped without a listener call.
     */
    private static Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            String event = bundle.getString("event");

            if (event.equals("connection")) {
                channelListener.onConnected();
            } else if (event.equals("connectionLost")) {
                channelListener.onDisconnected();
            } else if (event.equals("roomJoin")) {
                channelListener.onJoinedRoom();
            } else if (event.equals("userEnterRoom")) {
                channelListener.onUserAdded();
            } else if (event.equals("publicMessage")) {
                String message = bundle.getString("message");
                channelListener.onPublicMessageReceived(message);
            } else if (event.equals("login")) {
                channelListener.onLogin();
            } else if (event.equals("logout")) {
                channelListener.onDisconnected();
            } else if (event.equals("moderatorMessage")) {
                String message = bundle.getString("message");
                channelListener.onModeratorMessageReceived(message);
            }

        }
    };

    // Waits a while after connecting and reinitialises the client if no connection callback arrived.
    private class RetryServerConnect extends AsyncTask<Void, Void, Void> {

        /**
         * Runs off the main thread and sleeps a fixed 10 seconds; an interruption only logs and
         * still lets onPostExecute run.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {
                Thread.sleep(10 * 1000);
            } catch (InterruptedException ie) {
                Log.e(tag, ie.getMessage());
            }
            return null;
        }

        /**
         * Runs on the main thread after the wait. If there is still no connection and no
         * connection callback arrived, it swaps in a fresh client with listeners re-registered and
         * reports a disconnect.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (sfxClient.isConnected() == false && gotCallback == false) {
                Log.e(tag, "cannot be connected in first try");
                initSmartFox();
                channelListener.onDisconnected();
            }

        }
    }

    /**
     * Creates the singleton lazily on first call. Later calls keep the same client but overwrite
     * the static listener and interval.
     */
    public static SFXConnectionManager generateInstance(SFXEventListener listener, long timeIntervalms) {
        if (sfxConnectionManager == null) {
            sfxConnectionManager = new SFXConnectionManager();

        }

        retryTimeInterval = timeIntervalms;
        channelListener = listener;
        return sfxConnectionManager;
    }

    private SFXConnectionManager() {
        initSmartFox();
    }

    /**
     * Replaces the client with a new one and registers this object for every event type that
     * dispatch handles. It is called from the constructor and again by the watchdog after a silent
     * attempt.
     */
    private void initSmartFox() {
        sfxClient = new SmartFox(true);
        sfxClient.addEventListener("connection", this);
        sfxClient.addEventListener("connectionLost", this);
        sfxClient.addEventListener("login", this);
        sfxClient.addEventListener("loginError", this);
        sfxClient.addEventListener("logout", this);

        sfxClient.addEventListener("roomJoin", this);
        sfxClient.addEventListener("roomJoinError", this);
        sfxClient.addEventListener("publicMessage", this);
        sfxClient.addEventListener("userExitRoom", this);
        sfxClient.addEventListener("moderatorMessage", this);
    }

    /**
     * If the client is already connected, onConnected is reported at once and no watchdog is
     * started. Otherwise the connect result arrives later as a connection event.
     */
    public void connect(String SFX_IP) {
        gotCallback = false;
        if (sfxClient.isConnected()) {
            channelListener.onConnected();
        } else {
            Log.e(tag, "trying to connect with SFX");
            sfxClient.connect(SFX_IP, Constants.SMARTFOX_CONSTANTS.PORT);
            retryServerAsync = new RetryServerConnect();
            retryServerAsync.execute();
        }

    }

    /**
     * Already logged in means an immediate onLogin. Otherwise the login request carries cId as the
     * "cid" parameter, and success is reported later through the login event. Without a connection
     * it throws rather than queueing the request.
     */
    public void login(String userName, String password, String zone, String cId) throws NordaVikWebRTCException {
        if (isLoggedIn()) {
            channelListener.onLogin();
        } else {
            if (sfxClient.isConnected()) {
                ISFSObject params = new SFSObject();
                params.putUtfString("cid", cId);

                sfxClient.send(new LoginRequest(userName, password, zone, params));
            } else {

                throw new NordaVikWebRTCException("001", "user is not connected");
            }

        }

    }

    /**
     * Room membership is requested through the server extension, not a plain join. room and
     * roomName are only filled in when the roomJoin event arrives.
     */
    public void joinRoom(AlgoTokSession algoTokSession) {
        if (isLoggedIn()) {

            callExtendedJoinRoomRequest(algoTokSession.getCallDetails().getCid(), algoTokSession.getCallDetails().getPassword(), algoTokSession.getRoomId());

        } else {
            channelListener.onException(new NordaVikWebRTCException("001", "sfx has not been initialised properly"));
        }
    }

    /**
     * Only sends the logout request. The socket is closed later, in dispatch, when the logout
     * event comes back.
     */
    public void disconnect() {
        sfxClient.send(new LogoutRequest());
    }

    public void sendMessage(String msg) {
        Log.e(tag, "sending meesage:" + msg);
        sfxClient.send(new PublicMessageRequest(msg));
    }

    /**
     * Clearing roomName makes both readiness checks return false until a new roomJoin event sets
     * it again.
     */
    public void leaveCurrentRoom() {
        sfxClient.send(new LeaveRoomRequest(room));
        room = null;
        roomName = null;
    }

    /**
     * Needs another user besides this one. A count of 1 (only us) gives false; 2 gives true. It
     * also refreshes the cached room field from the client.
     */
    public boolean checkIfSFXReadyForConfigMsgs() {
        room = sfxClient.getRoomByName(roomName);
        if (room == null || room.getUserCount() <= 1) {
            return false;
        } else {
            return true;
        }
    }

    public boolean checkIfSFXReadyForChatMsgs() {
        room = sfxClient.getRoomByName(roomName);
        if (room == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called by the SmartFox client for each registered event. State changes happen here, while
     * listener calls mostly go through statusHandler.
     */
    @Override
    public void dispatch(BaseEvent baseEvent) throws SFSException {
        String eventType = baseEvent.getType();

        if (eventType.equals("connection")) {
            gotCallback = true;
            // On failure, "CONNECTION_ERROR" is posted, but onException is also called directly
            // from this callback's thread.
            if (baseEvent.getArguments().get("success").equals(true)) {

                Bundle bundle = new Bundle();
                bundle.putString("event", eventType);
                updateHandler(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("event", "CONNECTION_ERROR");
                updateHandler(bundle);
                channelListener.onException(new NordaVikWebRTCException("001", "ERROR WHILE CREATING CONNECTION"));

            }

        } else if (eventType.equals("connectionLost")) {
            gotCallback = true;
            Bundle bundle = new Bundle();
            bundle.putString("event", eventType);
            updateHandler(bundle);

            // Clears the login flag, so a later login call sends a new request instead of
            // reporting onLogin at once.
            setLoggedOut();
            Log.e(tag, "sfx disconnected");
        } else if (eventType.equals("login")) {

            Bundle bundle = new Bundle();
            bundle.putString("event", eventType);
            updateHandler(bundle);

            setLoggedIn();
        } else if (eventType.equals("loginError")) {

            channelListener.onException(new NordaVikWebRTCException("001", "error during login:" + (String) baseEvent.getArguments().get("errorMessage")));
        } else if (eventType.equals("roomJoin")) {

            // Caches the joined room and its name, which the readiness checks use to look the room
            // up again.
            room = (Room) baseEvent.getArguments().get("room");
            roomName = room.getName();
            Log.e(tag, "user joined room");
            Bundle bundle = new Bundle();
            bundle.putString("event", eventType);
            updateHandler(bundle);

        } else if (eventType.equals("userExitRoom")) {
            Log.e(tag, "USER exit room");

        } else if (eventType.equals("logout")) {
            setLoggedOut();
            sfxClient.disconnect();
            Log.e(tag, "sfx logged out");

        } else if (eventType.equals("publicMessage")) {
            String currentMsg = baseEvent.getArguments().get("message").toString();
            // If the text is not JSON with a numeric msg.type, the error is only printed and
            // messageType stays 0.
            int messageType = 0;
            try {

                JSONObject jObject = new JSONObject(currentMsg);
                messageType = jObject.getJSONObject("msg").getInt("type");

            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (messageType == ChatMessage.TYPE.CHAT) {
                if (currentMsg.equalsIgnoreCase("I am in")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("event", "userEnterRoom");
                    updateHandler(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("event", eventType);
                    bundle.putString("message", currentMsg);
                    updateHandler(bundle);

                }
            } else {

                User sender = (User) baseEvent.getArguments().get("sender");
                // Compared by reference against the client's own user object. Messages from that
                // object go to verifyIfByeReceivedBySelf instead of the listener.
                if (sender != sfxClient.getMySelf()) {
                    if (currentMsg.equalsIgnoreCase("I am in")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("event", "userEnterRoom");
                        updateHandler(bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("event", eventType);
                        bundle.putString("message", currentMsg);
                        updateHandler(bundle);

                    }

                } else {

                    verifyIfByeReceivedBySelf(baseEvent.getArguments().get("message").toString());
                }

            }

        } else if (eventType.equals("moderatorMessage")) {

            String currentMesssage = (String) baseEvent.getArguments().get("message");
            Log.e(tag, "moderator msg:" + currentMesssage);

            Bundle bundle = new Bundle();
            bundle.putString("event", eventType);
            bundle.putString("message", currentMesssage);
            updateHandler(bundle);


        } else if (eventType.equals("roomJoinError")) {
            Log.e(tag, "roomJoin error has occured");

        }


    }

    /**
     * A null bundle sends an empty message with what set to 0 and no event data.
     */
    private void updateHandler(Bundle bundle) {
        if (bundle != null) {
            android.os.Message msg = new android.os.Message();
            msg.setData(bundle);
            statusHandler.sendMessage(msg);
        } else {
            statusHandler.sendEmptyMessage(0);
        }
    }

    private void verifyIfByeReceivedBySelf(String message) {


    }

    /**
     * Only roomId goes to the "joinRoom" extension command, under the key "rid".
     */
    private void callExtendedJoinRoomRequest(String cid, String password, String roomId) {
        Log.e(tag, "sent extended joinroom request");

        SFSObject params = new SFSObject();
        params.putUtfString("rid", roomId);
        ExtensionRequest request = new ExtensionRequest("joinRoom", params);

        sfxClient.send(request);

    }

    private void setLoggedIn() {
        isLoggedIn = true;
    }

    private void setLoggedOut() {
        isLoggedIn = false;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    /**
     * Returns false instead of failing when no client has been created.
     */
    public boolean isConnected() {
        if (sfxClient != null) {
            return sfxClient.isConnected();
        }

        return false;
    }
}
