/*
 * Maps a paged list of challans: the challans array plus page, per_page, total_count and
 * total_pages, on top of SimpleResult. Each Challans entry carries an id, address, challan number,
 * a textual charged amount, a creation value, owner contact details, a photo link, an RFID tag and
 * a nested UserInfo. The paging numbers are stored as bound, and none is computed from the others.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fendevel.smartcity311.model.UserInfo;

import java.io.Serializable;
import java.util.List;

public class CndcListResult extends SimpleResult {

    /**
     * This field is public and also has accessors, so code can read or replace the list either
     * way. It is null when the key is missing.
     */
    @Expose
    @SerializedName("challans")
    public List<CndcListResult.Challans> challans;

    @SerializedName("page")
    private int page;

    @SerializedName("per_page")
    private int perPage;

    @SerializedName("total_count")
    private int totalCount;

    /**
     * This keeps whatever value is bound, even if it does not equal totalCount divided by perPage
     * rounded up. For example, 45 items at 20 per page would round up to 3.
     */
    @SerializedName("total_pages")
    private int totalPages;

    public List<Challans> getChallans() {
        return challans;
    }

    public int getPage() {
        return page;
    }

    public int getPerPage() {
        return perPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setChallans(List<Challans> challans) {
        this.challans = challans;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }


    /**
     * One challan row. Most fields are public strings with accessors, so direct access and getters
     * reach the same values.
     */
    public class Challans implements Serializable {

        @Expose
        @SerializedName("_id")
        public String _id;

        @Expose
        @SerializedName("address")
        public String address;

        @Expose
        @SerializedName("challan_no")
        public String challan_no;

        /**
         * The amount stays a string as bound; parse it before doing arithmetic.
         */
        @Expose
        @SerializedName("charged_amt")
        public String charged_amt;

        @SerializedName("created_at")
        private Integer createdAt;

        @Expose
        @SerializedName("mobile_number")
        public String mobile_number;

        @Expose
        @SerializedName("owner_name")
        public String owner_name;

        @Expose
        @SerializedName("photo_url")
        public String photo_url;

        @Expose
        @SerializedName("rfid_tag_no")
        public String rfid_tag_no;

        /**
         * Unlike most of its neighbours this field is private, so it is reached through
         * getUser_info and setUser_info. It is null when the key is missing.
         */
        @Expose
        @SerializedName("user_info")
        private UserInfo user_info;

        public String getAddress() {
            return address;
        }

        public String getChallan_no() {
            return challan_no;
        }

        public String getCharged_amt() {
            return charged_amt;
        }

        public Integer getCreatedAt() {
            return createdAt;
        }

        public String getMobile_number() {
            return mobile_number;
        }

        public String getOwner_name() {
            return owner_name;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        public String getRfid_tag_no() {
            return rfid_tag_no;
        }

        public UserInfo getUser_info() {
            return user_info;
        }

        /**
         * The underscore-prefixed accessors follow the _id field name.
         */
        public String get_id() {
            return _id;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setChallan_no(String challan_no) {
            this.challan_no = challan_no;
        }

        public void setCharged_amt(String charged_amt) {
            this.charged_amt = charged_amt;
        }

        public void setCreatedAt(Integer createdAt) {
            this.createdAt = createdAt;
        }

        public void setMobile_number(String mobile_number) {
            this.mobile_number = mobile_number;
        }

        public void setOwner_name(String owner_name) {
            this.owner_name = owner_name;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }

        public void setRfid_tag_no(String rfid_tag_no) {
            this.rfid_tag_no = rfid_tag_no;
        }

        public void setUser_info(UserInfo user_info) {
            this.user_info = user_info;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }
}
