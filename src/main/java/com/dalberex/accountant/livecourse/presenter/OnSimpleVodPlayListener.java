/*
 * Implements VODPlayer.OnVodPlayListener and only logs the init parameters and error codes. Seek,
 * position, pause, resume, stop and other playback events are left empty, and a subclass can
 * override any of them.
 */
package com.dalberex.accountant.livecourse.presenter;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.media.VODPlayer;
import com.dalberex.accountant.util.XLog;

import java.util.List;

public class OnSimpleVodPlayListener implements VODPlayer.OnVodPlayListener {
    @Override
    public void onSeek(int position) {

    }

    @Override
    public void onAudioLevel(int level) {

    }

    @Override
    public void onDocInfo(List<DocInfo> list) {

    }

    @Override
    public void onPageSize(int page, int width, int height) {

    }

    @Override
    public void onChat(List<ChatMsg> list) {

    }

    @Override
    public void onInit(int len, boolean audioOnly, int uploadStatus, List<DocInfo> docInfos) {
        // Logs the length, the audio-only flag and the upload status, but not docInfos, and tags
        // the line with OnSimplePlayListener.class.
        XLog.i(OnSimplePlayListener.class, "onInit:" + len+","+audioOnly+","+uploadStatus);
    }

    @Override
    public void onPosition(int position) {

    }

    @Override
    public void onError(int errcode) {
        // Errors are only logged; playback state and the screen are left as they are.
        XLog.i(OnSimplePlayListener.class, "onError:" + errcode);
    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onVideoSize(int position, int width, int height) {

    }

    @Override
    public void onPlayResume() {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onCaching(boolean b) {

    }
}
