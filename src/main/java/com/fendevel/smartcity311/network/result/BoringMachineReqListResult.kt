/*
 * Holds one page of boring machine registrations as nested immutable data classes, each
 * registration with its vehicles, photos and user info. Every nested level implements
 * Serializable, because Java serialization of the outer result fails if any nested object it
 * reaches is not serializable.
 */
package com.fendevel.smartcity311.network.result

import java.io.Serializable

/**
 * The four paging numbers sit beside the list as given; total_pages is not computed from
 * total_count and per_page.
 */
data class BoringMachineReqListResult(
    val boring_registrations: List<BoringRegistration>,
    val page: Int,
    val per_page: Int,
    val total_count: Int,
    val total_pages: Int
) : SimpleResult(), Serializable {

    data class BoringRegistration(
        val _id: String,
        val address: String,
        val app_master_id: String,
        val boring_machine_vehicles: List<BoringMachineVehicle>,
        val challan_photo: InnerImage,
        val created_at: Int,
        val fdr_photo: InnerImage,
        val firm_address: String,
        val firm_name: String,
        val mobile_number: String,
        val name: String,
        val reg_number: String,
        val user_id: String,
        val status_name: String,
        val user_info: InnerUser
    ):Serializable {
        /**
         * Each vehicle has five separate image fields rather than a list.
         */
        data class BoringMachineVehicle(
            val _id: String,
            val boring_machine_registration_id: String,
            val created_at: Int,
            val policy_number: String,
            val remark: String,
            val road_tax_description: String,
            val rto_number: String,
            val vehicle_number: String,
            val vehicle_type: String,
            val photo: InnerImage,
            val photo1: InnerImage,
            val photo2: InnerImage,
            val photo3: InnerImage,
            val photo4: InnerImage
        ):Serializable
    }
}
