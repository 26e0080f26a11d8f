/*
 * Streams a video from the URL in the launching intent onto a SurfaceView, with buttons to play or
 * pause it, go back, or mark it deleted. onCreate binds the views, reads the intent extras,
 * creates the MediaPlayer and registers for surface callbacks; playback itself starts only in
 * surfaceCreated, which prepares the player asynchronously and starts it once prepared. When the
 * intent marks the video as unseen, a "seen" status update is posted, and its success lowers the
 * stored notification count and refreshes the badge. A broadcast receiver reloads the cached
 * friend whenever a notification lists that friend's id. The player is released on completion,
 * back, delete, call start, stop and destroy, and the field is nulled each time.
 */
package com.syvolor.wecamandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.HelpVideoInput;
import com.syvolor.wecamandroid.api.io.HelpVideoOutput;
import com.syvolor.wecamandroid.api.io.MakeCallInput;
import com.syvolor.wecamandroid.api.io.MakeCallOutput;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.bo.MakeCall;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.dao.FriendDao;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.services.BedgeUtil;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.garlador.nordavik.R;

import java.io.IOException;

/**
 * Plays a help video sent by a friend and lets the user pause, delete or
 * leave it.
 */
public class HelpVideoPlayerActivity extends NordaVikBaseActivity implements
    SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {
    
    /**
     * These buttons are wired to onClick in initViewControls, and onClick tells them apart by view
     * id.
     */
    private Button playAndPauseButton, backButton, deleteVideoButton;
    
    // Surface component
    private SurfaceView playerSurfaceView;
    /**
     * Comes from the "friend" parcelable extra, then is replaced by the stored copy from FriendDao
     * on each resume and on each matching broadcast; its uId is the key for both lookups.
     */
    private Friend helpFriend;
    /**
     * Records which state the toggle is in; it starts true in initialiseSurfaceView, and onResume
     * picks the pause or play icon from it.
     */
    private boolean isPlayMode;
    /**
     * Read from the "video_url" extra; when null, surfaceCreated shows a toast instead of starting
     * the player.
     */
    private String helpVideoUrl = null;
    // Media control player
    private MediaPlayer helpVideoMediaPlayer;
    // Surface holder
    private SurfaceHolder surfaceHolder;
    private NordaVikApiClient caller;
    private Intent startRingIntent;
    /**
     * Identifies the notification that status updates refer to; it is -1 when the intent carries
     * no "notificationId".
     */
    private long notificationId;
    /**
     * A value of 0 triggers the "seen" update in onCreate; a missing extra defaults to 1, so no
     * update is sent.
     */
    private int seenStatus;
    
    private BroadcastReceiver gcmNotificationReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without "friendListArray" yields null and is ignored.
            long[] arrayOfFriendIds=intent.getLongArrayExtra("friendListArray");
            if(arrayOfFriendIds!=null)
            {
                for(int index=0;index<arrayOfFriendIds.length;index++)
                {
                    // The loop returns at the first matching id, so the friend is reloaded only
                    // once even if the id appears several times.
                    if(arrayOfFriendIds[index]==helpFriend.getuId())
                    {
                        updateHelpFriend();
                        return;
                    }
                }
            }
        }
    };
    
    @Override
    public void apiSuccessResult(int reqId, ApiOutput appOutput, API_NAME apiName) {
        switch (apiName) {
        case makeCall:
            hideProgressBar();
            playerSurfaceView.setVisibility(View.GONE);
            // The bitmap is captured after the surface view is hidden, so the video surface is not
            // part of the capture.
            friendProfileBitmap = getCurrentViewInDrawable();
            MakeCall makeCall = ((MakeCallOutput) appOutput).getMakeCall();
            if (makeCall != null) {
                // The status is compared without regard to case; any other value shows the
                // server's csMsg as a toast and opens no call screen.
                if (makeCall.getCs().equalsIgnoreCase("OK")) {
                    
                    // The ring broadcast goes out before CallActivity is started; the call object
                    // is passed with its uId set to 0, along with the friend's name and image.
                    sendBroadcast(startRingIntent);
                    Bundle b = new Bundle();
                    makeCall.setuId(0L);
                    b.putParcelable("makeCall", makeCall);
                    b.putString("friendName", helpFriend.getNm());
                    b.putString("friend_img", helpFriend.getImg());
                    Intent intent = new Intent(HelpVideoPlayerActivity.this,
                        CallActivity.class);
                    intent.putExtras(b);
                    startActivityWithIntent(intent);
                    // The player is freed only after the call screen has been started.
                    releaseHelpVideoMediaPlayer();
                    mixpanel.track("Make Call - Success", null);
                }
                
                else {
                    String errorMessage = makeCall.getCsMsg();
                    Toast.makeText(HelpVideoPlayerActivity.this, errorMessage,
                        Toast.LENGTH_SHORT).show();
                    mixpanel.track("Make Call - Failure", null);
                    
                }
            }
            break;
            
        case helpVideoStatusUpdate:
            PreferenceKeeper pKeeper = new PreferenceKeeper(
                HelpVideoPlayerActivity.this);
            // Only the "seen" update (sent with its status value as request id) counts the unseen
            // notification as handled: the stored count drops by one, then the screen and the app
            // badge are updated from the new value. A later "deleted" update leaves the count.
            if (reqId == IAppConstant.HelpVideoStatusUpdateType.seen.getValue()) {
                pKeeper.setNotificationCount(pKeeper.getNotificationCount() - 1);
                setNotificationCount(pKeeper.getNotificationCount());
                BedgeUtil.bedgeUpdate(this);
            }
            break;
        default:
            break;
        }
        
    }
    
    @Override
    public void apiFailureResult(int reqId, ErrorObject errorObj, API_NAME apiName) {
        // The progress bar is hidden for every failed request, whichever API it came from.
        hideProgressBar();
        switch (apiName) {
        case makeCall:
            hideOuterView();
            showToastMessage(getString(R.string.call_api_failed_msg), false);
            mixpanel.track("Make Call - Failure", null);
            break;
        case helpVideoStatusUpdate:
            showToastMessage(errorObj.getErrorMessage(), false);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_video_player);
        initViewControls();
        getDataFromIntent();
        // Only an explicit 0 in the intent counts as unseen.
        if (seenStatus == 0) {
            callUpdateHelpVideoStatus(IAppConstant.HelpVideoStatusUpdateType.seen);

        }
        startRingIntent = new Intent(IAppConstant.getStartRingBroadCastAction());
        // The receiver is registered after getDataFromIntent has set helpFriend, which onReceive
        // dereferences; onDestroy unregisters it.
        registerReceiver(gcmNotificationReceiver,new IntentFilter(IAppConstant.getNotificationBroadCastAction()));
    }
    
    /**
     * The status value doubles as the request id, which is how apiSuccessResult tells a "seen"
     * reply from a "deleted" one.
     */
    private void callUpdateHelpVideoStatus(IAppConstant.HelpVideoStatusUpdateType status) {
        HelpVideoInput input = new HelpVideoInput(keeper.getToken(),
            keeper.getUserId(), notificationId, status.getValue());
        caller.post(this, status.getValue(), "updateHelpVideoSt", false, input,
            new HelpVideoOutput(), API_NAME.helpVideoStatusUpdate);
    }
    
    private void getDataFromIntent() {
        Intent intent = getIntent();
        // This assumes the intent has extras; the Friend parcelable is required by later code that
        // reads its uId and name.
        helpFriend = (Friend) intent.getExtras().getParcelable("friend");
        helpVideoUrl = intent.getStringExtra("video_url");
        notificationId = intent.getLongExtra("notificationId",-1L);
        seenStatus = intent.getIntExtra("seenStatus", 1);
        // Runs only after initViewControls, because it needs playerSurfaceView to be bound.
        initialiseSurfaceView();
    }
    
    /* initialise the surface holder and the media player */
    private void initialiseSurfaceView() {
        surfaceHolder = playerSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // This first player is used by the first playback; after a release nulls the field,
        // playhelpVideoMediaPlayer creates a new one.
        helpVideoMediaPlayer = new MediaPlayer();
        isPlayMode = true;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The surface is hidden when a call starts; making it visible again recreates the surface,
        // and surfaceCreated then restarts the video from the beginning.
        playerSurfaceView.setVisibility(View.VISIBLE);
        if (isPlayMode) {
            playAndPauseButton
                .setBackgroundResource(R.drawable.activity_help_video_pause_btn_selector);
        }

        else {
            playAndPauseButton
                .setBackgroundResource(R.drawable.activity_help_video_play_btn_selector);
        }
        // The friend is reloaded on every resume so that it reflects changes stored while the
        // screen was away.
        updateHelpFriend();
    }
    
    private void updateHelpFriend() {
        FriendDao friendDao=FriendDao.getInstance();
        // The DAO lookup takes the uid as a string; when no row is found, the current object is
        // kept.
        Friend friend=friendDao.getFriendBasedOnUID(helpFriend.getuId()+"",HelpVideoPlayerActivity.this);
        if(friend!=null)
        {
            helpFriend=friend;
        }
    }
    
    private void initViewControls() {
        caller = NordaVikApiClient.getClient();
        
        playerSurfaceView = (SurfaceView) findViewById(R.id.activity_help_video_player_surface);
        playAndPauseButton = (Button) findViewById(R.id.activity_help_video_player_play_and_pause_btn);
        backButton = (Button) findViewById(R.id.activity_help_video_player_back_button);
        deleteVideoButton = (Button) findViewById(R.id.activity_help_video_player_delete_button);
        backButton.setOnClickListener(this);
        deleteVideoButton.setOnClickListener(this);
        playAndPauseButton.setOnClickListener(this);
        
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        
    }
    
    /**
     * Playback begins here rather than in onCreate, because the player can only render onto a
     * surface that already exists.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        
        // Play the specified video.
        try {
            if (helpVideoUrl != null) {
                playhelpVideoMediaPlayer();
            }

            else {
                showToastMessage("Problem rendering the help URL", false);
                
            }
            
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        
    }
    
    /* play selected video */
    private void playhelpVideoMediaPlayer() {
        
        try {
            showProgressBar();
            backButton.setEnabled(true);
            backButton.setClickable(true);
            if (helpVideoMediaPlayer == null) {
                helpVideoMediaPlayer = new MediaPlayer();
            }
            // Resetting returns the player to its idle state, so setDataSource is allowed even
            // when the player has been used before.
            helpVideoMediaPlayer.reset();
            helpVideoMediaPlayer.setDisplay(surfaceHolder);
            helpVideoMediaPlayer.setDataSource(helpVideoUrl);
            helpVideoMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once; the progress bar stays visible until onPrepared hides
            // it and starts playback.
            helpVideoMediaPlayer.prepareAsync();
            helpVideoMediaPlayer.setOnCompletionListener(this);
            helpVideoMediaPlayer
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    // Called when media file is ready for playback.
                    
                    @Override
                    public void onPrepared(MediaPlayer mediaplayer) {
                        hideProgressBar();
                        helpVideoMediaPlayer.start();
                    }
                });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of the video the player is freed and the screen closes as if back were
        // pressed.
        Log.i("complete", "complete");
        releaseHelpVideoMediaPlayer();
        onBackPressed();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseHelpVideoMediaPlayer();
        unregisterReceiver(gcmNotificationReceiver);
    }
    
    @Override
    public void onClick(View view) {
        
        switch (view.getId()) {
        case R.id.activity_help_video_player_back_button:
            releaseHelpVideoMediaPlayer();
            onBackPressed();
            break;

        case R.id.activity_help_video_player_play_and_pause_btn:
            playAndPauseVideo();
            break;
            
        case R.id.activity_help_video_player_delete_button:
            // The "deleted" update uses its own request id, so its success leaves the notification
            // count unchanged; the screen then goes to the notifications list with clear-top.
            callUpdateHelpVideoStatus(IAppConstant.HelpVideoStatusUpdateType.deleted);
            releaseHelpVideoMediaPlayer();
            startActivityWithClearTop(NotificationsActivity.class);
            
        default:
            break;
        }
        
    }
    
    /**
     * Pauses the video and shows progress while a call request is sent with request id 1; the
     * result arrives in apiSuccessResult or apiFailureResult under makeCall.
     */
    private void makeCall() {
        pauseVideo();
        showProgressBar();
        PreferenceKeeper keeper = new PreferenceKeeper(
            HelpVideoPlayerActivity.this);
        MakeCallInput callInput = new MakeCallInput(
            keeper.getUserId(), " ", getDeviceId_2(),
            keeper.getToken(), "true", helpFriend.getuId(), keeper.getUserName(), helpFriend.getNm());
        caller.get(this, 1, "wccCall", false, callInput,
            new MakeCallOutput(), API_NAME.makeCall, true);
    }
    
    /**
     * The flag is flipped before acting, so a pause press sets it false even when the player was
     * not actually playing.
     */
    private void playAndPauseVideo() {
        if (isPlayMode) {
            isPlayMode = false;
            pauseVideo();
        }
        
        else {
            isPlayMode = true;
            playVideo();
        }
    }
    
    /**
     * The icon changes to "play" only when the player really was playing and gets paused.
     */
    private void pauseVideo() {
        if (helpVideoMediaPlayer != null) {
            if (helpVideoMediaPlayer.isPlaying()) {
                playAndPauseButton
                    .setBackgroundResource(R.drawable.activity_help_video_play_btn_selector);
                helpVideoMediaPlayer.pause();
            }
        }
        
    }
    
    /**
     * This does nothing after a release, since the field is then null.
     */
    private void playVideo() {
        if (helpVideoMediaPlayer != null) {
            playAndPauseButton
                .setBackgroundResource(R.drawable.activity_help_video_pause_btn_selector);
            helpVideoMediaPlayer.start();
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Starts an analytics session here, which onStop ends.
        FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Because the player is released on stop, returning to the screen builds a new player when
        // the surface is created again.
        releaseHelpVideoMediaPlayer();
        FlurryAgent.onEndSession(this);
    }
    
    /* release the media player */
    private void releaseHelpVideoMediaPlayer() {
        // stop, reset and release run in order and the field is then nulled, so a second call does
        // nothing and other methods see that no player exists.
        if (helpVideoMediaPlayer != null) {
            helpVideoMediaPlayer.stop();
            helpVideoMediaPlayer.reset();
            helpVideoMediaPlayer.release();
            helpVideoMediaPlayer = null;
        }
    }

}
