/*
 * Stand-in for the Kotlin Android Extensions synthetic view properties of layout activity_create_leave
 * (kotlinx.android.synthetic.main.activity_create_leave.*, made by a compiler plugin that current Kotlin no
 * longer has). Each property finds the view of the same id in the activity, as the plugin's did.
 */
package kotlinx.android.synthetic.main.activity_create_leave

import android.app.Activity
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.fendevel.smartcity311.R

val Activity.txtTitle: TextView get() = findViewById(R.id.txtTitle)
val Activity.spLeaveType: Spinner get() = findViewById(R.id.spLeaveType)
val Activity.spLeaveFor: Spinner get() = findViewById(R.id.spLeaveFor)
val Activity.llZone: LinearLayout get() = findViewById(R.id.llZone)
val Activity.tvSelectZone: TextView get() = findViewById(R.id.tvSelectZone)
val Activity.tvSelectWard: TextView get() = findViewById(R.id.tvSelectWard)
val Activity.tvSelectDepartment: TextView get() = findViewById(R.id.tvSelectDepartment)
val Activity.txtOfficer: TextView get() = findViewById(R.id.txtOfficer)
val Activity.tvSelectStartDate: TextView get() = findViewById(R.id.tvSelectStartDate)
val Activity.tvSelectEndDate: TextView get() = findViewById(R.id.tvSelectEndDate)
val Activity.txtFileName: TextView get() = findViewById(R.id.txtFileName)
