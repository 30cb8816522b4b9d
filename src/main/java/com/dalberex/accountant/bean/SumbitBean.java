/*
 * Holds one report cell's id, number and status as strings; number and status are read back
 * through getters.
 */
package com.dalberex.accountant.bean;

/**
 * One cell of the report grid; status "1" is answered right.
 */
public class SumbitBean {
    private String id;
    private String number;
    private String status;

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Compare with equals; a null status matches no code.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
