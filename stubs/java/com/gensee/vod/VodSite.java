// Stand-in for the Gensee SDK's VodSite (not served by any registry): resolves a recording's number to its VOD id from vod.json, answering on the main thread.
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.common.SiteData;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.taskret.OnTaskRet;

import org.json.JSONObject;

import java.util.List;

public class VodSite {

    private static final int ERR_NO_DATA = -1;
    private static final int ERR_NO_NUMBER = -2;
    private static final int ERR_NOT_FOUND = -3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodListener listener;

    public VodSite(Context context) {
    }

    /**
     * Succeeds when the site's data can be read.
     */
    public static void init(Context context, final OnTaskRet onTaskRet) {
        final boolean readable = SiteData.data() != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onTaskRet.onTaskRet(readable, readable ? 0 : ERR_NO_DATA, readable ? "" : "vod.json not readable");
            }
        });
    }

    /**
     * The stand-in holds nothing that needs releasing.
     */
    public static void release() {
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    /**
     * Answers onVodObject with the VOD id of the param's number, or onVodErr when there is no
     * number or no such recording.
     */
    public void getVodObject(InitParam param) {
        final String number = param.getNumber();
        final JSONObject vod = SiteData.findVodByNumber(number);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(number)) {
                    listener.onVodErr(ERR_NO_NUMBER);
                } else if (vod == null) {
                    listener.onVodErr(ERR_NOT_FOUND);
                } else {
                    listener.onVodObject(vod.optString("vodId"));
                }
            }
        });
    }

    public interface OnVodListener {
        void onVodObject(String vodId);

        void onChatHistory(String vodId, List<ChatMsg> chatMsgs, int page, boolean more);

        void onVodErr(int errCode);

        void onVodDetail(VodObject vodObject);

        void onQaHistory(String vodId, List<QAMsg> qaMsgs, int page, boolean more);
    }
}
