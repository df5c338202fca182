/*
 * Holds three image address variants (thumb, original, medium) plus an id, a title and
 * coordinates, and can move between Android components as a Parcelable. Only the three variants
 * carry Gson @Expose and @SerializedName annotations. writeToParcel and the Parcel constructor
 * also carry only those three, in the order thumb, original, medium. As a result, _id, latitude
 * and longitude come back null after parceling, and imageTitle comes back as its empty default.
 */
package com.fendevel.smartcity311.network.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvatarUrl implements Parcelable {
    /**
     * Android reads this static CREATOR field to rebuild instances; it sends each parcel to the
     * protected constructor.
     */
    public static final Creator<AvatarUrl> CREATOR = new Creator<AvatarUrl>() {
        @Override
        public AvatarUrl createFromParcel(Parcel in) {
            return new AvatarUrl(in);
        }

        @Override
        public AvatarUrl[] newArray(int size) {
            return new AvatarUrl[size];
        }
    };
    private String _id;
    /**
     * Starts as an empty string; the Parcel constructor does not read it, so an unparceled copy
     * keeps this default.
     */
    private String imageTitle = "";
    private String latitude;
    private String longitude;
    @Expose
    @SerializedName("medium")
    private String medium;
    @Expose
    @SerializedName("original")
    private String original;
    @Expose
    @SerializedName("thumb")
    private String thumb;

    /**
     * Reads must follow writeToParcel's order exactly; swapping two reads would, for example, put
     * the thumb address into original.
     */
    protected AvatarUrl(Parcel in) {
        this.thumb = in.readString();
        this.original = in.readString();
        this.medium = in.readString();
    }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public String getImageTitle() {
        return this.imageTitle;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getMedium() {
        return this.medium;
    }

    public String getOriginal() {
        return this.original;
    }

    public String getThumb() {
        return this.thumb;
    }

    public String get_id() {
        return this._id;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Writes in the same order the Parcel constructor reads; any new field must be added at the
     * same position in both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumb);
        dest.writeString(this.original);
        dest.writeString(this.medium);
    }
}
