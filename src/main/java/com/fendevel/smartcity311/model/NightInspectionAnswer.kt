/*
 * Mutable answer record: all six fields are var and can change in place.
 */
package com.fendevel.smartcity311.model

data class NightInspectionAnswer(
    var pos: Int,
    var description: String,
    var subCategoryID: String,
    var subcategory_name: String,
    var answer: String,
    var image: String

)
