/*
 * Holds one tracking visit for a project: progress numbers, remarks, up to five photos, a
 * location, the visiting user, comments and the nested InnerProject. Besides the payload-named
 * fields, it keeps three local values: the isHeader flag and two lazily built strings that cache
 * created_at as text. getDate and getFormattedDate build their string on the first call and reuse
 * it afterwards, so created_at must be set before either is first called.
 */
package com.fendevel.smartcity311.network.result;

import com.fendevel.smartcity311.UMApp;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InnerProjectTrackingReport implements Serializable {

    private String _id;
    /**
     * Camel case, unlike the payload-style fields, and read and written only through isHeader and
     * setHeader; it is false unless set.
     */
    private boolean isHeader;
    private String user_id;
    private int created_at;
    private String date_of_last_visit;
    private int physical_progress;
    private int financial_progress;
    private InnerProject project;
    private int day_progress;
    private String other_remarks;
    /**
     * Five fixed photo slots; each stays null when nothing sets it.
     */
    private InnerImage photo1_url;
    private InnerImage photo2_url;
    private InnerImage photo3_url;
    private InnerImage photo4_url;
    private InnerImage photo5_url;
    private double latitude;
    private double longitude;
    private String address;
    private InnerUser user_info;
    private String ward_name;
    private String zone_name;
    private List<InnerComment> comments;
    /**
     * Caches for getFormattedDate and getDate. They are not transient, so Java serialization
     * carries the cached text along with created_at.
     */
    private String formattedDate;
    private String sCreatedAt;
    private String officer_visited;

    public String getAddress() {
        return address;
    }

    public List<InnerComment> getComments() {
        return comments;
    }

    public int getCreatedAt() {
        return created_at;
    }

    public String getDate() {
        // Once sCreatedAt is non-null it is reused; setCreatedAt does not clear it, so a later
        // change of created_at is not reflected here.
        if (null == sCreatedAt) {
            int unixTime = getCreatedAt();
            // created_at is treated as seconds and multiplied by the long 1000L, so the product is
            // computed in long: 1600000000 seconds becomes 1600000000000 ms, which would overflow
            // if both operands were int.
            Date date = new Date(unixTime * 1000L);
            // Formatting goes through the application-wide UMApp object, so this text follows that
            // formatter rather than a pattern fixed in this class.
            sCreatedAt = UMApp.getInstance().formatDate(date, false);
        }
        return sCreatedAt;
    }

    public String getDateOfLastVisit() {
        return date_of_last_visit;
    }

    public int getDayProgress() {
        return day_progress;
    }

    public int getFinancialProgress() {
        return financial_progress;
    }

    public String getFormattedDate() {
        if (null == formattedDate) {
            int unixTime = getCreatedAt();
            Date date = new Date(unixTime * 1000L);
            // The pattern gives the day, the abbreviated month and a four-digit year joined by
            // hyphens. The month text follows the device's default locale and the day boundary
            // follows the default time zone, so the same created_at can render differently on
            // other devices.
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            formattedDate = sdfDate.format(date);
        }
        return formattedDate;
    }

    public String getId() {
        return _id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getOfficerVisited() {
        return officer_visited;
    }

    public String getOtherRemarks() {
        return other_remarks;
    }

    public InnerImage getPhoto1Url() {
        return photo1_url;
    }

    public InnerImage getPhoto2Url() {
        return photo2_url;
    }

    public InnerImage getPhoto3Url() {
        return photo3_url;
    }

    public InnerImage getPhoto4Url() {
        return photo4_url;
    }

    public InnerImage getPhoto5Url() {
        return photo5_url;
    }

    public int getPhysicalProgress() {
        return physical_progress;
    }

    public InnerProject getProject() {
        return project;
    }

    public InnerUser getUser() {
        return user_info;
    }

    public String getUserId() {
        return user_id;
    }

    public String getWardName() {
        return ward_name;
    }

    public String getZoneName() {
        return zone_name;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setComments(List<InnerComment> comments) {
        this.comments = comments;
    }

    public void setCreatedAt(int created_at) {
        this.created_at = created_at;
    }

    public void setDateOfLastVisit(String date_of_last_visit) {
        this.date_of_last_visit = date_of_last_visit;
    }

    public void setDayProgress(int day_progress) {
        this.day_progress = day_progress;
    }

    public void setFinancialProgress(int fprogress) {
        this.financial_progress = fprogress;
    }

    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOfficerVisited(String officer_visited) {
        this.officer_visited = officer_visited;
    }

    public void setOtherRemarks(String other_remarks) {
        this.other_remarks = other_remarks;
    }

    public void setPhoto1Url(InnerImage photo1_url) {
        this.photo1_url = photo1_url;
    }

    public void setPhoto2Url(InnerImage photo2_url) {
        this.photo2_url = photo2_url;
    }

    public void setPhoto3Url(InnerImage photo3_url) {
        this.photo3_url = photo3_url;
    }

    public void setPhoto4Url(InnerImage photo4_url) {
        this.photo4_url = photo4_url;
    }

    public void setPhoto5Url(InnerImage photo5_url) {
        this.photo5_url = photo5_url;
    }

    public void setPhysicalProgress(int pprogress) {
        this.physical_progress = pprogress;
    }

    public void setProject(InnerProject project) {
        this.project = project;
    }

    public void setUser(InnerUser user_info) {
        this.user_info = user_info;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public void setWardName(String ward_name) {
        this.ward_name = ward_name;
    }

    public void setZoneName(String zone_name) {
        this.zone_name = zone_name;
    }
}
