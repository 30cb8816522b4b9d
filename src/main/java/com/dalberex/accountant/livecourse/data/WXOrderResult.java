/*
 * Response chosen by makeOrder when payType is wx; data holds the prepay fields as strings.
 */
package com.dalberex.accountant.livecourse.data;

/**
 * 微信下订单结果
 */
public class WXOrderResult extends BaseResult {

    public WXOrder data;

    public class WXOrder{
        public String appid;
        public String partnerid;
        public String noncestr;
        public String prepayid;
        public String sign;
        public String timestamp;
    }
}
