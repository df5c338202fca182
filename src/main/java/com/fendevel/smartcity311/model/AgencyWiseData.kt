/*
 * Holds one agency's id, name and total count, and is Serializable for Java object serialization.
 */
package com.fendevel.smartcity311.model

import java.io.Serializable

data class AgencyWiseData( val agency_id:String,
                           val agency_name:String,
                           val total:Int):Serializable
