package com.dalberex.accountant.livecourse.api;

import com.google.gson.annotations.SerializedName;

/**
 * 课程分类; the JSON key "new" marks a new category.
 */
public class CourseType {
    private String id;
    private String ct_name;
    @SerializedName("new")
    private boolean newX;

    public String getId() {
        return id;
    }

    public String getCt_name() {
        return ct_name;
    }

    public boolean isNewX() {
        return newX;
    }
}
