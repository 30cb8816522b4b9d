/*
 * Defines the contract a player screen offers its fragments: the video-type codes that period
 * items carry, the player objects, the vod id or path, and chat delivery.
 */
package com.dalberex.accountant.livecourse.ac;

import com.gensee.entity.ChatMsg;
import com.gensee.media.VODPlayer;
import com.gensee.player.Player;

import java.util.List;

public interface PlayerBridge {
	/**
	 * 直播
	 */
	public final String LIVE_TYPE =  "1";
	/**
	 * 直播回放
	 */
	public final String PLAYBACK_TYPE = "2";
	/**
	 * 点播
	 */
	public final String RECORD_TYPE = "3";

	public Player getPlayer();
	public VODPlayer getVodPlayer();
	public String getVodIdOrLocaPath();
	public String getType();
	public void notifyChatMsg(List<ChatMsg> list);
}
