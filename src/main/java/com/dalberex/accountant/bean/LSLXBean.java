/*
 * Holds one practice-history row as strings filled through setters, with no parsing or checks;
 * only id, name, time and status have getters.
 */
package com.dalberex.accountant.bean;

/**
 * One row of the practice history; status "1" is finished.
 */
public class LSLXBean {
    private String id;
    private String name;
    /**
     * Stored as given; nothing here parses or formats the time.
     */
    private String time;
    private String right_count;
    private String question_count;
    /**
     * Text; compare with equals, and a null status matches no code.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setRight_count(String right_count) {
        this.right_count = right_count;
    }

    public void setQuestion_count(String question_count) {
        this.question_count = question_count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
