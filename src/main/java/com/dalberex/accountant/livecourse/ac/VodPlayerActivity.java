package com.dalberex.accountant.livecourse.ac;

import android.text.TextUtils;

import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.media.VODPlayer;
import com.gensee.vod.VodSite;
import com.dalberex.accountant.livecourse.presenter.OnSimpleVodListener;
import com.dalberex.accountant.util.SharedPreferencesUtils;
import com.dalberex.accountant.util.XLog;

/**
 * Plays period videos through a lazily created VODPlayer. initPlayer plays from disk when the item
 * is downloaded; otherwise VodSite resolves a vod id from the item's number and student token. For
 * the playback type it shows the doc and chat fragments with chat messages enabled, and for the
 * record type it shows the video fragment. Any other type shows no fragment.
 */
public class VodPlayerActivity extends PlayerActivity {
	private VODPlayer vodPlayer = null;
	@Override
	public VODPlayer getVodPlayer() {
		// One instance is created on first use and returned on every later call. The fragment's
		// play, stop and release calls all act on this object.
		if(vodPlayer==null){
			vodPlayer = new VODPlayer();
		}
		return vodPlayer;
	}
	@Override
	protected void initPlayer() {
		XLog.i("ssss","下载地址:"+periodItem.localPath);
		// The local file is used only when localPath is non-empty and downloadStatus is 1;
		// otherwise the vod id is resolved online.
		if(!TextUtils.isEmpty(periodItem.localPath)&&periodItem.downloadStatus==1) {
			vodIdOrLocaPath = periodItem.localPath;
			if(PLAYBACK_TYPE.equals(getType())){
				// The global chat flag is set before the fragments are added, as in the online
				// branch.
				GenseeConfig.isNeedChatMsg = true;
				showDocFragment(null);
				showChatFragment(null);
			}else if(RECORD_TYPE.equals(getType())){
				showVideoFragment(null);
			}
		}else{
			InitParam initParam = new InitParam();
			initParam.setDomain("academy.example");
			initParam.setNumber(periodItem.number);
			initParam.setNickName(SharedPreferencesUtils.getInstance(getApplicationContext()).getNickName());
			initParam.setVodPwd(periodItem.studenttoken.trim());
			initParam.setServiceType(ServiceType.TRAINING);
			initParam.setUserId(0L);
			final VodSite vodSite = new VodSite(this);
			// The resolved id arrives through this listener; fragment work is posted to the UI
			// thread before it touches the screen.
			vodSite.setVodListener(new OnSimpleVodListener() {
				@Override
				public void onVodObject(final String vodid) {
					super.onVodObject(vodid);
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// A screen left meanwhile takes no fragments.
							if(isFinishing()||getSupportFragmentManager().isDestroyed()) return;
							// The id is stored before the fragments are shown, so
							// VideoPlayerFragment reads it when its view is created.
							vodIdOrLocaPath = vodid;
							XLog.i("ssss", "视频播放:" + vodid);
							if(PLAYBACK_TYPE.equals(getType())){
								GenseeConfig.isNeedChatMsg = true;
								showDocFragment(null);
								showChatFragment(null);
							}else if(RECORD_TYPE.equals(getType())){
								showVideoFragment(null);
							}
						}
					});

				}
			});
			// This only starts the lookup; fragments appear later, from onVodObject.
			vodSite.getVodObject(initParam);
		}
	}

}
