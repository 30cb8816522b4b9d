/*
 * Response chosen by makeOrder when payType is al; its data is a single string.
 */
package com.dalberex.accountant.livecourse.data;

/**
 * 支付宝下订单结果
 */
public class ALOrderResult extends BaseResult {

    public String data;
}
