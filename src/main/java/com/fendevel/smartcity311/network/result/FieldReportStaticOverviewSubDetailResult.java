/*
 * Holds totals per subcategory and per ward, parsed by Gson from JSON keys equal to the field
 * names. Each entry wraps its id in an object, mirroring JSON in which _id is itself an object,
 * and subcategory entries also carry an info object with the name. Absent total keys read as 0,
 * and an absent success key reads as false.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;
import java.util.List;

public class FieldReportStaticOverviewSubDetailResult {
    private InnerError error;
    private List<SubCategoryArray> subcategory_wise;
    private boolean success;
    private List<WardArray> ward_wise;

    public InnerError getError() {
        return error;
    }

    public List<SubCategoryArray> getSubcategory_wise() {
        return subcategory_wise;
    }

    public List<WardArray> getWard_wise() {
        return ward_wise;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setSubcategory_wise(List<SubCategoryArray> subcategory_wise) {
        this.subcategory_wise = subcategory_wise;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setWard_wise(List<WardArray> ward_wise) {
        this.ward_wise = ward_wise;
    }

    /**
     * Non-static inner class, so building one in code needs an enclosing result, as in result.new
     * WardArray(). The ward id is read through get_id().getWard_id().
     */
    public class WardArray implements Serializable{
        private int total;
        private String ward_name;
        private wardIdObject _id;

        public int getTotal() {
            return total;
        }

        public String getWard_name() {
            return ward_name;
        }

        public wardIdObject get_id() {
            return _id;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setWard_name(String ward_name) {
            this.ward_name = ward_name;
        }

        public void set_id(wardIdObject _id) {
            this._id = _id;
        }

        public class wardIdObject{
            private String ward_id;

            public String getWard_id() {
                return ward_id;
            }

            public void setWard_id(String ward_id) {
                this.ward_id = ward_id;
            }
        }
    }

    /**
     * Subcategory total. Its fields use the names category_info and _id, so the JSON for a
     * subcategory must use those keys, while the nested objects use subcategory_name and
     * subcategory_id.
     */
    public class SubCategoryArray implements Serializable{
        private int total;
        private SubCategoryInfoObject category_info;
        private categoryIdObject _id;


        public SubCategoryInfoObject getCategory_info() {
            return category_info;
        }

        public int getTotal() {
            return total;
        }

        public categoryIdObject get_id() {
            return _id;
        }

        public void setCategory_info(SubCategoryInfoObject category_info) {
            this.category_info = category_info;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void set_id(categoryIdObject _id) {
            this._id = _id;
        }

        public class SubCategoryInfoObject{
            private String subcategory_name;

            public String getSubcategory_name() {
                return subcategory_name;
            }

            public void setSubcategory_name(String subcategory_name) {
                this.subcategory_name = subcategory_name;
            }
        }

        /**
         * Holds subcategory_id and, being nested in SubCategoryArray, is a different type from the
         * categoryIdObject nested in FieldReportStaticOverviewDetailResult.CategoryArray, which
         * holds category_id.
         */
        public class categoryIdObject{
            private String subcategory_id;

            public String getSubcategory_id() {
                return subcategory_id;
            }

            public void setSubcategory_id(String subcategory_id) {
                this.subcategory_id = subcategory_id;
            }
        }
    }

}
