/*
 * Implements the player's OnPlayListener for a live room, and only the error and join callbacks do
 * anything. Those two log the code and post their work to the activity's main thread. There they
 * look the code up in their own switch, show a toast and finish the activity. All other callbacks,
 * including leave and reconnect, are left empty.
 */
package com.dalberex.accountant.livecourse.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnPlayListener;
import com.dalberex.accountant.util.ToastUtil;
import com.dalberex.accountant.util.XLog;

import java.util.List;

public class OnSimplePlayListener implements OnPlayListener {
    /**
     * Used both to run work on the UI thread and as the screen that errorExit closes, so it must
     * be the activity showing the player.
     */
    private Activity context;

    public OnSimplePlayListener(Activity context) {
        this.context = context;
    }

    @Override
    public void onErr(final int ret) {
        // runOnUiThread makes the toast and finish run on the activity's main thread, whatever
        // thread the player reports from.
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Map the player's error code to a hint, then leave the screen
                XLog.i(OnSimplePlayListener.class,"ERR:" + ret);
                String hint = "";
                // Codes 0, 4 and 6 share one hint, 11 has its own, and every other code falls to a
                // general join-failed hint.
                switch (ret) {
                    case 0:
                    case 4:
                    case 6:
                        hint = "直播未开始!";
                        break;
                    case 11:
                        hint = "直播间已过期!";
                        break;
                    default:
                        hint = "直播间加入失败!";
                        break;
                }

                // Every case, including the default, leaves a non-empty hint, so each reported
                // error both toasts and closes the screen.
                if (!TextUtils.isEmpty(hint)) {
                    ToastUtil.shortNormal(context,hint);
                    errorExit(context);
                }

            }
        });
    }



    @Override
    public void onJoin(final int ret) {
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Only failing join codes produce a hint and leave the screen
                XLog.i(OnSimplePlayListener.class,"onJoin:" + ret);
                String hint = "";
                // This table is separate from onErr's, so code 11 gives a different hint here than
                // there.
                switch (ret) {
                    case 11:
                        hint = "直播间还未开启!";
                        break;
                    case 12:
                        hint = "直播间人数已满!";
                        break;
                    case 17:
                        hint = "IP被封禁,请稍后再尝试!";
                        break;
                    case 8:
                    case 9:
                    case 10:
                        hint = "链接服务器失败!";
                        break;
                    // Codes not listed, including successful joins, leave hint empty, so the
                    // screen stays open and no toast is shown.
                    default:
                        break;
                }

                if (!TextUtils.isEmpty(hint)) {
                    ToastUtil.shortNormal(context,hint);
                    errorExit(context);
                }
            }
        });
    }

    /**
     * Finishing closes the player activity; the null check covers a listener built with a null
     * activity.
     */
    private void errorExit(Activity context){
        if(context != null){
            context.finish();
        }
    }

    /**
     * The remaining OnPlayListener callbacks are left empty, and a subclass can override any of
     * them.
     */
    @Override
    public void onSubject(String subject) {

    }

    @Override
    public void onPublish(boolean published) {

    }

    @Override
    public void onModuleFocus(int module) {

    }

    @Override
    public void onLottery(int cmd, String info) {

    }

    @Override
    public void onIdcList(List<PingEntity> idcList) {

    }

    @Override
    public void onCaching(boolean caching) {

    }

    @Override
    public void onAudioLevel(int level) {

    }

    @Override
    public void onDocSwitch(int dwDocId, String n18Url) {

    }

    @Override
    public void onVideoSize(int dwWidth, int dwHeight, boolean isLandscape) {

    }

    @Override
    public void onPageSize(int dwPgId, int dwWidth, int dwHeight) {

    }

    @Override
    public void onVideoBegin() {

    }

    @Override
    public void onVideoEnd() {

    }

    @Override
    public void onFileShare(int dwErr_code, String strUrl, String subject) {

    }

    @Override
    public void onRosterTotal(int total) {

    }

    @Override
    public void onPublicMsg(long nodeId, String content) {

    }

    @Override
    public void onLiveText(String content, String time) {

    }

    @Override
    public void onFileShareDl(int dwErr_code, String strUrl, String subject) {

    }

    @Override
    public void onCameraNotify(int notifycode) {

    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {

    }

    @Override
    public void onRollcall(int timeout) {

    }

    @Override
    public void onMicNotify(int notifycode) {

    }

    @Override
    public void onUserJoin(UserInfo userInfo) {

    }

    /**
     * Nothing is shown to the user while the player reconnects.
     */
    @Override
    public void onReconnecting() {

    }

    @Override
    public void onUserLeave(UserInfo userInfo) {

    }

    @Override
    public void onInvite(int join, boolean isOther) {

    }

    /**
     * Leaving the room does not finish the activity; only onErr and onJoin close it.
     */
    @Override
    public void onLeave(int reason) {

    }

    @Override
    public void onGotoPay(PayInfo payInfo) {

    }

    @Override
    public void onScreenStatus(boolean screenStatus) {

    }

    @Override
    public void onRedBagTip(RewardResult rewardResult) {

    }

    @Override
    public void onThirdVote(String url) {

    }

    @Override
    public void onRewordEnable(boolean enabled, boolean otherEnabled) {

    }

}
