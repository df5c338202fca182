/*
 * Holds totals grouped two ways, per category and per zone, parsed from a response whose keys
 * match the snake_case field names, since nothing here renames them. Each category entry carries a
 * nested id object and a nested info object, and each zone entry a nested id object, mirroring
 * JSON in which _id is itself an object. The primitive total and success fields read as 0 and
 * false when their keys are absent.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;
import java.util.List;

public class FieldReportStaticOverviewDetailResult {


    private List<CategoryArray> category_wise;
    private InnerError error;
    private boolean success;
    private List<ZoneArray> zone_wise;

    public List<CategoryArray> getCategory_wise() {
        return category_wise;
    }

    public InnerError getError() {
        return error;
    }

    public List<ZoneArray> getZone_wise() {
        return zone_wise;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCategory_wise(List<CategoryArray> category_wise) {
        this.category_wise = category_wise;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setZone_wise(List<ZoneArray> zone_wise) {
        this.zone_wise = zone_wise;
    }

    /**
     * Non-static inner class, so an instance built in code needs an enclosing result, as in
     * result.new CategoryArray(). Its own nested classes likewise need a CategoryArray instance.
     */
    public class CategoryArray implements Serializable{
        private CategoryInFoObject category_info;
        private int total;
        private String zone_name;
        /**
         * The id arrives as an object with a category_id key rather than a plain string, so the id
         * string is read through get_id().getCategory_id().
         */
        private categoryIdObject _id;


        public CategoryInFoObject getCategory_info() {
            return category_info;
        }

        public int getTotal() {
            return total;
        }

        public String getZone_name() {
            return zone_name;
        }

        public categoryIdObject get_id() {
            return _id;
        }

        public void setCategory_info(CategoryInFoObject category_info) {
            this.category_info = category_info;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setZone_name(String zone_name) {
            this.zone_name = zone_name;
        }

        public void set_id(categoryIdObject _id) {
            this._id = _id;
        }

        public class CategoryInFoObject{
            private String category_name;

            public String getCategory_name() {
                return category_name;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }
        }

        public class categoryIdObject{
            private String category_id;

            public String getCategory_id() {
                return category_id;
            }

            public void setCategory_id(String category_id) {
                this.category_id = category_id;
            }
        }
    }

    /**
     * Per-zone total; the zone id is wrapped the same way and is read through
     * get_id().getZone_id().
     */
    public class ZoneArray implements Serializable {

        private int total;
        private String zone_name;
        private zoneIdObject _id;

        public zoneIdObject get_id() {
            return _id;
        }

        public void set_id(zoneIdObject _id) {
            this._id = _id;
        }

        public int getTotal() {
            return total;
        }

        public String getZone_name() {
            return zone_name;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setZone_name(String zone_name) {
            this.zone_name = zone_name;
        }

        public class zoneIdObject{
            private String zone_id;

            public String getZone_id() {
                return zone_id;
            }

            public void setZone_id(String zone_id) {
                this.zone_id = zone_id;
            }
        }

    }
}
