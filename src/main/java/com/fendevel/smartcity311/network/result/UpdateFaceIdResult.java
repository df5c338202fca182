/*
 * Extends SimpleResult with the avatar_url value from the response, stored in avatarUrl and read
 * or replaced through snake_case-named accessors.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateFaceIdResult extends SimpleResult {

    @Expose
    @SerializedName("avatar_url")
    String avatarUrl;

    public String getAvatar_url() {
        return avatarUrl;
    }

    public void setAvatar_url(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
