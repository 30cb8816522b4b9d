/*
 * A control bar over a live or recorded player reached through a PlayerBridge, with play/pause, a
 * seek bar showing elapsed and total time, and an orientation toggle. Player callbacks
 * (onVideoDuration, onPosition, onPlayPause, onPlayResume) post messages to mHandler, which
 * changes the views and the isPlaying flag on the thread that created this view. The bridge type
 * decides what the controls drive: live players only have audio and video toggled, while playback
 * and record types use VODPlayer pause, resume and seekTo. setPlayerBride must be called before
 * the controls act; it also registers a call-state listener that pauses on ringing and resumes
 * after the call, and onDestory removes pending messages and that listener.
 */
package com.dalberex.accountant.livecourse.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gensee.media.VODPlayer;
import com.gensee.player.Player;
import com.dalberex.accountant.R;
import com.dalberex.accountant.livecourse.ac.PlayerBridge;
import com.dalberex.accountant.util.KJBUtils;
import com.dalberex.accountant.util.XLog;

public class VideoControllerView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    PlayerBridge playerBridge;


    RelativeLayout playerBarLayout, progressLayout;
    ImageView playerPlayIV, playerFullScreenIV;
    SeekBar playerSeekBar;
    TextView totalTimeTv, progressTimeTv;

    int progress, duration;
    /**
     * isPlaying starts true, so the first play-button tap on a recording calls pause. isTracking
     * is true while the user drags the seek bar.
     */
    boolean isPlaying = true, isBarState = false, isTracking = false;
    private PhoneStateListener phoneStateListener;

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.include_player_controlview, this, true);
        playerBarLayout = findViewById(R.id.playerBarLayout);
        playerPlayIV = findViewById(R.id.playerPlayIV);
        playerFullScreenIV = findViewById(R.id.playerFullScreenIV);
        playerSeekBar = findViewById(R.id.playerSeekBar);
        progressLayout = findViewById(R.id.progressLayout);
        totalTimeTv = findViewById(R.id.totalTimeTv);
        progressTimeTv = findViewById(R.id.progressTimeTv);

        playerPlayIV.setOnClickListener(this);
        playerFullScreenIV.setOnClickListener(this);
        playerSeekBar.setOnSeekBarChangeListener(this);
        // During construction no bridge is set yet, so both checks are false and the inflated
        // visibility stands until setPlayerBride.
        if(isLive()){
            playerPlayIV.setVisibility(GONE);
            progressLayout.setVisibility(GONE);
        }else if(isVideo()){
            playerPlayIV.setVisibility(VISIBLE);
            progressLayout.setVisibility(VISIBLE);
        }
    }

    public void setPlayerBride(PlayerBridge bridge) {
        this.playerBridge = bridge;
        // Only the live type changes visibility here; recordings keep the inflated layout's state.
        if(isLive()){
            playerPlayIV.setVisibility(GONE);
            progressLayout.setVisibility(GONE);
        }
        // The call-state listener is registered once and unregistered in onDestory.
        if (phoneStateListener == null) {
            this.registerPhoneListener();
        }
    }

    private boolean isLive(){
        // The constant is on the left of equals, so a null type gives false rather than throwing.
        return playerBridge!=null && PlayerBridge.LIVE_TYPE.equals(playerBridge.getType());
    }
    private boolean isVideo(){
        return playerBridge!=null && (PlayerBridge.PLAYBACK_TYPE.equals(playerBridge.getType()) || PlayerBridge.RECORD_TYPE.equals(playerBridge.getType()));
    }

    /**
     * Null for recordings or with no bridge; callers that dereference it check the type first.
     */
    private Player getPlayer() {
        if(isLive()){
            return playerBridge.getPlayer();
        }
        return null;
    }

    private VODPlayer getVodPlayer() {
        if(isVideo()){
            return playerBridge.getVodPlayer();
        }
        return null;
    }

    public void onVideoDuration(int duration) {
        // The int is boxed into msg.obj and unboxed by the cast in handleMessage.
        Message msg = mHandler.obtainMessage(WHAT_MAX_PROGRESS);
        msg.obj = duration;
        mHandler.sendMessage(msg);
    }

    public void onVideoStart() {
        isBarState = true;
    }

    public void onPosition(int position) {
        XLog.i("bbbb","+++++>"+position+"|"+duration);
        // Position updates are dropped while the user drags, so the thumb is not pulled back under
        // the finger.
        if (!isTracking) {
            Message msg = mHandler.obtainMessage(WHAT_PROGRESS);
            msg.obj = position;
            mHandler.sendMessage(msg);
        }
    }

    public void onPlayPause() {
        mHandler.sendEmptyMessage(WHAT_PAUSE);
    }

    public void onPlayResume() {
        mHandler.sendEmptyMessage(WHAT_START);
    }
    public void onDestory(){
        if(mHandler!=null){
            // A null token removes every pending message, so no view update runs after teardown.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (phoneStateListener != null) {
            ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    /**
     * Message codes dispatched by mHandler.
     */
    final int WHAT_START = 0x01;
    final int WHAT_PAUSE = 0x02;
    final int WHAT_PROGRESS = 0x03;
    final int WHAT_MAX_PROGRESS = 0x04;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_START:
                    isPlaying = true;
                    playerPlayIV.setImageResource(R.drawable.ic_player_pause);
                    break;
                case WHAT_PAUSE:
                    isPlaying = false;
                    playerPlayIV.setImageResource(R.drawable.ic_player_play);
                    break;
                case WHAT_PROGRESS:
                    // This local shadows the field; setProgress still updates the field through
                    // onProgressChanged, which is how the call listener sees the last shown
                    // position.
                    int progress = (int) msg.obj;
                    playerSeekBar.setProgress(progress);
                    progressTimeTv.setText(KJBUtils.getProgressTime(progress));
                    break;
                case WHAT_MAX_PROGRESS:
                    int duration = (int) msg.obj;
                    VideoControllerView.this.duration = duration;
                    playerSeekBar.setMax(duration);
                    totalTimeTv.setText(KJBUtils.getProgressTime(duration));
                    break;
            }
        }
    };

    /**
     * Each call flips the bar between visible and gone.
     */
    public void onNotifyHideBar() {
        if (playerBarLayout.getVisibility() == VISIBLE) {
            playerBarLayout.setVisibility(GONE);
        } else {
            playerBarLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Despite the name, this toggles: portrait goes to landscape and landscape back to portrait.
     * It acts only when the context is an Activity; other orientation values do nothing.
     */
    private void setScreenLandscape() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(KJBUtils.isFastDoubleClick()){
            return;
        }
        if (v == playerPlayIV) {
            // Live players get no VODPlayer here, so the button does nothing for them. The icon
            // and isPlaying change only when the player reports back through onPlayPause or
            // onPlayResume.
            if (getVodPlayer() != null) {
                if (isPlaying) {
                    getVodPlayer().pause();
                } else {
                    getVodPlayer().resume();
                }
            }
        } else if (v == playerFullScreenIV) {
            setScreenLandscape();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stores every change, from the user or from setProgress, so onStopTrackingTouch seeks to
        // the last thumb position.
        this.progress = progress;
        XLog.i("bbbb","------->"+progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isTracking) {
            if(isVideo()){
                XLog.i("bbbb","222222222222>"+progress);
                // Seeks once on release, to the value left by the drag, and only for playback and
                // record types.
                getVodPlayer().seekTo(progress);
            }
            isTracking = false;
        }
    }

    private void pause() {
        // For live players, true is passed to audioSet and videoSet and the VOD path is skipped.
        if (isLive()) {
            getPlayer().audioSet(true);
            getPlayer().videoSet(true);
            return;
        }
        if (isVideo()) {
            // Skips the call when already paused, so a paused recording is not paused again.
            if (isPlaying) {
                getVodPlayer().pause();
            }
        }
    }

    private void resume() {
        // Reverses pause: false is passed to audioSet and videoSet for live players.
        if (isLive()) {
            getPlayer().audioSet(false);
            getPlayer().videoSet(false);
            return;
        }
        if (isVideo()) {
            if (!isPlaying) {
                getVodPlayer().resume();
            }
        }
    }

    /**
     * 来电(系统电话)监听
     */
    private void registerPhoneListener(){
        //获取Android手机状态接口
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is stored as it is registered, which stops setPlayerBride from registering
        // a second one and gives onDestory something to unregister.
        telephonyManager.listen(phoneStateListener = new PhoneStateListener() {
            boolean isRinging = false;
            /**
             * 电话状态改变
             */
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        //来电结束或者电话挂断
                        //播放
                        if(isRinging && progress>0){
                            resume();
                            isRinging = false;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        //拨打电话
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        //暂停
                        // Only a pause made here is undone when the call ends, so a video the
                        // user paused stays paused.
                        isRinging = isRinging || isLive() || isPlaying;
                        pause();
                        break;
                }
                // Passes the event on to the platform's default handling after this one.
                super.onCallStateChanged(state, incomingNumber);
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
