/*
 * Course list response used by getCourseList and getMyCourseList.
 */
package com.dalberex.accountant.livecourse.data;

import java.util.List;

public class CourseListResult extends BaseResult {
    public List<CourseListItem> data;
}
