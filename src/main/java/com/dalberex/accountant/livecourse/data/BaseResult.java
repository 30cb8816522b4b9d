/*
 * Success flag, code and message fields inherited by every Result class here.
 */
package com.dalberex.accountant.livecourse.data;

/**
 * 基本接口返回
 */
public class BaseResult {
    public boolean success;
    public String code;
    public String msg;

}
