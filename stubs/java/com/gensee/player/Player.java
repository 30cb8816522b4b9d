// Stand-in for the Gensee SDK's live Player (not served by any registry): joins the live rooms listed in vod.json; it plays no audio, video or documents.
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.common.SiteData;
import com.gensee.entity.InitParam;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;

import org.json.JSONObject;

public class Player {

    private static final int JOINED = 6;
    private static final int NOT_OPENED = 11;
    private static final int ERR_NO_ROOM = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayListener listener;

    /**
     * Answers onJoin(6) for a room in vod.json, onJoin(11) for one not opened yet and onErr(-1)
     * for a number with no room.
     */
    public void join(Context context, InitParam param, OnPlayListener listener) {
        this.listener = listener;
        final JSONObject room = SiteData.findRoom(param.getNumber());
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnPlayListener current = Player.this.listener;
                if (current == null) {
                    return;
                }
                if (room == null) {
                    current.onErr(ERR_NO_ROOM);
                } else if (!room.optBoolean("opened", true)) {
                    current.onJoin(NOT_OPENED);
                } else {
                    current.onJoin(JOINED);
                }
            }
        });
    }

    /**
     * Nothing is reported after leaving.
     */
    public void leave() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release(Context context) {
        leave();
        listener = null;
    }

    /**
     * The stand-in room has no chat to show, so the view is left as it is.
     */
    public void setGSChatView(GSImplChatView chatView) {
    }

    /**
     * The stand-in room has no documents to draw, so the view is left as it is.
     */
    public void setGSDocViewGx(GSDocViewGx docView) {
    }

    /**
     * No sound is played, so there is nothing to mute.
     */
    public void audioSet(boolean mute) {
    }

    /**
     * No video is played, so there is nothing to close.
     */
    public void videoSet(boolean close) {
    }
}
