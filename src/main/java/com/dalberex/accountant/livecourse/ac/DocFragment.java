/*
 * Shows the course document for the player screen and, in playback mode, also drives the
 * recorded-video player. The host activity must implement PlayerBridge. The bridge supplies the
 * mode, the live or playback player, the video id or local path, and forwards chat messages. In
 * live mode the doc view is bound to the live player and the speed button is hidden. In playback
 * mode it is bound to the playback player, playback starts, and player callbacks are relayed to
 * VideoControllerView. onDestroyView stops and releases the playback player.
 */
package com.dalberex.accountant.livecourse.ac;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.media.PlaySpeed;
import com.gensee.view.GSDocViewGx;
import com.dalberex.accountant.R;
import com.dalberex.accountant.base.compat.BaseFragment;
import com.dalberex.accountant.livecourse.presenter.OnSimpleVodPlayListener;
import com.dalberex.accountant.livecourse.view.VideoControllerView;
import com.dalberex.accountant.util.KJBUtils;
import com.dalberex.accountant.util.XLog;

import java.util.List;

public class DocFragment extends BaseFragment implements View.OnClickListener {

    private GSDocViewGx gsDocViewGx;

    private VideoControllerView videoControllerView;

    private PlayerBridge playerBridge;

    private ImageView backIv;

    private ImageView speedIv;

    private PlaySpeed speedCurrent;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement PlayerBridge.
        this.playerBridge = (PlayerBridge) activity;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_doc,container,false);
    }

    @Override
    public void onContentViewCreated(View view) {
        backIv = (ImageView) view.findViewById(R.id.backIv);
        backIv.setOnClickListener(this);
        speedIv = (ImageView) view.findViewById(R.id.speedIv);
        speedIv.setOnClickListener(this);
        // Playback starts at normal speed, which is the first step of the cycle in onClick.
        speedCurrent = PlaySpeed.SPEED_NORMAL;

        gsDocViewGx = (GSDocViewGx) view.findViewById(R.id.gsDocView);
        gsDocViewGx.setBackgroundColor(getResources().getColor(R.color.white));
        videoControllerView = (VideoControllerView) view.findViewById(R.id.videoControllerView);
        videoControllerView.setPlayerBride(playerBridge);
        if (playerBridge != null){
            // If the type is neither live nor playback, the doc view is not bound to any player.
            if (PlayerBridge.LIVE_TYPE.equals(playerBridge.getType())) {
                if (playerBridge.getPlayer() != null){
                    playerBridge.getPlayer().setGSDocViewGx(gsDocViewGx);
                    speedIv.setVisibility(View.INVISIBLE);
                }
            }else if (PlayerBridge.PLAYBACK_TYPE.equals(playerBridge.getType())) {
                if (playerBridge.getVodPlayer() != null){
                    playerBridge.getVodPlayer().setGSDocViewGx(gsDocViewGx);
                    speedIv.setVisibility(View.VISIBLE);
                    playerBridge.getVodPlayer().play(playerBridge.getVodIdOrLocaPath(), new OnSimpleVodPlayListener(){
                        @Override
                        public void onInit(int result, boolean isSupportHD, int mediaTime, List<DocInfo> docInfos) {
                            super.onInit(result, isSupportHD, mediaTime, docInfos);
                            // A result of 0 means playback initialised: the controller gets the
                            // media duration and playback seeks to the start.
                            if (result == 0){
                                videoControllerView.onVideoDuration(mediaTime);
                                playerBridge.getVodPlayer().seekTo(0);
                            }
                        }

                        @Override
                        public void onPosition(int position) {
                            super.onPosition(position);
                            videoControllerView.onPosition(position);
                        }

                        @Override
                        public void onVideoStart() {
                            super.onVideoStart();
                            videoControllerView.onVideoStart();
                        }

                        @Override
                        public void onPlayStop() {
                            super.onPlayStop();
                            // Releasing on stop frees the player; onDestroyView also stops and
                            // releases it later.
                            if (playerBridge.getVodPlayer() != null){
                                playerBridge.getVodPlayer().release();
                            }
                        }

                        @Override
                        public void onPlayPause() {
                            super.onPlayPause();
                            videoControllerView.onPlayPause();
                        }

                        @Override
                        public void onPlayResume() {
                            super.onPlayResume();
                            videoControllerView.onPlayResume();
                        }

                        @Override
                        public void onChat(List<ChatMsg> chatMsgs) {
                            super.onChat(chatMsgs);
                            // Logs the number of chat messages, counting a null list as 0.
                            XLog.i(OnSimpleVodPlayListener.class,"onChat->"+(chatMsgs == null ? 0 : chatMsgs.size()));
                            if (playerBridge != null && chatMsgs != null){
                                playerBridge.notifyChatMsg(chatMsgs);
                            }
                        }
                    },"",false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (KJBUtils.isFastDoubleClick()){
            return;
        }
        if (v == gsDocViewGx){
            return;
        }
        if (v == backIv){
            // Back is handed to PlayerActivity.backCallback only when the host is a
            // PlayerActivity; otherwise the tap does nothing.
            if (getActivity() instanceof PlayerActivity){
                ((PlayerActivity)getActivity()).backCallback();
            }
            return;
        }
        if (v == speedIv){
            // Each tap moves one step through NORMAL, 125, 150, 175 and 200, then back to NORMAL,
            // and sets the matching icon. For example, three taps from normal reach SPEED_175.
            if (speedCurrent == PlaySpeed.SPEED_NORMAL){
                speedIv.setImageResource(R.drawable.ic_speedx1_2);
                speedCurrent = PlaySpeed.SPEED_125;
            }else if (speedCurrent == PlaySpeed.SPEED_125){
                speedIv.setImageResource(R.drawable.ic_speedx1_5);
                speedCurrent = PlaySpeed.SPEED_150;
            }else if (speedCurrent == PlaySpeed.SPEED_150){
                speedIv.setImageResource(R.drawable.ic_speedx1_8);
                speedCurrent = PlaySpeed.SPEED_175;
            }else if (speedCurrent == PlaySpeed.SPEED_175){
                speedIv.setImageResource(R.drawable.ic_speedx2);
                speedCurrent = PlaySpeed.SPEED_200;
            }else if (speedCurrent == PlaySpeed.SPEED_200){
                speedIv.setImageResource(R.drawable.ic_speedx1);
                speedCurrent = PlaySpeed.SPEED_NORMAL;
            }
            // Speed is applied to the playback player; the button is only visible in playback
            // mode.
            playerBridge.getVodPlayer().setSpeed(speedCurrent,null);
            return;
        }
    }

    @Override
    public View onCreateTitleBar() {
        // Returning null means this fragment has no title bar of its own.
        return null;
    }

    @Override
    public void onDestroyView() {
        // The player is stopped and then released before the view goes away, so playback does not
        // continue without a screen.
        if (playerBridge != null && playerBridge.getVodPlayer() != null){
            playerBridge.getVodPlayer().stop();
            playerBridge.getVodPlayer().release();
        }
        if (videoControllerView != null){
            videoControllerView.onDestory();
        }
        super.onDestroyView();
    }

}
