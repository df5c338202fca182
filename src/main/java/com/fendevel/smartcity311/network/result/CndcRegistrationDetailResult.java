/*
 * Maps a reply holding one cncd_registration object, layered on SimpleResult. The nested
 * CncdRegistration carries an id, address, cattle type, registration number, owner name and
 * mobile, RFID and visual tag numbers, and ward and zone names, all as strings. It also holds an
 * amount and five image paths. These carry no annotations, so they are not tied to named keys the
 * way the other fields are.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CndcRegistrationDetailResult extends SimpleResult {

    /**
     * This is null when the reply has no cncd_registration key, so check it before reading nested
     * fields.
     */
    @Expose
    @SerializedName("cncd_registration")
    public CndcRegistrationDetailResult.CncdRegistration cncdRegistration;

    /**
     * Returns the nested object itself, so changes made through it show up in this result.
     */
    public CndcRegistrationDetailResult.CncdRegistration getCncdRegistration() {
        return cncdRegistration;
    }

    public void setCncdRegistration(CndcRegistrationDetailResult.CncdRegistration cncdRegistration) {
        this.cncdRegistration = cncdRegistration;
    }

    public class CncdRegistration implements Serializable {

        @Expose
        @SerializedName("_id")
        public String _id;

        @Expose
        @SerializedName("address")
        public String address;

        @Expose
        @SerializedName("cattle_type")
        public String cattle_type;

        @Expose
        @SerializedName("cncd_reg_no")
        public String cncd_reg_no;

        @Expose
        @SerializedName("mobile_number")
        public String mobile_number;

        @Expose
        @SerializedName("owner_name")
        public String owner_name;

        @Expose
        @SerializedName("rfid_tag_no")
        public String rfid_tag_no;

        @Expose
        @SerializedName("visual_tag_no")
        public String visual_tag_no;

        @Expose
        @SerializedName("ward_name")
        public String ward_name;

        @Expose
        @SerializedName("zone_name")
        public String zone_name;

        private String amount;
        private String imagePath1;
        private String imagePath2;
        private String imagePath3;
        private String imagePath4;
        private String imagePath5;

        /**
         * Accessors return fields as stored, with no trimming or defaulting.
         */
        public String getAddress() {
            return address;
        }

        /**
         * The amount is text; convert it before any arithmetic.
         */
        public String getAmount() {
            return amount;
        }

        public String getCattle_type() {
            return cattle_type;
        }

        public String getCncd_reg_no() {
            return cncd_reg_no;
        }

        /**
         * The five image paths are independent slots. Nothing here orders them or checks that a
         * lower slot is filled before a higher one.
         */
        public String getImagePath1() {
            return imagePath1;
        }

        public String getImagePath2() {
            return imagePath2;
        }

        public String getImagePath3() {
            return imagePath3;
        }

        public String getImagePath4() {
            return imagePath4;
        }

        public String getImagePath5() {
            return imagePath5;
        }

        public String getMobile_number() {
            return mobile_number;
        }

        public String getOwner_name() {
            return owner_name;
        }

        public String getRfid_tag_no() {
            return rfid_tag_no;
        }

        public String getVisual_tag_no() {
            return visual_tag_no;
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

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCattle_type(String cattle_type) {
            this.cattle_type = cattle_type;
        }

        public void setCncd_reg_no(String cncd_reg_no) {
            this.cncd_reg_no = cncd_reg_no;
        }

        /**
         * Setting a slot overwrites it, and passing null clears it.
         */
        public void setImagePath1(String imagePath1) {
            this.imagePath1 = imagePath1;
        }

        public void setImagePath2(String imagePath2) {
            this.imagePath2 = imagePath2;
        }

        public void setImagePath3(String imagePath3) {
            this.imagePath3 = imagePath3;
        }

        public void setImagePath4(String imagePath4) {
            this.imagePath4 = imagePath4;
        }

        public void setImagePath5(String imagePath5) {
            this.imagePath5 = imagePath5;
        }

        public void setMobile_number(String mobile_number) {
            this.mobile_number = mobile_number;
        }

        public void setOwner_name(String owner_name) {
            this.owner_name = owner_name;
        }

        public void setRfid_tag_no(String rfid_tag_no) {
            this.rfid_tag_no = rfid_tag_no;
        }

        public void setVisual_tag_no(String visual_tag_no) {
            this.visual_tag_no = visual_tag_no;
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
    }
}
