/*
 * Holds one page of a manhole inspection report response: a success flag, an error, the list of
 * inspection entries and the paging counts. Each paging count has two accessor pairs, one
 * camelCase and one snake_case, and both read and write the same field. Each entry is a
 * ManholeInspectionsArray, a non-static inner class carrying the inspection's contractor,
 * inspector, manhole, location and user details.
 */
package com.fendevel.smartcity311.model;

import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.InnerUser;

import java.io.Serializable;
import java.util.List;

public class ManholeInspectionReportResult implements Serializable {
    /**
     * Error details from the response, held separately from success; nothing here keeps the two
     * consistent.
     */
    private InnerError error;
    private List<ManholeInspectionsArray> manhole_inspections;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean success;
    /**
     * total_pages is stored as given, not derived: with total_count 45 and per_page 20, nothing
     * here checks that total_pages is 3.
     */
    private int total_count;
    private int total_pages;
    private int page;
    private int per_page;

    public InnerError getError() {
        return error;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public List<ManholeInspectionsArray> getManhole_inspections() {
        return manhole_inspections;
    }

    public void setManhole_inspections(List<ManholeInspectionsArray> manhole_inspections) {
        this.manhole_inspections = manhole_inspections;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * getTotalCount and getTotal_count both return total_count, so a value set through either
     * setter shows through both.
     */
    public int getTotalCount() {
        return total_count;
    }

    public void setTotalCount(int total_count) {
        this.total_count = total_count;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPerPage() {
        return per_page;
    }

    public void setPerPage(int per_page) {
        this.per_page = per_page;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    /**
     * Same field as getTotal_pages; likewise, getPerPage and getPer_page share per_page.
     */
    public int getTotalPages() {
        return total_pages;
    }

    public void setTotalPages(int total_pages) {
        this.total_pages = total_pages;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    /**
     * Because the class is non-static, each instance holds a hidden reference to an enclosing
     * result. Code outside must create one as outer.new ManholeInspectionsArray(), and Java
     * serialization of an entry also writes that enclosing result.
     */
    public class ManholeInspectionsArray implements Serializable {

        private String contractor_name;
        /**
         * created_at is a long, while visited_date below is kept as a String.
         */
        private long created_at;
        private String inspector_name;
        private String manhole_no;
        private String manhole_type;
        private String photo;
        private InnerUser user;
        /**
         * Server id of the inspection, read and written through get_id and set_id.
         */
        private String _id;
        private String visited_date;
        /**
         * Ward and zone come as id and name pairs, each with its own accessors.
         */
        private String ward_id;
        private String road_name;
        private String ward_name;
        private String zone_id;
        private String zone_name;

        public String getContractor_name() {
            return contractor_name;
        }

        public void setContractor_name(String contractor_name) {
            this.contractor_name = contractor_name;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public String getInspector_name() {
            return inspector_name;
        }

        public void setInspector_name(String inspector_name) {
            this.inspector_name = inspector_name;
        }

        public String getManhole_no() {
            return manhole_no;
        }

        public void setManhole_no(String manhole_no) {
            this.manhole_no = manhole_no;
        }

        public String getManhole_type() {
            return manhole_type;
        }

        public void setManhole_type(String manhole_type) {
            this.manhole_type = manhole_type;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public InnerUser getUser() {
            return user;
        }

        public void setUser(InnerUser user) {
            this.user = user;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getVisited_date() {
            return visited_date;
        }

        public void setVisited_date(String visited_date) {
            this.visited_date = visited_date;
        }

        public String getWard_id() {
            return ward_id;
        }

        public void setWard_id(String ward_id) {
            this.ward_id = ward_id;
        }

        public String getWard_name() {
            return ward_name;
        }

        public void setWard_name(String ward_name) {
            this.ward_name = ward_name;
        }

        public String getZone_id() {
            return zone_id;
        }

        public void setZone_id(String zone_id) {
            this.zone_id = zone_id;
        }

        public String getZone_name() {
            return zone_name;
        }

        public void setZone_name(String zone_name) {
            this.zone_name = zone_name;
        }

        public String getRoad_name() {
            return road_name;
        }

        public void setRoad_name(String road_name) {
            this.road_name = road_name;
        }

    }
}
