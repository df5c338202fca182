/*
 * Holds plastic waste statistics as a list of zone reports, each with a zone id and name,
 * zone-level totals and a list of per-agency totals, on top of what SimpleResult provides. Gson
 * fills the fields, using the @SerializedName key where one is given and the Java field name
 * otherwise.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlasticWasteStatisticsResult extends SimpleResult {

    @SerializedName("reports")
    private List<ReportsBean> reports;

    public List<ReportsBean> getReports() {
        return reports;
    }

    public void setReports(List<ReportsBean> reports) {
        this.reports = reports;
    }

    /**
     * Static nested, so an instance needs no enclosing result object and can be built directly.
     */
    public static class ReportsBean {
        /**
         * Unannotated, so Gson reads the key totalGeneratedWaste here, while AgenciesBean maps its
         * field of the same name from total_generated_waste; zone totals and agency totals thus
         * come from differently spelled keys.
         */
        private Double totalGeneratedWaste;
        /**
         * Boxed Integer, like the waste total, so both read null when missing and must be checked
         * before unboxing.
         */
        private Integer totalReports;
        @SerializedName("zone_id")
        private String zoneId;
        @SerializedName("zone_name")
        private String zoneName;
        @SerializedName("agencies")
        private List<AgenciesBean> agencies;

        public List<AgenciesBean> getAgencies() {
            return agencies;
        }

        public Double getTotalGeneratedWaste() {
            return totalGeneratedWaste;
        }

        public Integer getTotalReports() {
            return totalReports;
        }

        public String getZoneId() {
            return zoneId;
        }

        public String getZoneName() {
            return zoneName;
        }

        public void setAgencies(List<AgenciesBean> agencies) {
            this.agencies = agencies;
        }

        public void setTotalGeneratedWaste(Double totalGeneratedWaste) {
            this.totalGeneratedWaste = totalGeneratedWaste;
        }

        public void setTotalReports(Integer totalReports) {
            this.totalReports = totalReports;
        }

        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

        /**
         * Totals for one agency inside a zone; no code here sums agency rows or checks them
         * against the zone totals, so each set is used as given.
         */
        public static class AgenciesBean {
            @SerializedName("agency")
            private String agency;
            @SerializedName("total_generated_waste")
            private Double totalGeneratedWaste;
            @SerializedName("total_reports")
            private Integer totalReports;

            public String getAgency() {
                return agency;
            }

            public Double getTotalGeneratedWaste() {
                return totalGeneratedWaste;
            }

            public Integer getTotalReports() {
                return totalReports;
            }

            public void setAgency(String agency) {
                this.agency = agency;
            }

            public void setTotalGeneratedWaste(Double totalGeneratedWaste) {
                this.totalGeneratedWaste = totalGeneratedWaste;
            }

            public void setTotalReports(Integer totalReports) {
                this.totalReports = totalReports;
            }
        }
    }
}
