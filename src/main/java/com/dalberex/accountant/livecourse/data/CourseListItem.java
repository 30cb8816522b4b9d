/*
 * Pairs one course with its teachers as one entry of the course list.
 */
package com.dalberex.accountant.livecourse.data;

import java.util.List;

/**
 * 课程列表
 */
public class CourseListItem {
    public CourseItem course;
    public List<Teacher> teacher;
}
