package com.dalberex.accountant.livecourse.api;

/**
 * New-user coupon offer; coupon is null when there is none to claim.
 */
public class CouponNew {
    private CouponBean coupon;

    public CouponBean getCoupon() {
        return coupon;
    }

    public static class CouponBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
