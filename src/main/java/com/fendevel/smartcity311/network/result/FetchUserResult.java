/*
 * Receives a user lookup response with a success flag, an error and two user lists read from the
 * keys user and users, since the fields have no @SerializedName and Gson matches JSON keys to
 * field names. Which list gets filled depends on the key the response uses, and the other one
 * stays null.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class FetchUserResult {
    private InnerError error;
    private boolean success;
    private List<InnerUser> user;
    private List<InnerUser> users;

    public InnerError getError() {
        return error;
    }

    public List<InnerUser> getUser() {
        return user;
    }

    public List<InnerUser> getUsers() {
        return users;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUser(List<InnerUser> user) {
        this.user = user;
    }
}
