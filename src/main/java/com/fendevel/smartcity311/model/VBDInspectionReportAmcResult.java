/*
 * Holds one page of inspection results as plain serializable data. The outer class keeps the
 * paging counters, a success flag, an error object and a list of inspection records. Each record
 * keeps location, owner and property text, a timestamp and five lists of test entries, and each
 * test entry keeps only strings. Every value is read and written through plain getters and
 * setters, with no checks or conversions. The per_page, total_count and total_pages fields each
 * have two accessor pairs, one camel-case and one underscore-named, that share a single field.
 */
package com.fendevel.smartcity311.model;

import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.InnerUser;

import java.io.Serializable;
import java.util.List;

public class VBDInspectionReportAmcResult implements Serializable
{
    /**
     * The four paging counters are ints, so they read 0 until a setter or a deserializer fills
     * them in.
     */
    private int per_page;
    private int page;
    private int total_count;
    private int total_pages;
    /**
     * Defaults to false, so a result that was never filled in reads as unsuccessful.
     */
    private boolean success;
    /**
     * Null until set. The getter hands back the stored list itself, so a change made through that
     * reference shows up in this object.
     */
    private List<DCBInspectionsArray> dcb_inspections;
    /**
     * Null until set; nothing here ties its presence to the value of success.
     */
    private InnerError error;

    public List<DCBInspectionsArray> getDcb_inspections() {
        return dcb_inspections;
    }

    public InnerError getError() {
        return error;
    }

    public int getPage() {
        return page;
    }

    /**
     * getPerPage and getPer_page read the same field, so a value written by either setter is seen
     * through both getters.
     */
    public int getPerPage() {
        return per_page;
    }

    public int getPer_page() {
        return per_page;
    }

    /**
     * Returns the same field as getTotal_count.
     */
    public int getTotalCount() {
        return total_count;
    }

    /**
     * Returns the same field as getTotal_pages.
     */
    public int getTotalPages() {
        return total_pages;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setDcb_inspections(List<DCBInspectionsArray> dcb_inspections) {
        this.dcb_inspections = dcb_inspections;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Writes the same field as setPer_page, so whichever of the two is called last decides the
     * stored value.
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

    /**
     * Shares total_count with setTotal_count; the last call wins.
     */
    public void setTotalCount(int total_count) {
        this.total_count = total_count;
    }

    /**
     * Shares total_pages with setTotal_pages; the last call wins.
     */
    public void setTotalPages(int total_pages) {
        this.total_pages = total_pages;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    /**
     * One inspection record. It is a non-static inner class, so building one needs an enclosing
     * result instance, as in result.new DCBInspectionsArray(). Each instance keeps a hidden
     * reference to that instance, and Java serialization writes it out along with the record.
     */
    public class DCBInspectionsArray implements Serializable
    {
        /**
         * Read and written only through get_id and set_id; the other accessors follow the field
         * names.
         */
        private String _id;
        private String beat_name;
        /**
         * Kept as a raw long that defaults to 0; nothing here converts units or checks the range.
         */
        private long created_at;

        /**
         * The five test lists share one element type and start as null rather than empty, so a
         * caller that walks them must handle null.
         */
        private List<PositiveReportTestArray> chikenguniya_tests;
        private List<PositiveReportTestArray> dengue_tests;
        private List<PositiveReportTestArray> mix_tests;
        private List<PositiveReportTestArray> pf_tests;
        private List<PositiveReportTestArray> pv_tests;

        private String description;
        private String owner_mobile;
        private String owner_name;
        private String property_name;
        private String property_type;
        private String status;
        private String ward_name;
        private String zone_name;
        /**
         * Null until set. Only the reference is stored, so later changes to that object show
         * through this record.
         */
        private InnerUser user_info;

        public String getBeat_name() {
            return beat_name;
        }

        public List<PositiveReportTestArray> getChikenguniya_tests() {
            return chikenguniya_tests;
        }

        public long getCreated_at() {
            return created_at;
        }

        public List<PositiveReportTestArray> getDengue_tests() {
            return dengue_tests;
        }

        public String getDescription() {
            return description;
        }

        public List<PositiveReportTestArray> getMix_tests() {
            return mix_tests;
        }

        public String getOwner_mobile() {
            return owner_mobile;
        }

        public String getOwner_name() {
            return owner_name;
        }

        public List<PositiveReportTestArray> getPf_tests() {
            return pf_tests;
        }

        public String getProperty_name() {
            return property_name;
        }

        public String getProperty_type() {
            return property_type;
        }

        public List<PositiveReportTestArray> getPv_tests() {
            return pv_tests;
        }

        public String getStatus() {
            return status;
        }

        public InnerUser getUser_info() {
            return user_info;
        }

        public String getWard_name() {
            return ward_name;
        }

        public String getZone_name() {
            return zone_name;
        }

        /**
         * The leading underscore matches the field name, so the accessor names differ from the
         * usual camel-case form.
         */
        public String get_id() {
            return _id;
        }

        public void setBeat_name(String beat_name) {
            this.beat_name = beat_name;
        }

        public void setChikenguniya_tests(List<PositiveReportTestArray> chikenguniya_tests) {
            this.chikenguniya_tests = chikenguniya_tests;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public void setDengue_tests(List<PositiveReportTestArray> dengue_tests) {
            this.dengue_tests = dengue_tests;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setMix_tests(List<PositiveReportTestArray> mix_tests) {
            this.mix_tests = mix_tests;
        }

        public void setOwner_mobile(String owner_mobile) {
            this.owner_mobile = owner_mobile;
        }

        public void setOwner_name(String owner_name) {
            this.owner_name = owner_name;
        }

        public void setPf_tests(List<PositiveReportTestArray> pf_tests) {
            this.pf_tests = pf_tests;
        }

        public void setProperty_name(String property_name) {
            this.property_name = property_name;
        }

        public void setProperty_type(String property_type) {
            this.property_type = property_type;
        }

        public void setPv_tests(List<PositiveReportTestArray> pv_tests) {
            this.pv_tests = pv_tests;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUser_info(InnerUser user_info) {
            this.user_info = user_info;
        }

        public void setWard_name(String ward_name) {
            this.ward_name = ward_name;
        }

        public void setZone_name(String zone_name) {
            this.zone_name = zone_name;
        }

        /**
         * The parameter is named id but it is stored in _id.
         */
        public void set_id(String id) {
            this._id = id;
        }

        /**
         * One test entry inside a record. It is a non-static inner class of DCBInspectionsArray,
         * so creating one needs an enclosing record, and through that record an enclosing result,
         * as in record.new PositiveReportTestArray(). Serializing the entry also writes both
         * enclosing objects.
         */
        public class PositiveReportTestArray implements Serializable
        {
            /**
             * Every field starts as the empty string, so a getter returns "" rather than null for
             * a value that was never set. A setter can still store null.
             */
            public String name = "";
            /**
             * The fields are public as well as having accessors, so code can write them directly
             * without going through a setter.
             */
            public String mobile_number  = "";
            public  String age = "";
            public  String gender = "";
            /**
             * Dates are kept as plain strings; nothing here parses them or checks their format or
             * their order.
             */
            public  String test_date = "";
            public  String test_result ="";
            /**
             * result and test_result are separate fields with their own accessors; setting one
             * leaves the other unchanged.
             */
            public String result = "";
            public String rt_date = "";
            public String followup_date = "";
            public String smiyar = "";
            public String action_taken_remark = "";
            /**
             * The image fields hold strings only; nothing here loads, checks or resolves what they
             * refer to.
             */
            public String action_taken_image  = "";
            public String fogging_action_taken_remark = "";
            public String fogging_action_taken_image = "";
            public String hospitals = "";

            public String getAction_taken_image() {
                return action_taken_image;
            }

            public String getAction_taken_remark() {
                return action_taken_remark;
            }

            public String getAge() {
                return age;
            }

            public String getFogging_action_taken_image() {
                return fogging_action_taken_image;
            }

            public String getFogging_action_taken_remark() {
                return fogging_action_taken_remark;
            }

            public String getFollowup_date() {
                return followup_date;
            }

            public String getGender() {
                return gender;
            }

            public String getHospitals() {
                return hospitals;
            }

            public String getMobile_number() {
                return mobile_number;
            }

            public String getName() {
                return name;
            }

            public String getResult() {
                return result;
            }

            public String getRt_date() {
                return rt_date;
            }

            public String getSmiyar() {
                return smiyar;
            }

            public String getTest_date() {
                return test_date;
            }

            public String getTest_result() {
                return test_result;
            }

            public void setAction_taken_image(String action_taken_image) {
                this.action_taken_image = action_taken_image;
            }

            public void setAction_taken_remark(String action_taken_remark) {
                this.action_taken_remark = action_taken_remark;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public void setFogging_action_taken_image(String fogging_action_taken_image) {
                this.fogging_action_taken_image = fogging_action_taken_image;
            }

            public void setFogging_action_taken_remark(String fogging_action_taken_remark) {
                this.fogging_action_taken_remark = fogging_action_taken_remark;
            }

            public void setFollowup_date(String followup_date) {
                this.followup_date = followup_date;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setHospitals(String hospitals) {
                this.hospitals = hospitals;
            }

            public void setMobile_number(String mobile_number) {
                this.mobile_number = mobile_number;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setResult(String result) {
                this.result = result;
            }

            public void setRt_date(String rt_date) {
                this.rt_date = rt_date;
            }

            public void setSmiyar(String smiyar) {
                this.smiyar = smiyar;
            }

            public void setTest_date(String test_date) {
                this.test_date = test_date;
            }

            public void setTest_result(String test_result) {
                this.test_result = test_result;
            }
        }
    }

}
