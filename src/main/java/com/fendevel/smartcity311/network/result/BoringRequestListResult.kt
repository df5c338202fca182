/*
 * Models one page of boring registration records plus paging counters, with both classes
 * Serializable so a whole result can be stored or passed on as one object.
 */
package com.fendevel.smartcity311.network.result

import java.io.Serializable

/**
 * Extends SimpleResult, so it also inherits that class's members; the four Int counters place this
 * page's list within the full set of records.
 */
data class BoringRequestListResult(
    val boring_registrations: List<BoringRegistration>,
    val page: Int,
    val per_page: Int,
    val total_count: Int,
    val total_pages: Int
) : SimpleResult(), Serializable {
    /**
     * One registration entry; serializing it also serializes InnerImage and InnerUser, so those
     * types must be Serializable too.
     */
    data class BoringRegistration(
        val _id: String,
        val aadhar_card: InnerImage,
        val address: String,
        val agency_address: String,
        val agency_mobile_no: String,
        val agency_name: String,
        val created_at: Int,
        val drilling_reg_no: String,
        val harvesting_status: String,
        val horse_power: String,
        val inward_potential: String,
        val mobile_number: String,
        val name: String,
        val power_pump_discharge: String,
        val power_pump_head: String,
        val property_card: InnerImage,
        val reg_number: String,
        val status_name: String,
        val tubewell_depth: String,
        val tubewell_diameter: String,
        val tubewell_site: String,
        val tubewell_use: String,
        val user_id: String,
        val user_info: InnerUser,
        val ward_id: String,
        val ward_name: String,
        val zone_id: String,
        val zone_name: String
    ): Serializable
}
