/*
 * Data classes model a paged response listing inspection records for stations, each record
 * carrying its inspector's profile and avatar. Every property is nullable, so any absent field
 * parses to null rather than failing. Every class in the tree implements Serializable, because
 * Java serialization needs each non-null field value to be serializable too.
 */
package com.fendevel.smartcity311.model.stp_wds

import com.fendevel.smartcity311.network.result.InnerError
import java.io.Serializable

/**
 * Paging counts sit beside the list and the error, so a caller reads success and error before
 * trusting the counts.
 */
data class StpWdsReportListResponse(
    val page: Int?,
    val per_page: Int?,
    val success: Boolean?,
    val total_count: Int?,
    val total_pages: Int?,
    val wds_stp_inspections: List<WdsStpInspection?>?,
    val error: InnerError?
) :Serializable {
    /**
     * The check answers are kept as strings rather than Booleans, while the pump counts are Ints.
     */
    data class WdsStpInspection(
        val _id: String?,
        val created_at: Int?,
        val education: String?,
        val icard_present: String?,
        val is_cleaned: String?,
        val is_compound_cleaned: String?,
        val is_logsheet_filled_up: String?,
        val is_operator_present: String?,
        val is_pump_leakage: String?,
        val is_scada_panel_working: String?,
        val latitude: Double?,
        val longitude: Double?,
        val pump_level: String?,
        val pump_qty: Int?,
        val pumping_flow: String?,
        val station_name: String?,
        val total_pumps: Int?,
        val total_working_pumps: Int?,
        val user_id: String?,
        val user_info: UserInfo?,
        val ward_name: String?,
        val zone_name: String?
    ) :Serializable {
        /**
         * Profile of the user who submitted the inspection, nested inside each record.
         */
        data class UserInfo(
            val _id: String?,
            val alternate_email: String?,
            val avatar_url: AvatarUrl?,
            val designation: String?,
            val device_token: String?,
            val email: String?,
            val first_name: String?,
            val gender: String?,
            val last_name: String?,
            val mobile_number: String?,
            val platform: Int?,
            val rwa_office_id: Any?,
            val rwa_varified: Boolean?,
            val user_role: Int?
        ):Serializable {
            /**
             * Holds two image address strings, the full image and a thumbnail.
             */
            data class AvatarUrl(
                val original: String?,
                val thumb: String?
            ):Serializable
        }
    }
}
