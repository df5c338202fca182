/*
 * Holds a server reply that Gson fills from JSON, matching each field to the key named in its
 * SerializedName annotation. It carries a success flag, an error object and two user lists stored
 * under different keys but sharing one element type. Each element is described by its user ID,
 * first name, last name and email.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fendevel.smartcity311.network.result.InnerError;

import java.io.Serializable;
import java.util.ArrayList;

public class RoadCheckingFormsFetchUsersResult implements Serializable {

    /**
     * This is a primitive, so a reply without a "success" key leaves it false rather than null.
     */
    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * The two lists are independent and either may be null when its key is absent from the reply.
     */
    @Expose
    @SerializedName("ass_users")
    public ArrayList<AssCityUsersArray> assUsersArrayList;
    @SerializedName("ass_city_users")
    @Expose
    public ArrayList<AssCityUsersArray>  assCityUsersArrays;

    @SerializedName("error")
    @Expose
    private InnerError error;

    public ArrayList<AssCityUsersArray> getAssCityUsersArrays() {
        return assCityUsersArrays;
    }

    public ArrayList<AssCityUsersArray> getAssUsersArrayList() {
        return assUsersArrayList;
    }

    public InnerError getError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAssCityUsersArrays(ArrayList<AssCityUsersArray> assCityUsersArrays) {
        this.assCityUsersArrays = assCityUsersArrays;
    }

    public void setAssUsersArrayList(ArrayList<AssCityUsersArray> assUsersArrayList) {
        this.assUsersArrayList = assUsersArrayList;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * This is a non-static inner class, so every element holds a reference to its enclosing
     * result. Java serialization of one element therefore also writes that whole result.
     */
    public class AssCityUsersArray implements Serializable {

        @Expose
        @SerializedName("_id")
        String userId;

        @Expose
        @SerializedName("first_name")
        String firstName;

        @Expose
        @SerializedName("last_name")
        String lastName;

        @Expose
        @SerializedName("email")
        String email;


        public String getEmail() {
            return email;
        }

        public String getFirst_name() {
            return firstName;
        }

        public String getLast_name() {
            return lastName;
        }

        public String get_id() {
            return userId;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFirst_name(String firstName) {
            this.firstName = firstName;
        }

        public void setLast_name(String lastName) {
            this.lastName = lastName;
        }

        public void set_id(String userId) {
            this.userId = userId;
        }

        /**
         * Builds the display label from the two name fields only. A null part prints as the text
         * "null", so first name "Ann" with no last name yields "Ann null".
         */
        @Override
        public String toString() {
            return firstName + " " + lastName;
        }
    }

}
