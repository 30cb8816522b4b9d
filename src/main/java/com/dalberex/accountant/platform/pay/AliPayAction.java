/*
 * Runs an Alipay payment for a PayBuilder whose orderInfo holds the order string. pay() calls the
 * SDK's payV2 on a new thread, logs the returned map and posts it as an SDK_PAY_FLAG message,
 * either to the builder's callbackHandler or to an AlipayHandler created lazily on the calling
 * thread. That handler shows a success or failure toast and, on success, starts a broadcast;
 * destroy() drops messages still queued on it.
 */
package com.dalberex.accountant.platform.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dalberex.accountant.util.KJBUtils;
import com.dalberex.accountant.util.ToastUtil;
import com.dalberex.accountant.util.XLog;

import java.util.Map;

public class AliPayAction implements PayAction {

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created on the first pay() and reused; a no-argument Handler binds to the calling thread's
     * Looper, so that first call needs a thread that has one.
     */
    private AlipayHandler mHandler;
    private Context mContext;
    private PayBuilder builder;

    public AliPayAction(PayBuilder builder) {
        this.builder = builder;
        this.mContext = builder.activity;
    }

    @Override
    public void pay() {
        if (builder == null) {
            return;
        }
        if (mHandler == null) {
            mHandler = new AlipayHandler();
        }
        // payV2 returns its result map directly and so blocks until the payment flow ends, which
        // is why it runs off the calling thread and reports back through a Message.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(builder.activity);
                // orderInfo must be a String here; any other type throws ClassCastException on the
                // worker thread.
                String orderInfo = (String) builder.orderInfo;
                Map<String, String> result = alipay.payV2(orderInfo, true);
                XLog.i(AliPayAction.class, result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // A caller-supplied handler replaces the internal one completely, so the toasts
                // and broadcast below do not run; it receives what 1 and the raw result map as
                // obj.
                if (builder.callbackHandler != null)
                    builder.callbackHandler.sendMessage(msg);
                else
                    mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void destroy() {
        // Only the internal handler is cleared; a worker thread already running still finishes,
        // and messages sent to a callbackHandler are untouched.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    final class AlipayHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    // A null status falls through to the failure toast, because TextUtils.equals
                    // treats null as unequal to "9000".
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.shortNormal(mContext, "支付成功");
                        KJBUtils.IntentRoute.startBroadcast(mContext);
                    } else {
                        ToastUtil.shortNormal(mContext, "支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.shortNormal(mContext,"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.shortNormal(mContext,"授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
