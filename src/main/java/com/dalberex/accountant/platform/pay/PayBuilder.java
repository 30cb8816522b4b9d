/*
 * Collects the activity, order data, optional result handler and state listener for one payment,
 * then builds the matching PayAction, which reads these package-private fields directly.
 */
package com.dalberex.accountant.platform.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * 支付的构造器
 */

public class PayBuilder {
    Activity activity;
    Object orderInfo;
    Handler callbackHandler;
    PayStateListener listener;

    public PayBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PayBuilder setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
        return this;
    }

    public PayBuilder setOrderInfo(Object orderInfo) {
        this.orderInfo = orderInfo;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a setter chain.
     */
    public void setPayStateListener(PayStateListener listener) {
        this.listener = listener;
    }

    /**
     * Both actions copy activity in their constructors, so setActivity must be called first; an
     * unknown key, or null, returns null.
     */
    public PayAction builder(String action) {
        if (PayAction.ALIPAY.equals(action)) {
            return new AliPayAction(this);
        } else if (PayAction.WXPAY.equals(action)) {
            return new WXPayAction(this);
        }
        return null;
    }
}
