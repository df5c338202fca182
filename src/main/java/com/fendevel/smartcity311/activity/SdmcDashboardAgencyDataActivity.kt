/*
 * Lists the agency-wise data passed in the intent extras in a RecyclerView. When an agency is
 * tapped, opens ViewCitizenIssuesActivityTab with the same title, date range, zone and department
 * filters and flags, plus that agency's id. The extras are read once in onCreate and kept in
 * fields so onAgencyClick can forward them.
 */
package com.fendevel.smartcity311.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.AgencyAdapter
import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.fieldapp.allaren.ViewCitizenIssuesActivityTab
import com.fendevel.smartcity311.model.AgencyWiseData
import com.fendevel.smartcity311.view.TypefaceTextView

class SdmcDashboardAgencyDataActivity : AppCompatActivity(), AgencyAdapter.AgencyClickListener {

    private lateinit var context: Context
    private var title: String? = ""
    /**
     * Starts empty and is replaced by the "agency_data" extra; the adapter and onAgencyClick share
     * this list, so adapter positions index it directly.
     */
    private var agencyDataList: ArrayList<AgencyWiseData> = ArrayList()
    private var fromDate: String? = null
    private var endDate: String? = null
    private var zoneList: ArrayList<String>? = null
    private var departmentList: ArrayList<String>? = null
    private var isDateFilterEnable = false
    private var isResetDateEnable = false
    private var type: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sdmc_dashboard_agency_data)
        context = this

        // Get data from bundle extras
        val extras = intent.extras

        // Without extras, every field keeps its default and an empty list is shown.
        if (extras != null) {
            title = extras.getString("title")
            agencyDataList = extras.get("agency_data") as ArrayList<AgencyWiseData>
            extras.getBoolean("from_dashboard")
            fromDate = extras.getString("fromDate")
            endDate = extras.getString("endDate")
            zoneList = extras.getStringArrayList("zoneList")
            departmentList = extras.getStringArrayList("departmentList")
            type = extras.getString("type")
            isResetDateEnable = extras.getBoolean("is_reset_date_enable")
            isDateFilterEnable = extras.getBoolean("is_date_filter_enable")
        }
        setupViews()
    }

    private fun setupViews() {
        findViewById<TypefaceTextView>(R.id.txtTitle).text = title
        setupAdapter()
    }

    private fun setupAdapter() {
        // This activity is the adapter's click listener, so taps on a row reach onAgencyClick.
        val adapter = AgencyAdapter(agencyDataList, this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerAgencyData)
        recyclerView.adapter = adapter
    }

    /**
     * The tapped agency's id goes out as "pending_complaint_type", while "complaint_type" is sent
     * as an empty string and "from_dashboard" is always true.
     */
    override fun onAgencyClick(position: Int) {
        val intent =
            Intent(context, ViewCitizenIssuesActivityTab::class.java)
        intent.putExtra("title", title)
        intent.putExtra("is_reset_date_enable", isResetDateEnable)
        intent.putExtra("is_date_filter_enable", isDateFilterEnable)
        intent.putExtra("type", type)
        intent.putExtra("complaint_type", "")
        intent.putExtra("pending_complaint_type", agencyDataList[position].agency_id)
        intent.putExtra("fromDate", fromDate)
        intent.putExtra("endDate", endDate)
        intent.putExtra("is_reset_date_enable", isResetDateEnable)
        intent.putExtra("is_date_filter_enable", isDateFilterEnable)
        intent.putStringArrayListExtra("zoneList", zoneList)
        intent.putExtra("to_date", type)
        intent.putExtra("from_dashboard", true)
        intent.putStringArrayListExtra("departmentList", departmentList)
        startActivity(intent)
    }

    // Click listener methods
    fun onBackClick(view: View) {
        onBackPressed()
    }


}
