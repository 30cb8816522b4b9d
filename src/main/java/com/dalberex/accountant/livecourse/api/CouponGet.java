/*
 * Holds one boolean, result, with no setter; it defaults to false.
 */
package com.dalberex.accountant.livecourse.api;

/**
 * 领取优惠券结果
 */
public class CouponGet {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
