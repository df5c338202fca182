/*
 * Holds a list of StpDetail records with a success flag and an optional error, all as mutable
 * properties. Both classes implement java.io.Serializable, so the whole object can be written as
 * one object graph. StpDetail pairs min_ and max_ values for many quantities and keeps its text
 * fields nullable.
 */
package com.fendevel.smartcity311.model

import com.fendevel.smartcity311.network.result.InnerError
import java.io.Serializable

data class AMCStpList(
        var success: Boolean,
        var stp_details: List<StpDetail>,
        var error: InnerError? = null) :Serializable {

    /**
     * Implements Serializable itself because serializing the outer class also writes each list
     * element.
     */
    data class StpDetail(var _id: String?,
                         var lab_address: String?,
                         var lab_name: String?,
                         var min_bod: Double,
                         var max_bod: Double,
                         var max_clorine: Double,
                         var max_cod: Double,
                         var max_ph: Double,
                         var max_phosp: Double,
                         var max_power_fc: Double,
                         var max_tn: Double,
                         var max_tss: Double,
                         var min_clorine: Double,
                         var min_cod: Double,
                         var min_ph: Double,
                         var min_phosp: Double,
                         var min_power_fc: Double,
                         var min_tn: Double,
                         var min_tss: Double,
                         var stp_address: String?,
                         var stp_capacity: Double,
                         var stp_name: String?,
                         var tech_used: String?,
                         var unit_fc: Double,
                         var year_of_comm: String?,
                         var zone_id: String?,
                         var zone_name: String?) : Serializable
}
