/*
 * Holds one page of mechanical sweeping reports with paging counters, a success flag and an
 * optional error, as nested immutable data classes. Every property is nullable, so readers must
 * handle absent values. Each report nests its user's profile, which nests avatar URLs, and each
 * nested class implements java.io.Serializable like the outer one.
 */
package com.fendevel.smartcity311.model.mechanical_road_sweeper

import com.fendevel.smartcity311.network.result.InnerError
import java.io.Serializable

/**
 * Nothing here checks that page, per_page, total_count and total_pages agree with the list size.
 */
data class MechanicalRoadSweeperResponse(

    val mechanical_sweeping_reports: List<MechanicalSweepingReport>?,

    val page: Int?,

    val per_page: Int?,

    val success: Boolean?,

    val total_count: Int?,

    val total_pages: Int?,

    val error: InnerError?,
) : Serializable {
    /**
     * Meter readings, times and distances are strings, so arithmetic on them needs parsing first;
     * only latitude and longitude are Double.
     */
    data class MechanicalSweepingReport(

        val _id: String?,

        val created_at: Int?,

        val diesel_taken: String?,

        val driver_photo_url: String?,

        val dumping_ground_distance: String?,

        val end_meter_reading: String?,

        val end_time: String?,

        val front_panel_after_photo_url: String?,

        val front_panel_before_photo_url: String?,

        val is_sprinkling: String?,

        val last_dumped_dust: String?,

        val latitude: Double?,

        val left_brush_cond: String?,

        val longitude: Double?,

        val no_of_days: Int?,

        val rate_vehicle: String?,

        val right_brush_cond: String?,

        val shift_time: String?,

        val start_meter_reading: String?,

        val start_time: String?,

        val user_id: String?,

        val user_info: UserInfo?,

        val ward_name: String?,

        val zone_name: String?,
    ) : Serializable {
        /**
         * gender and rwa_office_id are typed Any?, so their runtime type is whatever the producer
         * supplies.
         */
        data class UserInfo(

            val _id: String?,

            val alternate_email: String?,

            val avatar_url: AvatarUrl?,

            val designation: String?,

            val device_token: String?,

            val email: String?,

            val first_name: String?,

            val gender: Any?,

            val last_name: String?,

            val mobile_number: String?,

            val platform: Int?,

            val rwa_office_id: Any?,

            val rwa_varified: Boolean?,

            val user_role: Int?,
        ) : Serializable {
            data class AvatarUrl(

                val original: String?,

                val thumb: String?,
            ) : Serializable
        }
    }
}
