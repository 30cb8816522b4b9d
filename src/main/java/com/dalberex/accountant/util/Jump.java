/*
 * Process-wide singleton that passes a list of AnalysisBean and a name between callers: one side
 * sets them on getInstance(), and another reads them back. The setter stores the given list
 * reference as is. getJump returns null until getInstance has run, and setJump replaces the shared
 * instance.
 */
package com.dalberex.accountant.util;

import com.dalberex.accountant.bean.AnalysisBean;

import java.util.List;

public class Jump {
    private Jump(){}
    private List<AnalysisBean> list_quesent;
    private static Jump jump;
    public static Jump getInstance(){
        if(jump==null){
            jump=new Jump();
        }
        return jump;
    }

    public List<AnalysisBean> getList_quesent() {
        return list_quesent;
    }

    public void setList_quesent(List<AnalysisBean> list_quesent) {
        this.list_quesent = list_quesent;
    }

    public static Jump getJump() {
        return jump;
    }

    public static void setJump(Jump jump) {
        Jump.jump = jump;
    }
    private  String name;
    public String getName(){
        return name;
    }
    public void setName(String name){
        this.name=name;
    }
}
