/*
 * Carries one analysed question as plain String fields, each with a getter and a setter and no
 * checks, so every field reads null until set.
 */
package com.dalberex.accountant.bean;

/**
 * One question with its correct answer and analysis; wrong_style "0" unanswered, "1" right,
 * "2" wrong.
 */
public class AnalysisBean {
    /**
     * Kept as text: sorting by it compares characters, so "10" comes before "9".
     */
    private String number;
    private String id;
    private String type;
    private String title;
    /**
     * answer and myAnswer are stored apart; nothing here compares them or sets wrong_style from
     * them.
     */
    private String answer;
    private String analysis;
    private String myAnswer;
    /**
     * Test it with equals, since == on Strings compares references; null matches no code.
     */
    private String wrong_style;
    /**
     * Text, not a boolean, stored unchecked; compare it with equals as well.
     */
    private String isCollected;
    /**
     * Held apart from id; neither setter changes the other.
     */
    private String wrong_id;
    /**
     * a to d are four independent strings with no default.
     */
    private String a;
    private String b;
    private String c;
    private String d;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public String getWrong_style() {
        return wrong_style;
    }

    public void setWrong_style(String wrong_style) {
        this.wrong_style = wrong_style;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    public String getWrong_id() {
        return wrong_id;
    }

    public void setWrong_id(String wrong_id) {
        this.wrong_id = wrong_id;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }
}
