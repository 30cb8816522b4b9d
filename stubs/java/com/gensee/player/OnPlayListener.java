// Stand-in for the Gensee SDK's OnPlayListener (not served by any registry): what a live Player reports.
package com.gensee.player;

import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.entity.UserInfo;

import java.util.List;

public interface OnPlayListener {
    void onErr(int ret);

    void onJoin(int ret);

    void onSubject(String subject);

    void onPublish(boolean published);

    void onModuleFocus(int module);

    void onLottery(int cmd, String info);

    void onIdcList(List<PingEntity> idcList);

    void onCaching(boolean caching);

    void onAudioLevel(int level);

    void onDocSwitch(int dwDocId, String n18Url);

    void onVideoSize(int dwWidth, int dwHeight, boolean isLandscape);

    void onPageSize(int dwPgId, int dwWidth, int dwHeight);

    void onVideoBegin();

    void onVideoEnd();

    void onFileShare(int dwErr_code, String strUrl, String subject);

    void onRosterTotal(int total);

    void onPublicMsg(long nodeId, String content);

    void onLiveText(String content, String time);

    void onFileShareDl(int dwErr_code, String strUrl, String subject);

    void onCameraNotify(int notifycode);

    void onUserUpdate(UserInfo userInfo);

    void onRollcall(int timeout);

    void onMicNotify(int notifycode);

    void onUserJoin(UserInfo userInfo);

    void onReconnecting();

    void onUserLeave(UserInfo userInfo);

    void onInvite(int join, boolean isOther);

    void onLeave(int reason);

    void onGotoPay(PayInfo payInfo);

    void onScreenStatus(boolean screenStatus);

    void onRedBagTip(RewardResult rewardResult);

    void onThirdVote(String url);

    void onRewordEnable(boolean enabled, boolean otherEnabled);
}
