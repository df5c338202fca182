/*
 * Holds one record made of an id, a created_at value, a total, a user id and a nested UserInfo,
 * all reached through plain getters and setters. It is Serializable, so the nested UserInfo must
 * be serializable too for the whole object to be written.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;

public class Viewer implements Serializable {

    private String _id;
    /**
     * Held as an int, so any value above 2147483647 cannot be stored here.
     */
    private int created_at;
    private int total;
    private String user_id;
    private UserInfo user_info;

    public int getCreatedAt() {
        return created_at;
    }

    public String getId() {
        return _id;
    }

    public int getTotal() {
        return total;
    }

    public String getUserId() {
        return user_id;
    }

    public UserInfo getUserInfo() {
        return user_info;
    }

    public void setCreatedAt(int created_at) {
        this.created_at = created_at;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public void setUserInfo(UserInfo user_info) {
        this.user_info = user_info;
    }
}
