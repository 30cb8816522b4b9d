/*
 * Holds one practice question as strings set through setters: id, type, title, the fields a to d,
 * number, the collected flag and the two answer fields.
 */
package com.dalberex.accountant.bean;

/**
 * One practice question. answer is the answer card's flag, "1" answered and "0" (the start)
 * not; the chosen option is read from the page views when submitting.
 */
public class QuesentBean {
    private String id;
    private String type;
    private String title;
    private String a;
    private String b;
    private String c;
    private String d;
    /**
     * Text, so ordering by it would put "10" before "9".
     */
    private String number;
    /**
     * A String, not a boolean; compare with equals.
     */
    private String isCollected;
    /**
     * Starts at "0", so a question never touched counts as unanswered without any setter call; all
     * other fields start null.
     */
    private String answer = "0";
    /**
     * Independent of answer: setting one never changes the other.
     */
    private String my_answer;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        // Stores any text; nothing here limits it to "0" or "1".
        this.answer = answer;
    }

    public String getMy_answer() {
        return my_answer;
    }

    public void setMy_answer(String my_answer) {
        this.my_answer = my_answer;
    }
}
