/*
 * Teacher profile with string fields only, listed under teacherinfo in course details and under
 * teacher in course list entries.
 */
package com.dalberex.accountant.livecourse.data;

/**
 * 老师信息
 */
public class Teacher {
    public String teacher_id;
    public String teacher_phone;
    public String teacher_assistant;
    public String teacher_name;
    public String teacher_biref;
    public String teacher_qq;
    public String teacher_pic;
    public String teacher_detail;
    public String teacher_rate;
    public String teacher_status;
}
