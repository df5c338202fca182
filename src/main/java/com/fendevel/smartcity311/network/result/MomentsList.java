/*
 * Carries one moment entry: a numeric creation stamp, a location text, a purpose, the attached
 * user object, and punch-in and punch-out dates and times kept as separate strings. Values are
 * stored and returned unchanged, and no date or time text is parsed here.
 */
package com.fendevel.smartcity311.network.result;

public class MomentsList {

    /**
     * Primitive int, so it reads 0 when never set, while every String and object field reads null.
     */
    private int created_at;
    private String location;
    /**
     * Date and time are kept apart and unparsed, so sorting or comparing punches means combining
     * and parsing both strings first.
     */
    private String punch_in_date;
    private String punch_in_time;
    private String purpose;
    private InnerUser user_info;
    /**
     * The punch-out pair is independent of the punch-in pair, and nothing here requires either to
     * be set, so both may be null.
     */
    private String punch_out_date;
    private String punch_out_time;

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPunch_in_date() {
        return punch_in_date;
    }

    public void setPunch_in_date(String punch_in_date) {
        this.punch_in_date = punch_in_date;
    }

    public String getPunch_in_time() {
        return punch_in_time;
    }

    public void setPunch_in_time(String punch_in_time) {
        this.punch_in_time = punch_in_time;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public InnerUser getUser_info() {
        return user_info;
    }

    public void setUser_info(InnerUser user_info) {
        this.user_info = user_info;
    }

    public String getPunch_out_date() {
        return punch_out_date;
    }

    public void setPunch_out_date(String punch_out_date) {
        this.punch_out_date = punch_out_date;
    }

    public String getPunch_out_time() {
        return punch_out_time;
    }

    public void setPunch_out_time(String punch_out_time) {
        this.punch_out_time = punch_out_time;
    }


}
