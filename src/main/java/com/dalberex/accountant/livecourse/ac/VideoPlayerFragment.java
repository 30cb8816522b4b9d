/*
 * Plays an on-demand recording in a GSVideoView with a controller bar, speed button and back
 * button. On attach it takes the host activity as its PlayerBridge. When the view is built for the
 * record type and the host has a VOD player, it binds the video view and starts playing the id or
 * path from the bridge. Player events go to the controller through the listener. When the view is
 * destroyed, the player is stopped and released and the controller is torn down.
 */
package com.dalberex.accountant.livecourse.ac;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gensee.entity.DocInfo;
import com.gensee.media.PlaySpeed;
import com.gensee.view.GSVideoView;
import com.dalberex.accountant.R;
import com.dalberex.accountant.base.compat.BaseFragment;
import com.dalberex.accountant.livecourse.presenter.OnSimpleVodPlayListener;
import com.dalberex.accountant.livecourse.view.VideoControllerView;
import com.dalberex.accountant.util.KJBUtils;

import java.util.List;

public class VideoPlayerFragment extends BaseFragment implements View.OnClickListener {

	private ImageView backIv;
	private GSVideoView gsVideoView;
	private VideoControllerView videoControllerView;
	private PlayerBridge playerBridge;
	private ImageView speedIv;
	private PlaySpeed speedCurrent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement PlayerBridge; any other activity makes this cast throw
		// ClassCastException.
		playerBridge = (PlayerBridge) activity;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_videoplayer, null);
	}
	@Override
	public void onContentViewCreated(View contentView) {
		backIv = (ImageView) contentView.findViewById(R.id.backIv);
		backIv.setOnClickListener(this);
		speedIv = (ImageView) contentView.findViewById(R.id.speedIv);
		speedIv.setOnClickListener(this);
		// Speed starts at normal each time the view is rebuilt, matching the button image the
		// layout starts with.
		this.speedCurrent = PlaySpeed.SPEED_NORMAL;
		gsVideoView = (GSVideoView)contentView.findViewById(R.id.gsvideoview);
		videoControllerView = (VideoControllerView)contentView.findViewById(R.id.videoControllerView);
		videoControllerView.setPlayerBride(playerBridge);
		// Playback starts only for on-demand recordings when the host supplies a VOD player;
		// otherwise the view stays idle.
		if(playerBridge!=null&& PlayerBridge.RECORD_TYPE.equals(playerBridge.getType())){
			if(playerBridge.getVodPlayer()!=null) {
				// The video view is attached before play so the first frames have a surface to
				// render on.
				playerBridge.getVodPlayer().setGSVideoView(gsVideoView);
				speedIv.setVisibility(View.VISIBLE);
				playerBridge.getVodPlayer().play(playerBridge.getVodIdOrLocaPath(),new OnSimpleVodPlayListener(){
					@Override
					public void onInit(int i, boolean b, int videoTime, List<DocInfo> list) {
						super.onInit(i, b, videoTime, list);
						// The duration and tap-to-toggle are set up only when the first argument
						// is 0; with any other value, taps on the video do nothing.
						if(i==0) {
							videoControllerView.onVideoDuration(videoTime);
							gsVideoView.setOnClickListener(VideoPlayerFragment.this);
						}
					}

					@Override
					public void onPosition(final int i) {
						super.onPosition(i);
						videoControllerView.onPosition(i);
					}

					@Override
					public void onVideoStart() {
						super.onVideoStart();
						videoControllerView.onVideoStart();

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
				},null,false);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// A second tap within the fast-double-click window is ignored, so one tap cannot advance
		// the speed twice.
		if(KJBUtils.isFastDoubleClick()) return;
		if(v==gsVideoView){
			videoControllerView.onNotifyHideBar();
		}else if(v == backIv){
			if(getActivity() instanceof PlayerActivity){
				((PlayerActivity) getActivity()).backCallback();
			}
		}else if(v==speedIv){
			// Each tap moves one step through the cycle NORMAL, 125, 150, 175, 200 and back to
			// NORMAL. For example, a tap at SPEED_150 switches to SPEED_175 and its icon.
			if(speedCurrent==PlaySpeed.SPEED_NORMAL){
				speedIv.setImageResource(R.drawable.ic_speedx1_2);
				speedCurrent = PlaySpeed.SPEED_125;
			}else if(speedCurrent==PlaySpeed.SPEED_125){
				speedIv.setImageResource(R.drawable.ic_speedx1_5);
				speedCurrent = PlaySpeed.SPEED_150;
			}else if(speedCurrent==PlaySpeed.SPEED_150){
				speedIv.setImageResource(R.drawable.ic_speedx1_8);
				speedCurrent = PlaySpeed.SPEED_175;
			}else if(speedCurrent==PlaySpeed.SPEED_175){
				speedIv.setImageResource(R.drawable.ic_speedx2);
				speedCurrent = PlaySpeed.SPEED_200;
			}else if(speedCurrent==PlaySpeed.SPEED_200){
				speedIv.setImageResource(R.drawable.ic_speedx1);
				speedCurrent = PlaySpeed.SPEED_NORMAL;
			}
			// The new speed is sent to the player after every tap, even when the value did not
			// change.
			playerBridge.getVodPlayer().setSpeed(speedCurrent,null);
		}
	}
	
	@Override
	public void onDestroyView() {
		// The player is stopped before it is released. It is the host's single VODPlayer instance,
		// so the same player ends here.
		if(playerBridge!=null){
			if(playerBridge.getVodPlayer()!=null){
				playerBridge.getVodPlayer().stop();
				playerBridge.getVodPlayer().release();
			}
		}
		if(videoControllerView!=null){
			videoControllerView.onDestory();
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateTitleBar() {
		return null;
	}
}
