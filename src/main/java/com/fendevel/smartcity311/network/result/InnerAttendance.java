/*
 * Holds one attendance record as a mutable, serializable bean: the person's names and contacts,
 * office, ward and zone placement, punch-in and punch-out times and selfies, and several
 * verification flags. Every method is a plain getter or setter. Many fields have two or three
 * accessor names that read and write the same field (for example created_at, adate, atime, _id,
 * office_info, user_info, ward and zone names and ids, and is_in_office), so writing through one
 * name changes what all of them return. Fields ending in 1 are separate fields with their own
 * accessors, not aliases.
 */
package com.fendevel.smartcity311.network.result;

import com.fendevel.smartcity311.model.Department;

import java.io.Serializable;
import java.util.List;

public class InnerAttendance implements Serializable {
    /**
     * A fixed stream version. Changing it would make Java deserialization reject bytes written
     * under the old value with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String app_master_id;

    private String new_mobile_number;

    private String address;

    private String address1;

    private String notes;

    private String notes1;

    private List<Department> departments;

    private String ward_id;

    private String _id;

    private InnerImage avatar_url;

    /**
     * A separate field from ward_name; none of the setters copies a value between the plain field
     * and its 1-suffixed partner. The same holds for zone_name1, is_selfie_verified1,
     * is_in_office1, office_info1, address1 and notes1.
     */
    private String ward_name1;

    private String mobile_number;

    private String alternate_email;

    /**
     * A primitive int that reads 0 when never set.
     */
    private int user_role;

    private String punch_out_time;

    private String gender;

    private boolean rwa_varified;

    /**
     * Boxed, unlike the task class's coordinates, so it stays null when absent and a caller
     * unboxing it would throw.
     */
    private Double latitude;

    private String zone_name1;

    private String zone_name;

    private String ward_name;

    private InnerImage punch_in_selfie;

    private boolean is_selfie_verified1;

    /**
     * Kept as raw strings and never parsed here; getDate/setDate and getTime/setTime read and
     * write these same fields.
     */
    private String adate;

    /**
     * A primitive int that reads 0 when never set. Both getCreatedAt and getCreated_at return it,
     * and both setters write it.
     */
    private int created_at;

    private boolean is_in_office1;

    private InnerOffice office_info;

    private String designation;

    private boolean is_selfie_verified;

    private InnerOffice office_info1;

    private boolean is_in_office;

    private String last_name;

    private String atime;

    private String first_name;

    private boolean is_phone_verified;

    private String punch_in_time;

    private InnerUser user_info;

    private String email;

    private boolean vacation_mode;

    private String beat_info;

    private String zone_id;

    private InnerImage punch_out_selfie;

    private String rwa_office_id;

    private boolean phone_edited_verified;

    private Double longitude;

    public String getAdate() {
        return adate;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAlternate_email() {
        return alternate_email;
    }

    public String getApp_master_id() {
        return app_master_id;
    }

    public String getAtime() {
        return atime;
    }

    public InnerImage getAvatar_url() {
        return avatar_url;
    }

    public String getBeat_info() {
        return beat_info;
    }

    public int getCreatedAt() {
        return created_at;
    }

    /**
     * Alias of getCreatedAt over the same field.
     */
    public int getCreated_at() {
        return created_at;
    }

    /**
     * Returns the adate string itself rather than a Date, unlike InnerAssignmentTask.getDate,
     * which converts seconds.
     */
    public String getDate() {
        return adate;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public String getDesignation() {
        return designation;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Alias of get_id; setId and set_id both write this field.
     */
    public String getId() {
        return _id;
    }

    public String getLast_name() {
        return last_name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getNew_mobile_number() {
        return new_mobile_number;
    }

    public String getNotes() {
        return notes;
    }

    public String getNotes1() {
        return notes1;
    }

    /**
     * Alias of getOffice_info. office_info1 is a distinct field reached only through
     * getOffice_info1.
     */
    public InnerOffice getOfficeInfo() {
        return office_info;
    }

    public InnerOffice getOffice_info() {
        return office_info;
    }

    public InnerOffice getOffice_info1() {
        return office_info1;
    }

    public InnerImage getPunch_in_selfie() {
        return punch_in_selfie;
    }

    public String getPunch_in_time() {
        return punch_in_time;
    }

    public InnerImage getPunch_out_selfie() {
        return punch_out_selfie;
    }

    public String getPunch_out_time() {
        return punch_out_time;
    }

    public String getRwa_office_id() {
        return rwa_office_id;
    }

    /**
     * Alias of getAtime over the same string.
     */
    public String getTime() {
        return atime;
    }

    /**
     * Alias of getUser_info; setUser and setUser_info both write user_info.
     */
    public InnerUser getUser() {
        return user_info;
    }

    public InnerUser getUser_info() {
        return user_info;
    }

    public int getUser_role() {
        return user_role;
    }

    /**
     * getWardId and getWard_id return the same field, as do getZoneId and getZone_id.
     */
    public String getWardId() {
        return ward_id;
    }

    public String getWardName() {
        return ward_name;
    }

    public String getWardName1() {
        return ward_name1;
    }

    public String getWard_id() {
        return ward_id;
    }

    public String getWard_name() {
        return ward_name;
    }

    public String getZoneId() {
        return zone_id;
    }

    public String getZoneName() {
        return zone_name;
    }

    public String getZoneName1() {
        return zone_name1;
    }

    public String getZone_id() {
        return zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public String get_id() {
        return _id;
    }

    /**
     * isInOffice, isIs_in_office and is_in_office all return this one flag, which defaults to
     * false.
     */
    public boolean isInOffice() {
        return is_in_office;
    }

    public boolean isIs_in_office() {
        return is_in_office;
    }

    public boolean isIs_in_office1() {
        return is_in_office1;
    }

    public boolean isIs_selfie_verified() {
        return is_selfie_verified;
    }

    public boolean isIs_selfie_verified1() {
        return is_selfie_verified1;
    }

    public boolean isPhone_edited_verified() {
        return phone_edited_verified;
    }

    public boolean isRwa_varified() {
        return rwa_varified;
    }

    public boolean isVacation_mode() {
        return vacation_mode;
    }

    public boolean is_in_office() {
        return is_in_office;
    }

    public boolean is_phone_verified() {
        return is_phone_verified;
    }

    public void setAdate(String adate) {
        this.adate = adate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAlternate_email(String alternate_email) {
        this.alternate_email = alternate_email;
    }

    public void setApp_master_id(String app_master_id) {
        this.app_master_id = app_master_id;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public void setAvatar_url(InnerImage avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setBeat_info(String beat_info) {
        this.beat_info = beat_info;
    }

    public void setCreatedAt(int created_at) {
        this.created_at = created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    /**
     * Writes adate, so getAdate returns the value passed here.
     */
    public void setDate(String adate) {
        this.adate = adate;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this._id = id;
    }

    /**
     * Writes the same flag as setIs_in_office.
     */
    public void setInOffice(boolean in_office) {
        is_in_office = in_office;
    }

    public void setIs_in_office(boolean is_in_office) {
        this.is_in_office = is_in_office;
    }

    public void setIs_in_office1(boolean is_in_office1) {
        this.is_in_office1 = is_in_office1;
    }

    public void setIs_phone_verified(boolean is_phone_verified) {
        this.is_phone_verified = is_phone_verified;
    }

    public void setIs_selfie_verified(boolean is_selfie_verified) {
        this.is_selfie_verified = is_selfie_verified;
    }

    public void setIs_selfie_verified1(boolean is_selfie_verified1) {
        this.is_selfie_verified1 = is_selfie_verified1;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    /**
     * Accepts null directly, since the field is boxed.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setNew_mobile_number(String new_mobile_number) {
        this.new_mobile_number = new_mobile_number;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNotes1(String notes1) {
        this.notes1 = notes1;
    }

    public void setOfficeInfo(InnerOffice office_info) {
        this.office_info = office_info;
    }

    public void setOffice_info(InnerOffice office_info) {
        this.office_info = office_info;
    }

    public void setOffice_info1(InnerOffice office_info1) {
        this.office_info1 = office_info1;
    }

    public void setPhone_edited_verified(boolean phone_edited_verified) {
        this.phone_edited_verified = phone_edited_verified;
    }

    public void setPunch_in_selfie(InnerImage punch_in_selfie) {
        this.punch_in_selfie = punch_in_selfie;
    }

    public void setPunch_in_time(String punch_in_time) {
        this.punch_in_time = punch_in_time;
    }

    public void setPunch_out_selfie(InnerImage punch_out_selfie) {
        this.punch_out_selfie = punch_out_selfie;
    }

    public void setPunch_out_time(String punch_out_time) {
        this.punch_out_time = punch_out_time;
    }

    public void setRwa_office_id(String rwa_office_id) {
        this.rwa_office_id = rwa_office_id;
    }

    public void setRwa_varified(boolean rwa_varified) {
        this.rwa_varified = rwa_varified;
    }

    public void setTime(String atime) {
        this.atime = atime;
    }

    public void setUser(InnerUser user_info) {
        this.user_info = user_info;
    }

    public void setUser_info(InnerUser user_info) {
        this.user_info = user_info;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }

    public void setVacation_mode(boolean vacation_mode) {
        this.vacation_mode = vacation_mode;
    }

    /**
     * Stores the value as given, with no placeholder for null or "null" as in
     * InnerAssignmentTask.setWardName. setWard_name writes the same field.
     */
    public void setWardName(String wardName) {
        this.ward_name = wardName;
    }

    public void setWardName1(String ward_name1) {
        this.ward_name1 = ward_name1;
    }

    public void setWard_id(String ward_id) {
        this.ward_id = ward_id;
    }

    public void setWard_name(String ward_name) {
        this.ward_name = ward_name;
    }

    /**
     * Same field as setZone_name, stored unchanged, including null.
     */
    public void setZoneName(String zoneName) {
        this.zone_name = zoneName;
    }

    public void setZoneName1(String zone_name1) {
        this.zone_name1 = zone_name1;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Exposes the fixed serialVersionUID value, which is always 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
