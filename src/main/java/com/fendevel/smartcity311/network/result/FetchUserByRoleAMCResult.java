/*
 * Parses a response carrying a success flag and a list of users, each with a first name, last
 * name, id and employee id. Fields marked @Expose are the ones read when the Gson instance is
 * built to require that annotation. The error field carries no such annotation, so that kind of
 * Gson leaves it null, while a default Gson fills it by its field name.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FetchUserByRoleAMCResult {
    private InnerError error;

    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("user")
    public ArrayList<userArraylist> userArraylists;

    /**
     * Non-static inner class, so each instance is tied to an enclosing result; code that builds
     * one directly needs an outer instance, as in result.new userArraylist().
     */
    public class userArraylist
    {
        @Expose
        @SerializedName("first_name")
        public String firstName;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String get_id() {
            return _id;
        }

        @Expose
        @SerializedName("last_name")
        public String lastName;
        @Expose
        @SerializedName("_id")
        public String _id;
        @Expose
        @SerializedName("employee_id")
        public String employee_id;

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        @Override
        public String toString() {
            return  firstName +" " + lastName+ "  "+employee_id;
        }
    }

    public InnerError getError() {
        return error;
    }

    public ArrayList<userArraylist> getUserArraylists() {
        return userArraylists;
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

    public void setUserArraylists(ArrayList<userArraylist> userArraylists) {
        this.userArraylists = userArraylists;
    }
}
