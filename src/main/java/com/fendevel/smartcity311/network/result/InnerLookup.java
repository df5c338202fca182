/*
 * Holds one lookup entry: an id, a lookup code and a nested LookupValue whose string attributes
 * are all optional. Getters and setters use camelCase names over snake_case fields and store or
 * return values as given, so absent attributes stay null.
 */
package com.fendevel.smartcity311.network.result;

public class InnerLookup {
    private String _id;
    /**
     * Starts null, so callers of getLookupValue must check it before reading any attribute.
     */
    private LookupValue lookup_value;
    private String lookup_code;

    public String getId() {
        return _id;
    }

    public String getLookupCode() {
        return lookup_code;
    }

    public LookupValue getLookupValue() {
        return lookup_value;
    }

    public void setId(String id) {
        _id = id;
    }

    public void setLookupCode(String lookupCode) {
        lookup_code = lookupCode;
    }

    public void setLookupValue(LookupValue lookupValue) {
        lookup_value = lookupValue;
    }

    /**
     * Non-static inner class, so building one directly needs an enclosing InnerLookup, as in
     * lookup.new LookupValue(), and each instance keeps a hidden reference to that enclosing
     * object.
     */
    public class LookupValue {
        /**
         * All ten attributes are independent strings; nothing here requires any of them or checks
         * that they agree with lookup_code.
         */
        private String road_name;
        private String value1;
        private String value2;
        private String zone;
        private String  checking_location;
        private String contractor_name;
        private String officer_designation;
        private String officer_name;
        private String  plant_location;
        private String project_code;

        /**
         * Accessor names drop the underscores of the fields; for example getCheckingLocation reads
         * checking_location.
         */
        public String getCheckingLocation() {
            return checking_location;
        }

        public String getContractorName() {
            return contractor_name;
        }

        public String getOfficerDesignation() {
            return officer_designation;
        }

        public String getOfficerName() {
            return officer_name;
        }

        public String getPlantLocation() {
            return plant_location;
        }

        public String getProjectCode() {
            return project_code;
        }

        public String getRoadName() {
            return road_name;
        }

        /**
         * value1 and value2 keep their field names in their accessors, unlike the renamed
         * attributes.
         */
        public String getValue1() {
            return value1;
        }

        public String getValue2() {
            return value2;
        }

        public String getZone() {
            return zone;
        }

        public void setCheckingLocation(String checkingLocation) {
            checking_location =  checkingLocation;
        }

        public void setContractorName(String contractorName) {
            contractor_name = contractorName;
        }

        public void setOfficerDesignation(String officerDesignation) {
            officer_designation =  officerDesignation;
        }

        public void setOfficerName(String officerName) {
            officer_name =  officerName;
        }

        public void setPlantLocation(String plantLocation) {
            plant_location = plantLocation;
        }

        public void setProjectCode(String projectCode) {
            project_code =  projectCode;
        }

        public void setRoadName(String roadName) {
            road_name = roadName;
        }

        public void setValue1(String value1) {
            this.value1 = value1;
        }

        public void setValue2(String value2) {
            this.value2 = value2;
        }

        public void setZone(String zone) {
            this.zone =  zone;
        }
    }
}
