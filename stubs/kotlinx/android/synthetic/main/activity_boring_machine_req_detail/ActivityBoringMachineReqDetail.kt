/*
 * Stand-in for the Kotlin Android Extensions synthetic view properties of layout
 * activity_boring_machine_req_detail (kotlinx.android.synthetic.main.activity_boring_machine_req_detail.*,
 * made by a compiler plugin that current Kotlin no longer has). Each property finds the view of the same
 * id in the activity, as the plugin's did.
 */
package kotlinx.android.synthetic.main.activity_boring_machine_req_detail

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendevel.smartcity311.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.ivDetails: ImageView get() = findViewById(R.id.ivDetails)
val Activity.fab: FloatingActionButton get() = findViewById(R.id.fab)
val Activity.flAction: FrameLayout get() = findViewById(R.id.flAction)
val Activity.rvActionList: RecyclerView get() = findViewById(R.id.rvActionList)
val Activity.rvVehicleDetails: RecyclerView get() = findViewById(R.id.rvVehicleDetails)
val Activity.tvRegNumber: TextView get() = findViewById(R.id.tvRegNumber)
val Activity.tvFirmName: TextView get() = findViewById(R.id.tvFirmName)
val Activity.tvFirmAddress: TextView get() = findViewById(R.id.tvFirmAddress)
val Activity.tvName: TextView get() = findViewById(R.id.tvName)
val Activity.tvAddress: TextView get() = findViewById(R.id.tvAddress)
val Activity.tvMobile: TextView get() = findViewById(R.id.tvMobile)
val Activity.ivFdrPrevPhoto: ImageView get() = findViewById(R.id.ivFdrPrevPhoto)
val Activity.ivChallanPhoto: ImageView get() = findViewById(R.id.ivChallanPhoto)
