/*
 * Course record shared by list and detail responses. It is serializable, and its helpers pick a
 * display title and compute remaining seats from its string fields.
 */
package com.dalberex.accountant.livecourse.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 课程数据结构
 */
public class CourseItem implements Serializable {
    public String c_id;
    public String c_coursecoverpic;
    public String c_coursedatailpic;
    public String c_qqgroup;
    public String c_readme;
    public String c_recommend;
    public String c_tag;
    public String c_duration;
    public String c_limited;
    public String c_name;
    public String ct_id;
    public String ct_name;
    public String c_starttime;
    public String c_endtime;
    public String c_salestarttime;
    public String c_saleendtime;
    public String c_price;
    public String c_total;
    public String c_count;
    public String o_pay;
    public boolean isMyCoursed;

    /**
     * Falls back from c_name to ct_name, and returns an empty string rather than null when both
     * are empty.
     */
    public String getTitle(){
        if(!TextUtils.isEmpty(c_name)){
            return c_name;

        }else if(!TextUtils.isEmpty(ct_name)){
            return ct_name;
        }
        return "";
    }

    public String getSeats(){
        String value = "0";
        // Seats left are c_total minus c_count, so 30 and 12 give 18. If either value is empty the
        // result is 0, and a non-integer value makes Integer.valueOf throw NumberFormatException.
        if(!TextUtils.isEmpty(c_total) && !TextUtils.isEmpty(c_count)){
            int total = Integer.valueOf(c_total);
            int count = Integer.valueOf(c_count);
            value = String.valueOf(total - count);
        }
        return value;
    }
}
