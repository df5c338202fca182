/*
 * Holds an app's id, name and city, which Gson fills by the raw field names app_id, app_name and
 * city_name, since none of them carries @SerializedName.
 */
package com.fendevel.smartcity311.network.result;

public class InnerApp {
    private String app_id;
    private String app_name;
    private String city_name;

    public String getAppId() {
        return app_id;
    }

    public String getAppName() {
        return app_name;
    }

    public String getCityName() {
        return city_name;
    }

    public void setAppId(String app_id) {
        this.app_id = app_id;
    }

    public void setAppName(String app_name) {
        this.app_name = app_name;
    }

    public void setCityName(String city_name) {
        this.city_name = city_name;
    }

    /**
     * Builds the label from app_name alone, so with no name set it reads "Officer App For null".
     */
    @Override
    public String toString() {
        return "Officer App For " + app_name;
    }
}
