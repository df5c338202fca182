/*
 * Pairs a success flag with a mutable java.util.ArrayList of nested Department entries, each
 * giving a department id and name with an Int total.
 */
package com.fendevel.smartcity311.model

import java.util.ArrayList

data class DashboardDepartmentModel(val success :Boolean,
val dept_wise_count : ArrayList<Department>

                                    ){
    data class Department( val department_id :String,
                          val department_name :String,
                          val total :Int
                        )
}
