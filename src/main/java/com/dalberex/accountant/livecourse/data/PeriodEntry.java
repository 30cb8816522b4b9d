/*
 * Stores one lesson in the local database through the PeriodEntryDao registered in DaoSession,
 * mirroring most fields of PeriodItem plus a Long key. convertToPeriodItem and
 * PeriodItem.convertToPeriodEntry copy the shared fields in each direction, so a lesson can be
 * saved and shown again; the key is not part of either copy. getVodId and getTitle repeat
 * PeriodItem's rules, so a stored entry resolves the same id and title as the item it came from.
 */
package com.dalberex.accountant.livecourse.data;

import android.text.TextUtils;

/**
 * 课程信息数据库
 */
public class PeriodEntry {
    /**
     * Primary key; PeriodItem.convertToPeriodEntry leaves it null and convertToPeriodItem does not
     * carry it over.
     */
    public Long id;
    public String c_id;
    public String subject;
    public String startdate;
    public String invaliddate;
    public String c_name;
    public String c_teacher_name;
    public String studenttoken;
    public String room_id;
    public String number;
    public String video_type;
    public String download_id;

    public String localPath;
    /**
     * Copied to PeriodItem, whose getTeacher uses it when c_teacher_name is empty.
     */
    public String t;
    public boolean isAllLive;
    public boolean isTitle;
    public int inType;
    public int downloadStatus;
    /**
     * getTitle prefers this over subject when it is non-empty.
     */
    public String s;

    /**
     * Video type 2 uses download_id and type 3 uses room_id; any other value, null included,
     * returns null.
     */
    public String getVodId(){
        if("2".equals(video_type)){
            return download_id;
        }else if("3".equals(video_type)){
            return room_id;
        }
        return null;
    }

    /**
     * The order is s, then subject, then c_id, and c_id is returned even when it is null or empty.
     */
    public String getTitle(){
        if(!TextUtils.isEmpty(s)){
            return s;
        }else if(!TextUtils.isEmpty(subject)){
            return subject;
        }
        return c_id;
    }

    /**
     * Copies the eighteen shared fields; id is not copied, and PeriodItem fields with no
     * counterpart here, such as c_s_id, ctag or o_pay, stay null.
     */
    public PeriodItem convertToPeriodItem(){
        PeriodItem item = new PeriodItem();
        item.c_id = c_id;
        item.c_name = c_name;
        item.c_teacher_name = c_teacher_name;
        item.subject = subject;
        item.studenttoken = studenttoken;
        item.room_id = room_id;
        item.number = number;
        item.video_type = video_type;
        item.download_id = download_id;
        item.localPath = localPath;
        item.isAllLive = isAllLive;
        item.isTitle = isTitle;
        item.inType = inType;
        item.downloadStatus = downloadStatus;
        item.s = s;
        item.t = t;
        item.startdate = startdate;
        item.invaliddate = invaliddate;
        return item;
    }
    /**
     * Arguments are positional and their order differs from the field order: c_name comes before
     * subject, and startdate and invaliddate come just before room_id, ending with t then s.
     * Swapped string arguments still compile.
     */
    public PeriodEntry(Long id, String c_id, String c_name, String c_teacher_name,
            String subject, String studenttoken, String startdate,
            String invaliddate, String room_id, String number, String video_type,
            String download_id, String localPath, boolean isAllLive, boolean isTitle,
            int inType, int downloadStatus, String t,
            String s) {
        this.id = id;
        this.c_id = c_id;
        this.c_name = c_name;
        this.c_teacher_name = c_teacher_name;
        this.subject = subject;
        this.studenttoken = studenttoken;
        this.startdate = startdate;
        this.invaliddate = invaliddate;
        this.room_id = room_id;
        this.number = number;
        this.video_type = video_type;
        this.download_id = download_id;
        this.localPath = localPath;
        this.isAllLive = isAllLive;
        this.isTitle = isTitle;
        this.inType = inType;
        this.downloadStatus = downloadStatus;
        this.t = t;
        this.s = s;
    }
    /**
     * Empty constructor used by PeriodItem.convertToPeriodEntry, which fills the fields through
     * setters afterwards.
     */
    public PeriodEntry() {
    }
    /**
     * Accessors read and write the public fields directly, so assigning a field or calling its
     * setter has the same effect.
     */
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getC_id() {
        return this.c_id;
    }
    public void setC_id(String c_id) {
        this.c_id = c_id;
    }
    public String getC_name() {
        return this.c_name;
    }
    public void setC_name(String c_name) {
        this.c_name = c_name;
    }
    public String getC_teacher_name() {
        return this.c_teacher_name;
    }
    public void setC_teacher_name(String c_teacher_name) {
        this.c_teacher_name = c_teacher_name;
    }
    public String getStudenttoken() {
        return this.studenttoken;
    }
    public void setStudenttoken(String studenttoken) {
        this.studenttoken = studenttoken;
    }
    public String getRoom_id() {
        return this.room_id;
    }
    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
    public String getNumber() {
        return this.number;
    }
    public void setNumber(String number) {
        this.number = number;
    }
    public String getVideo_type() {
        return this.video_type;
    }
    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }
    public String getDownload_id() {
        return this.download_id;
    }
    public void setDownload_id(String download_id) {
        this.download_id = download_id;
    }
    public String getLocalPath() {
        return this.localPath;
    }
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
    /**
     * The boolean accessors are named getIsAllLive and getIsTitle rather than isAllLive and
     * isTitle, and callers must use these names.
     */
    public boolean getIsAllLive() {
        return this.isAllLive;
    }
    public void setIsAllLive(boolean isAllLive) {
        this.isAllLive = isAllLive;
    }
    public boolean getIsTitle() {
        return this.isTitle;
    }
    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }
    public int getInType() {
        return this.inType;
    }
    public void setInType(int inType) {
        this.inType = inType;
    }
    public int getDownloadStatus() {
        return this.downloadStatus;
    }
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getInvaliddate() {
        return invaliddate;
    }

    public void setInvaliddate(String invaliddate) {
        this.invaliddate = invaliddate;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}
