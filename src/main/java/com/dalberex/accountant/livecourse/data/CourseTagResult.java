/*
 * Tag list response returned by getPeriodTagList.
 */
package com.dalberex.accountant.livecourse.data;

import android.text.TextUtils;

import java.util.List;

/**
 * 课程标签
 */
public class CourseTagResult extends BaseResult{
    public List<Tag> data;

    public class Tag{
        public String ctid;
        public String tname;

        /**
         * Splits tname on commas, so a,b gives two tags and a gives one. A null or empty tname
         * returns null, and split drops trailing empty pieces.
         */
        public String[] getTags(){
            if(!TextUtils.isEmpty(tname)){
                if(tname.contains(",")){
                    return tname.split(",");
                }else {
                    return new String[]{tname};
                }
            }
            return null;
        }
    }
}
