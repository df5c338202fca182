/*
 * Adds an attendance record to the fields it inherits from SimpleResult. The record is a static
 * nested bean that holds the punch details (who, where, when, coordinates, office flag, selfie)
 * with one getter and setter per field and no logic.
 */
package com.fendevel.smartcity311.network.result;

public class MarkAttendanceResult extends SimpleResult {

    private AttendanceBean attendance;

    public AttendanceBean getAttendance() {
        return attendance;
    }

    public void setAttendance(AttendanceBean attendance) {
        this.attendance = attendance;
    }

    /**
     * Being static, the bean can be created without an enclosing MarkAttendanceResult, which
     * reflective fillers need.
     */
    public static class AttendanceBean {

        private String _id;
        /**
         * Two InnerUser fields are kept: user and user_info. This class does nothing to keep them
         * in step.
         */
        private InnerUser user;
        private InnerUser user_info;
        /**
         * The zone, ward and office fields are typed Object, so they accept any value type.
         * Callers must check the runtime type before casting.
         */
        private Object zone_name;
        private Object ward_name;
        private Object zone_id;
        private Object ward_id;
        /**
         * The date and time stay as separate raw strings, and nothing here checks their format.
         */
        private String adate;
        private String atime;
        private String address;
        private String notes;
        /**
         * The coordinates are strings, so they must be parsed before any distance or map maths; a
         * non-numeric value only fails at that point.
         */
        private String latitude;
        private String longitude;
        private boolean is_in_office;
        /**
         * The timestamp is an int, so it can hold at most 2147483647; a larger incoming number
         * cannot be stored here.
         */
        private int created_at;
        /**
         * The punch-out selfie is null when it was never set, for example on a record that has no
         * punch-out yet.
         */
        private InnerImage punch_out_selfie;
        private Object office_info;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public InnerUser getUser() {
            return user;
        }

        public void setUser(InnerUser user) {
            this.user = user;
        }

        public InnerUser getUser_info() {
            return user_info;
        }

        public void setUser_info(InnerUser user_info) {
            this.user_info = user_info;
        }

        public Object getZone_name() {
            return zone_name;
        }

        public void setZone_name(Object zone_name) {
            this.zone_name = zone_name;
        }

        public Object getWard_name() {
            return ward_name;
        }

        public void setWard_name(Object ward_name) {
            this.ward_name = ward_name;
        }

        public Object getZone_id() {
            return zone_id;
        }

        public void setZone_id(Object zone_id) {
            this.zone_id = zone_id;
        }

        public Object getWard_id() {
            return ward_id;
        }

        public void setWard_id(Object ward_id) {
            this.ward_id = ward_id;
        }

        public String getAdate() {
            return adate;
        }

        public void setAdate(String adate) {
            this.adate = adate;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public boolean isIs_in_office() {
            return is_in_office;
        }

        public void setIs_in_office(boolean is_in_office) {
            this.is_in_office = is_in_office;
        }

        public int getCreated_at() {
            return created_at;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public InnerImage getPunch_out_selfie() {
            return punch_out_selfie;
        }

        public void setPunch_out_selfie(InnerImage punch_out_selfie) {
            this.punch_out_selfie = punch_out_selfie;
        }

        public Object getOffice_info() {
            return office_info;
        }

        public void setOffice_info(Object office_info) {
            this.office_info = office_info;
        }
    }
}
