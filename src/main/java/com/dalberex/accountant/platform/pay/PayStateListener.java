/*
 * Callback through which a payment action reports failure, progress or success with a message.
 */
package com.dalberex.accountant.platform.pay;

/**
 * 支付状态监听
 */

public interface PayStateListener {
    public static final int PAY_FAILD = 1;
    public static final int PAY_PROGRESS = 2;
    public static final int PAY_SUCCESS = 3;

    void onStateChanged(int state, String message);
}
