/*
 * Starts a WeChat payment through the WeChat OpenSDK. The constructor creates and registers the
 * IWXAPI with the builder's activity; pay() first checks that the client is installed, reporting
 * PAY_FAILD to the listener and showing a toast if not. It then copies the order fields into a
 * PayReq, sends it and reports PAY_PROGRESS.
 */
package com.dalberex.accountant.platform.pay;

import android.content.Context;

import com.dalberex.accountant.livecourse.data.WXOrderResult;
import com.dalberex.accountant.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayAction implements PayAction {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private Context mContext;
    private PayBuilder builder;
    private IWXAPI iwxapi;

    public WXPayAction(PayBuilder builder) {
        this.builder = builder;
        this.mContext = builder.activity;
        registWXAPI();
    }

    private void registWXAPI() {
        iwxapi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID);
        iwxapi.registerApp(WX_APP_ID);
    }

    private boolean wxPayCheck() {
        if (!iwxapi.isWXAppInstalled()) {
            if (builder.listener != null)
                builder.listener.onStateChanged(PayStateListener.PAY_FAILD, "客户端可能未安装!");
            ToastUtil.shortNormal(mContext, "客户端可能未安装!");
            return false;
        }
        return true;
    }

    @Override
    public void pay() {
        // The constructor already sets iwxapi, so this re-registration runs only if that call left
        // it null.
        if (null == iwxapi)
            registWXAPI();
        if (!wxPayCheck())
            return;

        // Only a WXOrderResult.WXOrder starts a payment; any other orderInfo, or null, returns
        // silently with no listener call or toast.
        if (null != builder.orderInfo && builder.orderInfo instanceof WXOrderResult.WXOrder) {
            WXOrderResult.WXOrder wxOrder = (WXOrderResult.WXOrder) builder.orderInfo;
            PayReq request = new PayReq();
            request.appId = wxOrder.appid;
            request.partnerId = wxOrder.partnerid;
            request.prepayId = wxOrder.prepayid;
            // The package field is a fixed constant, not a value taken from the order.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = wxOrder.noncestr;
            request.timeStamp = wxOrder.timestamp;
            request.sign = wxOrder.sign;
            iwxapi.sendReq(request);
            // PAY_PROGRESS only means the request was handed to the client; no later state is
            // reported from this class.
            if (builder.listener != null)
                builder.listener.onStateChanged(PayStateListener.PAY_PROGRESS, "正在启动支付中!");
        }
    }

    @Override
    public void destroy() {

    }
}
