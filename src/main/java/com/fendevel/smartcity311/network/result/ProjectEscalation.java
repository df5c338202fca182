/*
 * Describes one escalation step of a project, read by Gson from the keys named in each
 * @SerializedName, plus a local selection flag that no annotation maps.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProjectEscalation implements Serializable {


    @SerializedName("code")
    private String code;

    @SerializedName("completed")
    private Boolean completed;

    @SerializedName("expired_at")
    private String expiredAt;

    /**
     * Boxed, so an absent no_of_days is null rather than 0.
     */
    @SerializedName("no_of_days")
    private Integer noOfDays;

    @SerializedName("title")
    private String title;

    @SerializedName("violate")
    private Boolean violate;

    /**
     * Primitive and unannotated, it starts false and changes through setAlreadySelected; the boxed
     * completed and violate fields are null when unset, so if (getViolate()) throws
     * NullPointerException in that case.
     */
    private boolean isAlreadySelected;

    public String getCode() {
        return code;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public Integer getNoOfDays() {
        return noOfDays;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getViolate() {
        return violate;
    }

    public boolean isAlreadySelected() {
        return isAlreadySelected;
    }

    public void setAlreadySelected(boolean alreadySelected) {
        isAlreadySelected = alreadySelected;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setNoOfDays(Integer noOfDays) {
        this.noOfDays = noOfDays;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViolate(Boolean violate) {
        this.violate = violate;
    }
}
