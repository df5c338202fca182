/*
 * Holds one page of a duty-assignment listing decoded from JSON: a success flag, an error, four
 * paging counts and a list of duties. Each duty carries a user id, user info, a due date, an id, a
 * local flag and a list of zone-detail entries nested one level deeper. Both nested types are
 * inner classes, so each instance keeps a reference to the object that encloses it. The paging
 * fields have getters and setters in both underscore and camel-case spellings, and each pair reads
 * or writes the same field.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.InnerUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DutyAssignMentReportResult implements Serializable {

    private boolean success;
    private InnerError error;

    /**
     * The four paging counts are plain ints stored exactly as given. Nothing here checks that
     * total_pages agrees with total_count and per_page, and a count that is never set stays 0.
     */
    private int total_count;
    private int total_pages;
    private int page;
    private int per_page;

    @Expose
    @SerializedName("duties")
    private List<DutiesArray> dutiesArrays;

    public List<DutiesArray> getDutiesArrays() {
        return dutiesArrays;
    }

    public void setDutiesArrays(List<DutiesArray> dutiesArrays) {
        this.dutiesArrays = dutiesArrays;
    }


    public InnerError getError() {
        return error;
    }

    public int getPage() {
        return page;
    }

    /**
     * getPer_page and getPerPage both return per_page. The same pairing holds for total_count and
     * total_pages below.
     */
    public int getPer_page() {
        return per_page;
    }

    public int getPerPage() {
        return per_page;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getTotalCount() {
        return total_count;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public int getTotalPages() {
        return total_pages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * setPerPage and setPer_page write the same field, so whichever is called last wins.
     */
    public void setPerPage(int per_page) {
        this.per_page = per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setTotalCount(int total_count) {
        this.total_count = total_count;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public void setTotalPages(int total_pages) {
        this.total_pages = total_pages;
    }


    /**
     * DutiesArray is a non-static inner class, so each instance holds an implicit reference to its
     * enclosing DutyAssignMentReportResult. Java serialization of a DutiesArray therefore also
     * writes that enclosing object.
     */
    public class DutiesArray implements Serializable{



        private String user_id;

        private String due_date;


        private String _id;

        private InnerUser user_info;

        /**
         * Initialised to false; setFlag is the only method here that changes it.
         */
        private boolean flag = false;

        /**
         * Bound to the JSON key "zone_details". Unlike the other fields it is public, so code can
         * replace it without calling setZoneDetailsArrays.
         */
        @Expose
        @SerializedName("zone_details")
        public ArrayList<zoneDetailsArray> zoneDetailsArrays ;

        public String getDue_date() {
            return due_date;
        }

        public boolean isFlag() {

            return flag;
        }


        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public String getUser_id() {
            return user_id;
        }

        public InnerUser getUser_info() {
            return user_info;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setUser_info(InnerUser user_info) {
            this.user_info = user_info;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setDue_date(String due_date) {
            this.due_date = due_date;
        }

        public String get_id() {
            return _id;

        }

        /**
         * Returns the stored list itself, so any change a caller makes to it is seen through this
         * object.
         */
        public ArrayList<zoneDetailsArray> getZoneDetailsArrays() {
            return zoneDetailsArrays;
        }

        public void setZoneDetailsArrays(ArrayList<zoneDetailsArray> zoneDetailsArrays) {
            this.zoneDetailsArrays = zoneDetailsArrays;
        }

        /**
         * zoneDetailsArray implements Serializable, so Java serialization of a DutiesArray
         * also writes the elements of this list.
         */
        public class zoneDetailsArray implements Serializable {
            /**
             * Each zone-detail entry is eight strings with matching getters and setters. Values
             * are stored as given with no parsing or checks, and any field never set stays null.
             */
            private String ward_name;

            private String ward_id;

            private String location_type;

            private String zone_id;

            private String office_name;

            private String office_id;

            private String status;

            private String zone_name;

            public String getWard_name() {
                return ward_name;
            }

            public void setWard_name(String ward_name) {
                this.ward_name = ward_name;
            }

            public String getWard_id() {
                return ward_id;
            }

            public void setWard_id(String ward_id) {
                this.ward_id = ward_id;
            }

            public String getLocation_type() {
                return location_type;
            }

            public void setLocation_type(String location_type) {
                this.location_type = location_type;
            }

            public String getZone_id() {
                return zone_id;
            }

            public void setZone_id(String zone_id) {
                this.zone_id = zone_id;
            }

            public String getOffice_name() {
                return office_name;
            }

            public void setOffice_name(String office_name) {
                this.office_name = office_name;
            }

            public String getOffice_id() {
                return office_id;
            }

            public void setOffice_id(String office_id) {
                this.office_id = office_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getZone_name() {
                return zone_name;
            }

            public void setZone_name(String zone_name) {
                this.zone_name = zone_name;
            }


        }
    }
}
