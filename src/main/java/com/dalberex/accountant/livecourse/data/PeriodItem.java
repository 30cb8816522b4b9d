/*
 * One lesson as returned in PeriodListResult. It is serializable, has helpers for display title,
 * teacher name, tag list and playback id, and converts to PeriodEntry for storage.
 */
package com.dalberex.accountant.livecourse.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 课时
 */
public class PeriodItem implements Serializable {
    public String c_id;
    public String c_s_id;
    public String room_id;
    public String teacherjoinurl;
    public String studentjoinurl;
    public String scheduleinfo;
    public String speakerinfo;
    public String status;
    public String ctag;
    public String number;
    public String c_name;
    public String c_teacher_name;
    public String video_type;
    public String subject;
    public String studenttoken;
    public String teachertoken;
    public String download_id;
    public String o_pay;
    public String ct_id;

    public String localPath;
    public int downloadStatus;
    public boolean isTitle;
    public boolean isAllLive;
    public int inType;
    public String s;
    public String t;
    public String startdate;
    public String invaliddate;

    /**
     * Same order as PeriodEntry.getTitle: s, then subject, then c_id.
     */
    public String getTitle(){
        if(!TextUtils.isEmpty(s)){
            return s;
        }else if(!TextUtils.isEmpty(subject)){
            return subject;
        }
        return c_id;
    }

    public String getVodId(){
        if("2".equals(video_type)){
            return download_id;
        }else if("3".equals(video_type)){
            return room_id;
        }
        return null;
    }

    /**
     * Uses c_teacher_name when it is non-empty, otherwise t; if both are empty it returns
     * c_teacher_name, which is then null or empty.
     */
    public String getTeacher(){
        if(!TextUtils.isEmpty(c_teacher_name)){
            return c_teacher_name;
        }else if(!TextUtils.isEmpty(t)){
            return t;
        }else {
            return c_teacher_name;
        }
    }

    /**
     * Splits ctag on commas like CourseTagResult.Tag.getTags; an empty or null ctag gives null,
     * not an empty array.
     */
    public String[] getTags(){
        if(!TextUtils.isEmpty(ctag)){
            if(ctag.contains(",")){
                return ctag.split(",");
            }else {
                return new String[]{ctag};
            }
        }
        return null;
    }

    /**
     * Copies only the eighteen fields PeriodEntry has. c_s_id, the join URLs, schedule and speaker
     * info, status, ctag, teachertoken, o_pay and ct_id are lost, and the entry's id stays null.
     */
    public PeriodEntry convertToPeriodEntry(){
        PeriodEntry entry = new PeriodEntry();
        entry.setC_id(c_id);
        entry.setC_name(c_name);
        entry.setC_teacher_name(c_teacher_name);
        entry.setSubject(subject);
        entry.setStudenttoken(studenttoken);
        entry.setRoom_id(room_id);
        entry.setNumber(number);
        entry.setVideo_type(video_type);
        entry.setDownload_id(download_id);
        entry.setLocalPath(localPath);
        entry.setIsAllLive(isAllLive);
        entry.setIsTitle(isTitle);
        entry.setInType(inType);
        entry.setDownloadStatus(downloadStatus);
        entry.setS(s);
        entry.setT(t);
        entry.setStartdate(startdate);
        entry.setInvaliddate(invaliddate);
        return entry;
    }
}
