/*
 * Wraps a nullable list of AnswersObj entries and a nullable success flag; error defaults to null,
 * so construction may omit it.
 */
package com.fendevel.smartcity311.model

import com.fendevel.smartcity311.network.result.InnerError

data class NightInspectionDetails(var answers: List<NightInspectionReportResult.NightInspectionsArray.AnswersObj>?,
                                  var success: Boolean?,
                         var error:InnerError? = null)
