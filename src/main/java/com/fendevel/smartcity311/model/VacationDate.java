/*
 * Holds one leave entry as serializable data: a queue value, remarks, start and end strings and a
 * leave type. Camel-case accessors read and write the underscore-named fields.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;

public class VacationDate implements Serializable
{

  /**
   * An int that defaults to 0, while the String fields default to null rather than "".
   */
  private   int in_queue;
  private  String remarks;
  /**
   * The start and end values are raw strings; nothing here parses them or checks that the end
   * falls after the start.
   */
  private  String start_at;
  private  String end_at;
    private  String leave_type;

    public String getEndAt() {
        return end_at;
    }

    public int getInQueue() {
        return in_queue;
    }

    public String getLeaveType() {
        return leave_type;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStartAt() {
        return start_at;
    }

    public void setEndAt(String end_at) {
        this.end_at = end_at;
    }

    public void setInQueue(int in_queue) {
        this.in_queue = in_queue;
    }

    public void setLeaveType(String leave_type) {
        this.leave_type = leave_type;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStartAt(String start_at) {
        this.start_at = start_at;
    }
}
