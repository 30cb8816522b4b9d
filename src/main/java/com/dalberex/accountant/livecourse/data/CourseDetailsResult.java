/*
 * Course detail response for getCourseDetails; data groups the course record, its teacher list,
 * and the detail picture's width and height as floats.
 */
package com.dalberex.accountant.livecourse.data;

import java.util.List;

/**
 * 课程详情
 */
public class CourseDetailsResult extends BaseResult {

    public CourseDetailsItem data;

    public class CourseDetailsItem {

        public ImgAttr coursedatailpicinfo;
        public CourseItem courseinfo;
        public List<Teacher> teacherinfo;

        public class ImgAttr {
            public float width;
            public float height;
        }
    }
}
