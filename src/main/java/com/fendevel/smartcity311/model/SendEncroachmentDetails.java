/*
 * Plain holder of five string values, each read and written through its own getter and setter,
 * with no checks or conversion.
 */
package com.fendevel.smartcity311.model;

public class SendEncroachmentDetails {

    /**
     * Stored as a String rather than a boolean, so any text, including null, passes through
     * unchanged.
     */
    private String is_under_process;
    private String other_action;
    /**
     * Like is_under_process, this is a String flag, and no parsing into true or false happens
     * here.
     */
    private String is_final_action;
    private String action_taken_date;
    private String action_taken_name;

    public String getAction_taken_date() {
        return action_taken_date;
    }

    public void setAction_taken_date(String action_taken_date) {
        this.action_taken_date = action_taken_date;
    }

    public String getAction_taken_name() {
        return action_taken_name;
    }

    public void setAction_taken_name(String action_taken_name) {
        this.action_taken_name = action_taken_name;
    }

    public String getIs_final_action() {
        return is_final_action;
    }

    public void setIs_final_action(String is_final_action) {
        this.is_final_action = is_final_action;
    }

    public String getIs_under_process() {
        return is_under_process;
    }

    public void setIs_under_process(String is_under_process) {
        this.is_under_process = is_under_process;
    }

    public String getOther_action() {
        return other_action;
    }

    public void setOther_action(String other_action) {
        this.other_action = other_action;
    }
}
