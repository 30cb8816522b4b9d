/*
 * Contract each payment method implements; ALIPAY and WXPAY are the keys PayBuilder.builder
 * accepts.
 */
package com.dalberex.accountant.platform.pay;

/**
 * 统一支付接口
 */

public interface PayAction {

    public void pay();

    public void destroy();

    public static final String ALIPAY = "al";
    public static final String WXPAY = "wx";
}
