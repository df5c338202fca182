/*
 * Serializable holder for an assignee count and an officer detail string, each with a plain getter
 * and setter.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;

public class SendNotification implements Serializable {

    /**
     * Primitive int, so an unset count reads as 0 rather than null.
     */
    private int numberOfAssignee;

    private String description;

    private String officerDetailString;


    public int getNumberOfAssignee() {
        return numberOfAssignee;
    }

    public void setNumberOfAssignee(int numberOfAssignee) {
        this.numberOfAssignee = numberOfAssignee;
    }

    public String getOfficerDetailString() {
        return officerDetailString;
    }

    public void setOfficerDetailString(String officerDetailString) {
        this.officerDetailString = officerDetailString;
    }

}
