/*
 * Holds one page of StpInspection records with paging counts, a success flag and an error.
 */
package com.fendevel.smartcity311.model

import com.fendevel.smartcity311.network.result.InnerError

data class AMCStpInsections(val page:Int,val per_page:Int,val stp_inspections:List<StpInspection>,
val success:Boolean,val total_count:Int,val total_pages:Int,
val error:InnerError)
