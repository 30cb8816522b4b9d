/*
 * Home page tree node with the same four annotated fields as the other tree beans, set by the
 * constructor. It adds done, total and wrong counts held as strings with getters and setters.
 * Among the tree fields only the id has a getter, and length and desc stay 0 and null after
 * construction.
 */
package com.dalberex.accountant.bean;

import com.dalberex.accountant.widget.treelistview.TreeNodeGrade;
import com.dalberex.accountant.widget.treelistview.TreeNodeId;
import com.dalberex.accountant.widget.treelistview.TreeNodeLabel;
import com.dalberex.accountant.widget.treelistview.TreeNodePid;

public class HomepageBean {
    /** _id 节点id */
    @TreeNodeId
    private int _id;
    /** parentId 父节点id */
    @TreeNodePid
    private int parentId;
    /** label 节点名字 */
    @TreeNodeLabel
    private String name;
    /** 节点层级 */
    @TreeNodeGrade
    private String grade;
    private long length;
    private String desc;

    /**
     * The three counts are strings, so callers must parse them before doing arithmetic. They are
     * null until their setters run.
     */
    private String done_num;//已完成数

    private String total_num;//总共数

    private String wrong_num;//错误数

    /**
     * The label argument is stored in name, the field marked as the node label.
     */
    public HomepageBean(int _id, int parentId, String label, String grade) {
        super();
        this._id = _id;
        this.parentId = parentId;
        this.name = label;
        this.grade = grade;
    }

    public String getDone_num() {
        return done_num;
    }

    public void setDone_num(String done_num) {
        this.done_num = done_num;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getWrong_num() {
        return wrong_num;
    }

    public void setWrong_num(String wrong_num) {
        this.wrong_num = wrong_num;
    }

    public int get_id() {
        return _id;
    }
}
