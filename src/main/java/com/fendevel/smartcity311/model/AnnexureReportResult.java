/*
 * Carries one page of a paged list of road-checking forms together with the outcome of the call: a
 * success flag, the page position and totals, the records and an error object. The outer class and
 * its nested record class both implement Serializable. A whole result, list included, can
 * therefore go through Java serialization as long as the list implementation is itself
 * serializable. Values enter only through the setters or field-level mapping, and no method here
 * computes or checks them.
 */
package com.fendevel.smartcity311.model;

import com.fendevel.smartcity311.network.result.InnerError;

import java.io.Serializable;
import java.util.List;

public class AnnexureReportResult implements Serializable {

    /**
     * A primitive, so it reads false until set, and isSuccess cannot tell an unset flag from a
     * reported failure.
     */
    private boolean success;
    /**
     * The four paging numbers default to 0 and are stored as given. Nothing checks that they
     * agree: 45 records at 20 per page should give 3 pages, yet any value set is returned
     * unchanged.
     */
    private int page;
    private int per_page;
    private int total_count;
    private int total_pages;
    /**
     * Null until set, and the getter hands back this same list, so a caller that edits it edits
     * this result.
     */
    private List<RoadCheckingFormsArray> roadcheckingforms;
    /**
     * Null unless set, and it is filled independently of success, so read the two together.
     */
    private InnerError error;

    public InnerError getError() {
        return error;
    }

    public int getPage() {
        return page;
    }

    public int getPerPage() {
        return per_page;
    }

    public List<RoadCheckingFormsArray> getRoadcheckingforms() {
        return roadcheckingforms;
    }

    public int getTotalCount() {
        return total_count;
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

    public void setPerPage(int per_page) {
        this.per_page = per_page;
    }

    public void setRoadcheckingforms(List<RoadCheckingFormsArray> roadcheckingforms) {
        this.roadcheckingforms = roadcheckingforms;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotalCount(int total_count) {
        this.total_count = total_count;
    }

    public void setTotalPages(int total_pages) {
        this.total_pages = total_pages;
    }

    /**
     * One form record in the list. It is static, so it can be created and deserialized without an
     * outer result instance.
     */
    public static class RoadCheckingFormsArray implements Serializable {
        private String _id;
        private String contractor_name;
        /**
         * A primitive long that reads 0 when never set, and this class does not fix the unit of
         * the value.
         */
        private long created_at;
        private String plant_location;
        private String pmc_name;
        private String project_code;
        private String road_name;
        private String surface_type;
        private String title;
        private String trackpath;
        private String ward_name;
        private String zone_name;
        private String site_visited_photo;

        public String getContractor_name() {
            return contractor_name;
        }

        public long getCreated_at() {
            return created_at;
        }

        public String getPlant_location() {
            return plant_location;
        }

        public String getPmc_name() {
            return pmc_name;
        }

        public String getProject_code() {
            return project_code;
        }

        public String getRoad_name() {
            return road_name;
        }

        public String getSite_visited_photo() {
            return site_visited_photo;
        }

        public String getSurface_type() {
            return surface_type;
        }

        public String getTitle() {
            return title;
        }

        public String getTrackpath() {
            return trackpath;
        }

        public String getWard_name() {
            return ward_name;
        }

        public String getZone_name() {
            return zone_name;
        }

        public String get_id() {
            return _id;
        }

        /**
         * Reports the selection flag, which defaults to false and changes only through
         * setSelected.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setContractor_name(String contractor_name) {
            this.contractor_name = contractor_name;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public void setPlant_location(String plant_location) {
            this.plant_location = plant_location;
        }

        public void setPmc_name(String pmc_name) {
            this.pmc_name = pmc_name;
        }

        public void setProject_code(String project_code) {
            this.project_code = project_code;
        }

        public void setRoad_name(String road_name) {
            this.road_name = road_name;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setSite_visited_photo(String site_visited_photo) {
            this.site_visited_photo = site_visited_photo;
        }

        public void setSurface_type(String surface_type) {
            this.surface_type = surface_type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTrackpath(String trackpath) {
            this.trackpath = trackpath;
        }

        public void setWard_name(String ward_name) {
            this.ward_name = ward_name;
        }

        public void setZone_name(String zone_name) {
            this.zone_name = zone_name;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Declared after the accessors but still an ordinary non-transient field, so Java
         * serialization keeps the selection along with the form data.
         */
        private boolean isSelected;

    }

}
