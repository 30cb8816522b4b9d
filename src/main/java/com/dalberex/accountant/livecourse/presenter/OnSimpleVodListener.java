/*
 * Implements VodSite.OnVodListener and only logs the VOD id, error codes and detail objects; chat
 * and Q&A history callbacks are ignored.
 */
package com.dalberex.accountant.livecourse.presenter;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.dalberex.accountant.util.XLog;

import java.util.List;

public class OnSimpleVodListener implements VodSite.OnVodListener {

    @Override
    public void onVodObject(String vodId) {
        XLog.i(OnSimpleVodListener.class,"onVodObject:"+vodId);
    }

    @Override
    public void onChatHistory(String vodId, List<ChatMsg> chatMsgs, int page, boolean more) {

    }

    @Override
    public void onVodErr(int errCode) {
        XLog.i(OnSimpleVodListener.class,"onVodErr:"+errCode);
    }

    @Override
    public void onVodDetail(VodObject vodObject) {
        // Calls toString on vodObject directly, so this callback expects a non-null object.
        XLog.i(OnSimpleVodListener.class,"onVodDetail:"+vodObject.toString());
    }

    @Override
    public void onQaHistory(String vodId, List<QAMsg> qaMsgs, int page, boolean more) {

    }

}
