// Stand-in for the Gensee SDK's VODPlayer (not served by any registry): plays a recording from vod.json or a downloaded file as a clock, reporting position and chat on the main thread; it draws no video or documents.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.common.GenseeConfig;
import com.gensee.common.SiteData;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VODPlayer {

    private static final int ERR_NOT_FOUND = -3;
    // How often, in ms of real time, the position moves on and is reported.
    private static final int TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodPlayListener listener;
    private PlaySpeed speed = PlaySpeed.SPEED_NORMAL;
    private boolean loaded;
    private boolean playing;
    private int duration;
    private int position;
    private List<ChatMsg> chat = new ArrayList<ChatMsg>();
    private int chatDelivered;

    /**
     * Moves the position on by one tick at the current speed; at the end playback stops and
     * onPlayStop is reported.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = (int) Math.min(duration, position + TICK_MS * speed.rate);
            report();
            if (position >= duration) {
                // Still loaded, so a seek and resume can play it again.
                playing = false;
                if (listener != null) {
                    listener.onPlayStop();
                }
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    /**
     * The stand-in draws no documents, so the view is left as it is.
     */
    public void setGSDocViewGx(GSDocViewGx docView) {
    }

    /**
     * The stand-in draws no video, so the view is left as it is.
     */
    public void setGSVideoView(GSVideoView videoView) {
    }

    /**
     * Plays a downloaded file when vodIdOrLocalPath names one, else the recording with that VOD
     * id, from the start at normal speed: onInit(0, false, duration, docs) and onVideoStart, then
     * the position each second. onError follows when there is no such recording. The last two
     * arguments change nothing here.
     */
    public void play(String vodIdOrLocalPath, OnVodPlayListener listener, String extra, boolean flag) {
        release();
        this.listener = listener;
        JSONObject vod = null;
        if (!TextUtils.isEmpty(vodIdOrLocalPath)) {
            File file = new File(vodIdOrLocalPath);
            vod = file.isFile() ? SiteData.readFile(file) : SiteData.findVodById(vodIdOrLocalPath);
        }
        if (vod == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (VODPlayer.this.listener != null) {
                        VODPlayer.this.listener.onError(ERR_NOT_FOUND);
                    }
                }
            });
            return;
        }
        duration = vod.optInt("duration");
        position = 0;
        speed = PlaySpeed.SPEED_NORMAL;
        chat = readChat(vod.optJSONArray("chat"));
        chatDelivered = 0;
        loaded = true;
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (VODPlayer.this.listener != null) {
                    VODPlayer.this.listener.onInit(0, false, duration, new ArrayList<DocInfo>());
                    VODPlayer.this.listener.onVideoStart();
                }
            }
        });
        handler.postDelayed(tick, TICK_MS);
    }

    public void seekTo(int target) {
        if (!loaded) {
            return;
        }
        position = Math.max(0, Math.min(duration, target));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSeek(position);
                    report();
                }
            }
        });
    }

    public void pause() {
        if (!loaded || !playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(tick);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayPause();
                }
            }
        });
    }

    public void resume() {
        if (!loaded || playing) {
            return;
        }
        playing = true;
        handler.postDelayed(tick, TICK_MS);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayResume();
                }
            }
        });
    }

    /**
     * Takes effect from the next tick; onTaskRet, when given, is answered with success.
     */
    public void setSpeed(PlaySpeed speed, final OnTaskRet onTaskRet) {
        this.speed = speed;
        if (onTaskRet != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onTaskRet.onTaskRet(true, 0, null);
                }
            });
        }
    }

    public void stop() {
        if (!loaded) {
            return;
        }
        loaded = false;
        playing = false;
        handler.removeCallbacks(tick);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayStop();
                }
            }
        });
    }

    /**
     * Drops the listener and everything not yet reported; may be called more than once.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
        playing = false;
    }

    /**
     * Reports the position and, when chat is wanted, the chat lines reached and not yet handed on.
     */
    private void report() {
        OnVodPlayListener current = listener;
        if (current == null) {
            return;
        }
        current.onPosition(position);
        if (GenseeConfig.isNeedChatMsg) {
            List<ChatMsg> reached = new ArrayList<ChatMsg>();
            while (chatDelivered < chat.size() && chat.get(chatDelivered).getTimeStamp() <= position) {
                reached.add(chat.get(chatDelivered++));
            }
            if (!reached.isEmpty()) {
                current.onChat(reached);
            }
        }
    }

    private static List<ChatMsg> readChat(JSONArray lines) {
        List<ChatMsg> result = new ArrayList<ChatMsg>();
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            if (line != null) {
                result.add(new ChatMsg(line.optString("sender"), line.optString("content"), line.optLong("time")));
            }
        }
        return result;
    }

    public interface OnVodPlayListener {
        void onSeek(int position);

        void onAudioLevel(int level);

        void onDocInfo(List<DocInfo> list);

        void onPageSize(int page, int width, int height);

        void onChat(List<ChatMsg> list);

        void onInit(int result, boolean audioOnly, int duration, List<DocInfo> docInfos);

        void onPosition(int position);

        void onError(int errcode);

        void onPlayStop();

        void onVideoSize(int position, int width, int height);

        void onPlayResume();

        void onVideoStart();

        void onPlayPause();

        void onCaching(boolean b);
    }
}
