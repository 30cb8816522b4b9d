package com.dalberex.accountant.bean;

/**
 * One submitted answer: question id and encoded answer.
 */
public class AnswerBean {
    private String id;
    private String answer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
