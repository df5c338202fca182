/*
 * Holds one inspection record as an immutable value: each reading, such as bod, ph or tss, appears
 * twice, once plain and once with an o_ prefix, beside lab, ward, zone and user details.
 */
package com.fendevel.smartcity311.model

/**
 * As a data class, its equals, hashCode, copy and toString use all forty constructor properties,
 * and none of them is nullable.
 */
data class StpInspection(
    val _id: String,
    val alk: String,
    val app_master_id: String,
    val bod: Double,
    val clorine: Double,
    val cod: Double,
    val created_at: Int,
    val fc: Double,
    val inspection_date: String,
    val inspection_time: String,
    val lab_address: String,
    val lab_name: String,
    val o_alk: String,
    val o_bod: Double,
    val o_clorine: Double,
    val o_cod: Double,
    val o_fc: Double,
    val o_lab_address: String,
    val o_lab_name: String,
    val o_ph: Double,
    val o_phosp: Double,
    val o_remark: String,
    val o_tds: Double,
    val o_tn: Double,
    val o_tss: Double,
    val ph: Double,
    val phosp: Double,
    val photo: String,
    val remark: String,
    val stp_detail_id: String,
    val stp_name: String,
    val tds: Double,
    val tn: Double,
    val tss: Double,
    val user_id: String,
    val user_info: UserInfoStp,
    val ward_id: String,
    val ward_name: String,
    val zone_id: String,
    val zone_name: String
)
