package com.dalberex.accountant.livecourse.api;

import java.io.Serializable;

/**
 * 优惠券; status "0" unused, "1" used, "2" expired. Serializable so the picked coupon goes back in
 * an Intent.
 */
public class CouponBean implements Serializable {
    private String id;
    private String money;
    private String status;
    private String start_time;
    private String end_time;

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
