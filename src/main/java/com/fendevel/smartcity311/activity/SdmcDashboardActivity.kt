/*
 * Shows complaint counts from SdmcDashboardTask, filtered by a date range, zones and wards,
 * departments and sub-departments, and a channel, all held in the app's search filter. onCreate
 * builds the sliding filter panel first, which also records how many zones, wards, departments and
 * sub-departments the local database holds. loadDashboard compares the current selections with
 * those totals, so a full selection is sent as no filter, then starts the task; onDashboardLoaded
 * writes the counts. The date picker, picker results and reset handlers change the filter and
 * reload, and updateFilterButton shows the applied-filter labels and picks the filter icon.
 * Tapping a count other than 0 opens a complaint list that carries the same date, zone and channel
 * filters.
 */
package com.fendevel.smartcity311.activity

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.ImageButton
import android.widget.LinearLayout
import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.UMApp
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity
import com.fendevel.smartcity311.fieldapp.SelectChannnelActivity
import com.fendevel.smartcity311.fieldapp.SelectDepartmentActivity
import com.fendevel.smartcity311.model.Department
import com.fendevel.smartcity311.model.SearchFilter
import com.fendevel.smartcity311.model.SubDepartment
import com.fendevel.smartcity311.model.Ward
import com.fendevel.smartcity311.model.Zone
import com.fendevel.smartcity311.network.result.SdmcDashboardResult
import com.fendevel.smartcity311.view.TypefaceTextView
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import app.util.ActivityUtils
import app.util.DateFormats
import app.util.Logger
import app.util.StringUtils
import androidx.appcompat.app.AppCompatActivity
import app.task2.SdmcDashboardTask
import java.sql.SQLException
import java.text.ParseException
import java.util.Calendar

class SdmcDashboardActivity : AppCompatActivity() {

    /**
     * Stays true, so loads and list requests carry the date range.
     */
    private val dateFilterEnabled = true
    /**
     * Passed unchanged to the list screens as is_reset_date_enable.
     */
    private var resetDateEnabled = true
    /**
     * When true, updateFilterButton shows the non-default filter icon.
     */
    private var filterApplied = false
    /**
     * Holds the icon state that updateFilterButton last chose.
     */
    private var filterDefault = false

    /**
     * When true, updateFilterButton shows the non-default filter icon.
     */
    private var keepDefault = false

    /**
     * Row totals from the local database, set in updateFilterLabels. A selection whose size
     * matches these totals is treated as selecting everything, so no filter is sent for it.
     */
    private var departmentCount = 0
    private var subDepartmentCount = 0
    private var wardCount = 0
    private var zoneCount = 0

    /**
     * Set by onDatePicked when the picked date differs from the current one, but
     * updateFilterButton replaces it with the app-wide isDateChanged.
     */
    private var dateChanged = false
    /**
     * True while a partial zone or department selection is in force. These flags decide whether
     * the zone and department labels appear in the applied-filters row, and whether a reset may
     * hide that row.
     */
    private var zoneChanged = false
    private var departmentChanged = false
    /**
     * Comes from the intent or from the channel picker; an empty string means no single channel.
     */
    private var channelId: String? = ""

    private lateinit var context: Context
    private lateinit var slidingMenu: SlidingMenu
    private lateinit var startDateView: TypefaceTextView
    private lateinit var endDateView: TypefaceTextView
    private lateinit var dateCountView: TypefaceTextView
    private lateinit var zoneView: TypefaceTextView
    private lateinit var departmentLayout: LinearLayout
    private lateinit var departmentView: TypefaceTextView
    /**
     * Read from the app object once, when the activity is constructed; loads, list requests and
     * the filter panel all read it.
     */
    private val searchFilter = UMApp.getApp().searchFilter
    /**
     * Built once, then reused as the sliding menu's secondary view.
     */
    private var filterView: View? = null
    private lateinit var progressDialog: ProgressDialog
    private lateinit var dataTask: SdmcDashboardTask
    /**
     * Set only by a successful load; onOtherAgencyClick reads the agency data from it.
     */
    private lateinit var dashboardResult: SdmcDashboardResult

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sdmc_dashboard)
        context = this

        // Must run before any load. Building the filter panel sets the totals that loadDashboard
        // compares selections with. It also relies on the layout set above, because
        // updateFilterButton looks up views in it.
        setupSlidingMenu()

        if (intent != null && intent.hasExtra("channelID")) {
            channelId = intent.getStringExtra("channelID")
        }

        // The title follows the corporation id stored in preferences; any other id keeps the
        // layout's title.
        if(UMApp.getApp().preferences.corporationId == "628e23bb28ebeef740e6e80e")
            findViewById<TypefaceTextView>(R.id.dashboardTitle).text = getString(R.string.sdmc)
        else if(UMApp.getApp().preferences.corporationId == "5a52f7cf28ebee4a30f333ce")
            findViewById<TypefaceTextView>(R.id.dashboardTitle).text = getString(R.string.northdmc)
        // The user's own counts row is hidden for userType 2, and onDashboardLoaded fills that row
        // only while it is visible.
        if (UMApp.getApp().preferences.userType==2)
            findViewById<LinearLayout>(R.id.userComplaintsLayout).visibility = View.GONE
        else
            findViewById<LinearLayout>(R.id.userComplaintsLayout).visibility = View.VISIBLE
        if (!isNetworkAvailable)
            loadDashboard()

        // For this corporation id, the three total labels read Alerts instead of the layout's
        // text.
        if(UMApp.getApp().preferences.corporationId == "53a908d6ed39fc707e8b4567"){
            findViewById<TypefaceTextView>(R.id.totalComplaintsLabel).text = "Total Alerts"
            findViewById<TypefaceTextView>(R.id.pendingComplaintsLabel).text = "Pending Alerts"
            findViewById<TypefaceTextView>(R.id.resolvedComplaintsLabel).text = "Resolved Alerts"
        }


    }

    /**
     * Shows a blocking progress dialog, builds SdmcDashboardTask from the current filter and
     * starts it; onDashboardLoaded receives the outcome. It reads zoneCount, wardCount,
     * departmentCount and subDepartmentCount, so updateFilterLabels must have run first.
     */
    private fun loadDashboard() {
        progressDialog = ProgressDialog(context)
        // Neither a touch nor back cancels the dialog, so it stays up until onDashboardLoaded or
        // onDestroy dismisses it.
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setMessage(getString(R.string.progress_dialog_message))
        progressDialog.setCancelable(false)
        progressDialog.show()

        dataTask = SdmcDashboardTask(
            context, getString(R.string.msg_please_wait)
        ) { success, noNetworkConnection -> this@SdmcDashboardActivity.onDashboardLoaded(success, noNetworkConnection) }

        if (dateFilterEnabled) {
            var from = searchFilter.dateStart
            var to = searchFilter.dateEnd

            // A start date after the end date is swapped before sending, so a range picked as the
            // 10th to the 3rd is sent as the 3rd to the 10th. The filter itself keeps the order
            // the user picked.
            if (from.after(to)) {
                val temp = from
                from = to
                to = temp
            }
            val dtf = DateFormats.dateQueryFormat
            dataTask.startDate = dtf.format(from)
            dataTask.endDate = dtf.format(to)
        }
        // Zone ids and ward ids go into one list, which the task receives as its zones.
        val zoneList = ArrayList<String>()
        for (zone in searchFilter.zones) {
            zoneList.add(zone.zoneId)
        }

        for (ward in searchFilter.wards) {
            zoneList.add(ward.wardId)
        }

        // Picking every zone and ward counts as no zone filter. With 3 zones and 10 wards stored,
        // picking all 13 gives 13 == 3 + 10, so nothing is sent. An empty selection also sends
        // nothing and leaves zoneChanged as it was.
        if (zoneList.size == zoneCount + wardCount) {

            zoneChanged = false
        } else {
            if (zoneList.size > 0) {

                zoneChanged = true
                dataTask.setZones(zoneList)

            }
        }
        // Only null is skipped, so an empty channel id is still passed to the task.
        if (channelId != null)
            dataTask.setChannelId(channelId!!)
        // A local copy, lowered below once for each selected department that has sub-departments,
        // because such departments are counted through their sub-departments.
        var departmentCount = departmentCount

        // Departments that have sub-departments are sent through their sub-departments instead
        val departmentList = ArrayList<String>()
        for (department in searchFilter.departments) {
            try {
                // Reads the sub-departments whose parent_id is this department from the local
                // database. If the query fails, the error is printed and the department is left
                // out of the list.
                val childSubDepartments = UMApp.getApp().dbHelper.getDao(SubDepartment::class.java).queryBuilder().where().eq("parent_id", department.departmentId).query()

                if (childSubDepartments != null && childSubDepartments.size > 0) {
                    departmentCount -= 1

                } else {
                    departmentList.add(department.departmentId)
                }
            } catch (e: SQLException) {
                e.printStackTrace()
            }

        }
        // A sub-department is added by its id unless its departmentId is already in the list as a
        // whole department.
        for (subDepartment in searchFilter.subDepartments) {

            if (departmentList.contains(subDepartment.departmentId)) {
            } else {
                departmentList.add(subDepartment.id)
            }
        }

        // Example: 5 departments and 12 sub-departments are stored, all are selected, and 2
        // departments have sub-departments. The local count drops to 3 and the list holds 3
        // department ids plus 12 sub-department ids. Since 15 == 3 + 12, everything counts as
        // selected and no department filter is sent.
        if (departmentList.size == departmentCount + subDepartmentCount) {

            departmentChanged = false
        } else {
            if (departmentList.size > 0) {

                departmentChanged = true
                dataTask.setDepartments(departmentList)
            } else {
                // With nothing selected, the task is sent the single value none instead of an
                // empty list.
                departmentList.add("none")
                dataTask.setDepartments(departmentList)
            }
        }
        // Runs on the thread pool executor, so it doesn't wait behind AsyncTasks queued on the
        // default serial executor.
        dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun onDashboardLoaded(success: Boolean, noNetworkConnection: Boolean) {
        // The task can finish after the activity is closing or was recreated (the device turned),
        // so nothing is touched then; onDestroy closes the progress dialog.
        if (isFinishing || isDestroyed) return

        // The progress dialog is dismissed before returning when the task reports no network connection.
        progressDialog.dismiss()
        if (noNetworkConnection) return
        // Counts are written only on success. On failure the dialog is closed and the earlier
        // counts stay on screen.
        if (success) {
            // Kept so onOtherAgencyClick can pass its agency_wise_data on.
            dashboardResult = dataTask.result
            (findViewById<View>(R.id.totalComplaintsCount) as TypefaceTextView).text = dashboardResult.total_complaints.toString()
            (findViewById<View>(R.id.pendingComplaintsCount) as TypefaceTextView).text = dashboardResult.pending_complaints.toString()
            (findViewById<View>(R.id.resolvedComplaintsCount) as TypefaceTextView).text = dashboardResult.resolved_complaints.toString()
            (findViewById<View>(R.id.withoutSlaCount) as TypefaceTextView).text = dashboardResult.without_sla.toString()
            (findViewById<View>(R.id.beyondSlaCount) as TypefaceTextView).text = dashboardResult.beyond_sla.toString()
            (findViewById<View>(R.id.withinSlaCount) as TypefaceTextView).text = dashboardResult.within_sla.toString()
            (findViewById<View>(R.id.sdmcComplaintsCount) as TypefaceTextView).text = dashboardResult.sdmc_count.toString()
            (findViewById<View>(R.id.otherAgencyCount) as TypefaceTextView).text = dashboardResult.other_agency_count.toString()

            // The user's own counts are filled only when onCreate left their row visible.
            if ((findViewById<View>(R.id.userComplaintsLayout) as LinearLayout).visibility == View.VISIBLE) {
                (findViewById<View>(R.id.userTotalComplaintsCount) as TypefaceTextView).text = dashboardResult.user_total_complaints.toString()
                (findViewById<View>(R.id.userPendingComplaintsCount) as TypefaceTextView).text = dashboardResult.user_pending_complaints.toString()
                (findViewById<View>(R.id.userResolvedComplaintsCount) as TypefaceTextView).text = dashboardResult.user_resolved_complaints.toString()
            }
        }
    }

    /**
     * Inflates the filter panel and keeps its label views in fields; updateFilterLabels,
     * onActivityResult and the reset handlers write to those fields. Wards and zones are loaded
     * into the filter before the labels are built.
     */
    private fun createFilterView(): View {
        searchFilter.loadWards()
        searchFilter.loadZones()

        val filterLayout = layoutInflater.inflate(R.layout.sdmc_dashboard_filter, null)
        zoneView = filterLayout.findViewById(R.id.tfZone)
        startDateView = filterLayout.findViewById(R.id.tfStartDate)
        endDateView = filterLayout.findViewById(R.id.tfEndDate)
        dateCountView = filterLayout.findViewById(R.id.tfDateCount)
        departmentView = filterLayout.findViewById(R.id.tfDepartment)
        departmentLayout = filterLayout.findViewById(R.id.llDepartment)
        updateFilterLabels()
        return filterLayout
    }

    /**
     * Rebuilds the zone, date, day-count and department labels from the filter and the local
     * database. It also refreshes the stored totals that loadDashboard and the list screens
     * compare selections with.
     */
    private fun updateFilterLabels() {

        val filter = searchFilter
        filter.loadDepartment()
        filter.loadSubDepartment()

        val zoneList = UMApp.getApp().dbHelper.getAll(Zone::class.java)
        val wardList = UMApp.getApp().dbHelper.getAll(Ward::class.java)
        val zoneObject = filter.selectedWard
        var selectedZoneNames = ""
        var selectedDepartmentNames = ""

        zoneCount = zoneList.size
        wardCount = wardList.size
        // Shows the all-zones text when no zone or ward is picked, or when every zone is picked.
        if(filter.zones.size==0&& filter.wards.size==0){
            selectedZoneNames = getString(R.string.show_all_zones)

        }else if(filter.zones.size==zoneList.size){
            selectedZoneNames = getString(R.string.show_all_zones)

        }else {

            // selectedZoneNames is always empty at this point, so the zone names are built from the
            // selected wards, then from the picked zones.
            if (TextUtils.isEmpty(selectedZoneNames)) {
                var zone: Zone? = null
                zoneChanged = true

                // Each ward's zone is found by a case-insensitive zoneId match.
                // isSubCategoryFiltered marks a zone once it has been named, so each zone name is
                // added only once.
                for (ward in filter.wards) {
                    var z = 0
                    while (z <= zoneList.size - 1) {
                        if (ward.zoneId.equals(zoneList[z].zoneId, ignoreCase = true)) {
                            zone = zoneList[z]
                            break
                        }
                        z++
                    }

                    if ((zone != null) && (!zone.isSubCategoryFiltered)) {
                        selectedZoneNames +=String.format("%s;",  zone.name)
                        zone.isSubCategoryFiltered = true
                    }
                }
            }

            // Picked zones not already named through a ward come next. For example, wards in zone
            // A plus picked zones A and B give A;B;.
            for (selectedZone in filter.zones) {
                for (zone in zoneList) {
                    if (selectedZone.zoneId.equals(zone.zoneId, ignoreCase = true) && !zone.isSubCategoryFiltered) {
                        selectedZoneNames += String.format("%s;", zone.name)
                        zone.isSubCategoryFiltered = true
                    }
                }
            }

            // Drops the trailing separator, so A;B; becomes A;B.
            if (!TextUtils.isEmpty(selectedZoneNames)) {
                selectedZoneNames = selectedZoneNames.substring(0, selectedZoneNames.length - 1)
            }
        }










        zoneView.text = selectedZoneNames
        // The dates are reset before they are shown, so the labels show the values
        // resetDashboardDates sets.
        filter.resetDashboardDates()

        val df = DateFormats.dateFormat
        startDateView.text = df.format(filter.dateStart)
        endDateView.text = df.format(filter.dateEnd)

        departmentCount = UMApp.getApp().dbHelper.getAll(Department::class.java).size
        subDepartmentCount = UMApp.getApp().dbHelper.getAll(SubDepartment::class.java).size




        // Sub-departments of each department, keyed by the department's 1-based position
        val lineItemsHashMap = HashMap<String, List<SubDepartment>>()

        // Each department's sub-departments are queried once here and looked up below by the key j
        // + 1, which matches l.
        val departmentList = UMApp.getApp().dbHelper.getAll(Department::class.java)
        for (l in 1..departmentList.size) {

            val subDepartmentList = UMApp.getApp().dbHelper.getDao(SubDepartment::class.java).queryBuilder().where().eq("parent_id", departmentList[l - 1].departmentId).query()



            lineItemsHashMap.put("" + l, subDepartmentList)


        }





        // The department row is hidden when the database holds no departments and no
        // sub-departments.
        if (departmentCount == 0 && subDepartmentCount == 0) {
            departmentLayout.visibility = View.GONE
        }




        // Shows the all-departments text when nothing is picked, or when every department is
        // picked.
        if (filter.departments.size == 0 && filter.subDepartments.size == 0) {
            selectedDepartmentNames += getString(R.string.show_all_department)
        }else  if( departmentList.size==filter.departments.size){
            selectedDepartmentNames += getString(R.string.show_all_department)

        }else {

            // Otherwise a department is named when it is filtered itself or when at least one of
            // its sub-departments is. The break keeps each name to one entry, and names follow
            // database order, joined by semicolons.
            for (j in departmentList.indices) {
                departmentChanged = true
                if (departmentList[j].isFiltered) {
                    selectedDepartmentNames += departmentList[j].name + ";"
                } else{
                    val subDepartmentList = lineItemsHashMap[(j + 1).toString()]

                    if ((subDepartmentList!!.size > 0)) {

                        for (k in subDepartmentList.indices) {
                            if (subDepartmentList[k].isFiltered) {
                                selectedDepartmentNames += departmentList[j].name + ";"
                                break
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(selectedDepartmentNames)) {
                selectedDepartmentNames = selectedDepartmentNames.substring(0, selectedDepartmentNames.length - 1)
            }




        }
        departmentView.text = selectedDepartmentNames



        // Both calls read state set above: the day count uses the reset dates, and the filter
        // button reads zoneChanged, departmentChanged and the label texts.
        updateDayCount()
        updateFilterButton()
    }

    /**
     * Attaches a sliding menu to this activity, with the filter panel as its secondary menu.
     */
    private fun setupSlidingMenu() {
        val menu = SlidingMenu(this)
        slidingMenu = menu

        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT)
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset)
        slidingMenu.setMode(SlidingMenu.LEFT)

        if (filterView == null) {
            filterView = createFilterView()
        }
        slidingMenu.setSecondaryMenu(filterView)
    }

    /**
     * `type` is sent both as "type" and as "to_date". Any zone list follows the same "all selected
     * means none sent" rule as loadDashboard.
     */
    private fun openComplaintList(type: String, TITLE: String, ismyPending: Boolean, complaintType: String, pendingComplaintType: String, departmentType: String) {
        // Carries the title, flags, type codes, date range and channel to
        // DashboardDepartmentActivity. The type, menu and complaint codes are passed through
        // unchanged.
        val INTENT = Intent(context, DashboardDepartmentActivity::class.java)

        INTENT.putExtra("title", TITLE)
        INTENT.putExtra("is_reset_date_enable", resetDateEnabled)
        INTENT.putExtra("is_date_filter_enable", dateFilterEnabled)
        INTENT.putExtra("type", type)
        INTENT.putExtra("menuType", departmentType)
        INTENT.putExtra("complaint_type", complaintType)
        INTENT.putExtra("pending_complaint_type", pendingComplaintType)
        if (channelId != null)
            INTENT.putExtra("channelID", channelId)


        // Uses the same swap as loadDashboard, so the list receives an ordered range.
        if (dateFilterEnabled) {
            var from = searchFilter.dateStart
            var to = searchFilter.dateEnd
            if (from.after(to)) {
                val temp = from
                from = to
                to = temp
            }
            val dtf = DateFormats.dateQueryFormat
            INTENT.putExtra("fromDate", dtf.format(from))
            INTENT.putExtra("endDate", dtf.format(to))
        }





        val zoneList = ArrayList<String>()
        for (zone in searchFilter.zones) {
            zoneList.add(zone.zoneId)
        }
        for (ward in searchFilter.wards) {
            zoneList.add(ward.wardId)
        }

        if (zoneList.size == zoneCount + wardCount) {

        } else {
            if (zoneList.size > 0) {
                INTENT.putStringArrayListExtra("zoneList", zoneList)
            }
        }





        INTENT.putExtra("to_date", type)
        INTENT.putExtra("from_dashboard", true)
        // Carries ismyPending, which is true for the user's own pending and resolved lists.
        INTENT.putExtra("assigned_to", ismyPending)
        startActivity(INTENT)
    }

    /**
     * Loads only when isNetworkAvailable is false, but always refreshes the filter button so the
     * applied-filter labels match the current flags.
     */
    private fun reloadDashboard() {
        if (!isNetworkAvailable) {
            loadDashboard()
        }
        updateFilterButton()
    }

    private fun openFieldAppHome() {
        val intent = Intent(context, FieldAppHomeScreenActivity::class.java)
        // CLEAR_TOP removes activities above an existing home instance. This screen then finishes.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    /**
     * Called by the picker from selectDate, with a calendar preloaded from the current start or
     * end date. Marks the date as changed when the year, month or day differs, stores the picked
     * date for the row that opened the picker and updates the day count.
     */
    private fun onDatePicked(startDate: Calendar, DATE: View, filter: SearchFilter, picker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        if (startDate.get(Calendar.YEAR) != year) {
            dateChanged = true
        } else if (startDate.get(Calendar.MONTH) != monthOfYear) {
            dateChanged = true
        } else if (startDate.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
            dateChanged = true
        }
        // getInstance keeps the current time of day; only the date fields are replaced.
        val c = Calendar.getInstance()
        c.set(Calendar.YEAR, year)
        c.set(Calendar.MONTH, monthOfYear)
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        val df = DateFormats.dateFormat
        val date = df.format(c.time)

        if (DATE.id == R.id.llStartDate) {
            filter.dateStart = c.time
            startDateView.text = date
        } else if (DATE.id == R.id.llEndDate) {
            // A rejected end date leaves the filter, the label and the day count as they were.
            if (StringUtils.isInvalidEndDate(context, c.time)) {
                return
            }
            filter.dateEnd = c.time
            endDateView.text = date
        }
        // isChanged makes onDrwerClick save the filter and reload when the menu closes.
        if (dateChanged) {
            filter.isChanged = true
        }
        updateDayCount()
    }

    /**
     * Shows the inclusive number of days between the two dates, whichever one comes first.
     */
    private fun updateDayCount() {
        val filter = searchFilter
        try {
            val sdf = DateFormats.dateQueryFormat
            // Formatting and then parsing drops whatever dateQueryFormat does not print, so both
            // dates are compared at that precision.
            val date1 = sdf.parse(sdf.format(filter.dateStart))
            val date2 = sdf.parse(sdf.format(filter.dateEnd))
            val diff = if (date2!!.compareTo(date1) > 0) date2.time - date1.time else date1.time - date2.time
            // Rounding absorbs spans that are not whole days; 23 or 25 hours both round to 1. A
            // start on the 1st and an end on the 3rd give 2, shown as Days: 3.
            val day = Math.round(diff.toDouble() / (24 * 60 * 60 * 1000))

            print("$day days, ")
            dateCountView.text = "Days: " + (day + 1)
        } catch (e: ParseException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Starts from the filter's isDashboardDefault and clears it when a date, zone or department
     * filter is active, or when filterApplied or keepDefault is set. Each active filter also shows
     * its label in the applied-filters row. The result goes into filterDefault and picks the
     * button image.
     */
    private fun updateFilterButton() {
        var def = searchFilter.isDashboardDefault

        if (dateFilterEnabled) {
            // The app-wide isDateChanged replaces the value that onDatePicked set.
            dateChanged = UMApp.getApp().isDateChanged
        }

        if (dateFilterEnabled && dateChanged) {
            (findViewById<View>(R.id.appliedFiltersLayout) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.dateFilterLayout) as LinearLayout).visibility = View.VISIBLE

            val dateFilterView = findViewById<View>(R.id.dateFilterText) as TypefaceTextView
            val fromDate = startDateView.text.toString()
            val toDate = endDateView.text.toString()
            dateFilterView.text = "Date: $fromDate - $toDate"
            def = false
        }

        if (filterApplied) {
            def = false
        }

        if (zoneChanged) {
            (findViewById<View>(R.id.zoneFilterLayout) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.appliedFiltersLayout) as LinearLayout).visibility = View.VISIBLE

            val zoneFilterView = findViewById<View>(R.id.zoneFilterText) as TypefaceTextView
            val zoneLabel = zoneView.text.toString()


            // Spaces and control characters at either end of the label are trimmed.
            zoneFilterView.text = "Zone: " + zoneLabel.trim { it <= ' ' }
            def = false
        }

        if (departmentChanged) {
            (findViewById<View>(R.id.departmentFilterLayout) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.appliedFiltersLayout) as LinearLayout).visibility = View.VISIBLE

            val departmentFilterView = findViewById<View>(R.id.departmentFilterText) as TypefaceTextView

            val departmentLabel = departmentView.text.toString()


            departmentFilterView.text = "Department: " + departmentLabel.trim { it <= ' ' }
            def = false
        }



        if (keepDefault) {
            def = false
        }


        filterDefault = def
        // The default state uses home_filter; any active filter uses home_filter_default.
        val colorId = if (def) R.drawable.home_filter else R.drawable.home_filter_default
        (findViewById<View>(R.id.filterButton) as ImageButton).setImageResource(colorId)
    }


    /**
     * Returns ActivityUtils.showNoInternetIfOffline for this activity; loads start only when it
     * returns false.
     */
    protected val isNetworkAvailable: Boolean
        get() = ActivityUtils.showNoInternetIfOffline(this)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are ignored, including those from the channel picker.
        if (data == null) {
            return
        }

        if (resultCode == 60) {
            val bundle = data.extras
            val selectedZoneData = bundle!!.getString("extra_request")
            zoneView.setText(selectedZoneData)

        }


        // Request code 62 is the department picker's; the channel picker's is 63.
        if (requestCode == 62) {
            val bundle = data.extras
            val selectedData = bundle!!.getString("extra_request")

            // The department picker's extra_request text becomes the department label.
            departmentView.text = selectedData
        }

        // The channel picker saves the picked channels. The dashboard sends one channel id: the
        // one picked channel's, or none (all channels) when several or all are picked.
        if (requestCode == 63) {
            searchFilter.loadIssueChannel()
            channelId = if (searchFilter.issueChannels.size == 1) searchFilter.issueChannels[0].serverId else ""
        }
    }

    /**
     * Closes the filter menu and reloads with the current filter.
     */
    fun onApplyFilterClicked(view: View) {
        slidingMenu.showContent()
        reloadDashboard()
    }

    fun onBeyondSLAClick(view: View) {
        // A count shown as 0 opens nothing; the other count handlers below use the same check.
        if ((findViewById<View>(R.id.beyondSlaCount) as TypefaceTextView).text.toString() == "0") {
            return
        }
        val TITLE = getString(R.string.resolved_complaints)
        openComplaintList("resolved", TITLE, false, "5", "", "2")
    }

    fun onDepartmentClick(view: View) {
        val intent = Intent(this@SdmcDashboardActivity, SelectDepartmentActivity::class.java)
        // The picked department label comes back through onActivityResult under request code 62.
        startActivityForResult(intent, 62)
    }

    /**
     * Toggles the filter menu. Closing it saves the filter and reloads only when the filter's
     * isChanged is set, then clears that flag; opening it shows the secondary menu that holds the
     * filter panel.
     */
    fun onDrwerClick(view: View) {
        if (slidingMenu.isShown && !slidingMenu.isMenuShowing()) {
            slidingMenu.showContent()
        }

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent()

            val app = UMApp.getApp()

            if (app.searchFilter.isChanged) {

                try {
                    app.dbHelper.saveSearchFilter(app.searchFilter)
                } catch (e: SQLException) {
                    // A failed save is only logged, and the reload still runs.
                    Logger.error(e.message)
                }
                reloadDashboard()
                // Cleared after the reload, so closing the menu again without edits does not
                // reload.
                app.searchFilter.isChanged = false

            }
        } else {
            slidingMenu.showSecondaryMenu()
        }
    }

    fun onMyPendingComplaintClick(view: View) {
        if ((findViewById<View>(R.id.userPendingComplaintsCount) as TypefaceTextView).text.toString() == "0") {
            return
        }
        val TITLE = getString(R.string.pending_complaints)
        // Opens the user's own list, so assigned_to is true.
        openComplaintList("assigned", TITLE, true, "", "", "0")
    }

    fun onMyResolvedComplaint(view: View) {
        if ((findViewById<View>(R.id.userResolvedComplaintsCount) as TypefaceTextView).text.toString() == "0") {
            return
        }
        val TITLE = getString(R.string.resolved_complaints)
        openComplaintList("closed", TITLE, true, "", "", "0")
    }

    fun onNextClick(view: View) {
        openFieldAppHome()
    }

    fun onOtherAgencyClick(view: View) {
        if ((findViewById<View>(R.id.otherAgencyCount) as TypefaceTextView).text.toString() == "0") {
            return
        }
        // Opens the agency breakdown with agency_wise_data from the last successful load, plus the
        // date range and the same all-selected zone rule as loadDashboard.
        val INTENT = Intent(context, SdmcDashboardAgencyDataActivity::class.java)
        val TITLE = getString(R.string.pending_complaints)
        INTENT.putExtra("title", TITLE)
        INTENT.putParcelableArrayListExtra("agency_data", dashboardResult.agency_wise_data as ArrayList<out Parcelable>?)
        INTENT.putExtra("is_reset_date_enable", resetDateEnabled)
        INTENT.putExtra("is_date_filter_enable", dateFilterEnabled)
        INTENT.putExtra("type", "assigned")


        if (dateFilterEnabled) {
            var from = searchFilter.dateStart
            var to = searchFilter.dateEnd
            if (from.after(to)) {
                val temp = from
                from = to
                to = temp
            }
            val dtf = DateFormats.dateQueryFormat
            INTENT.putExtra("fromDate", dtf.format(from))
            INTENT.putExtra("endDate", dtf.format(to))
        }

        val zoneList = ArrayList<String>()
        for (zone in searchFilter.zones) {
            zoneList.add(zone.zoneId)
        }

        for (ward in searchFilter.wards) {
            zoneList.add(ward.wardId)
        }

        if (zoneList.size == zoneCount + wardCount) {

        } else {
            if (zoneList.size > 0) {
                INTENT.putStringArrayListExtra("zoneList", zoneList)


                INTENT.putExtra("from_dashboard", true)


                // Counts departments the same way as loadDashboard, except that an empty selection
                // sends no list rather than none.
                var departmentCount = departmentCount

                val departmentList = ArrayList<String>()
                for (department in searchFilter.departments) {
                    try {
                        val childSubDepartments = UMApp.getApp().dbHelper.getDao(SubDepartment::class.java).queryBuilder().where().eq("parent_id", department.departmentId).query()

                        if (childSubDepartments != null && childSubDepartments.size > 0) {
                            departmentCount -= 1

                        } else {
                            departmentList.add(department.departmentId)
                        }
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }

                }
                for (subDepartment in searchFilter.subDepartments) {

                    if (departmentList.contains(subDepartment.departmentId)) {
                    } else {
                        departmentList.add(subDepartment.id)
                    }
                }

                if (departmentList.size == departmentCount + subDepartmentCount) {

                } else {
                    if (departmentList.size > 0) {


                        INTENT.putStringArrayListExtra("departmentList", departmentList)
                    }
                }
            }
        }


        startActivity(INTENT)
    }

    fun onPendingComplaintClick(view: View) {
        if ((findViewById<View>(R.id.pendingComplaintsCount) as TypefaceTextView).text.toString() == "0") {
            return
        }
        // Apart from the zero check, this list opens only for userType 2.
        if (UMApp.getApp().preferences.userType!=2)
            return
        val TITLE = getString(R.string.pending_complaints)
        openComplaintList("pending", TITLE, false, "", "", "0")
    }

    /**
     * Restores the dashboard dates to their reset values and reloads. Hides the date label, and
     * the applied-filters row too when no zone or department filter remains, then saves the
     * filter.
     */
    fun onResetDateSortingClicked(view: View) {
        val filter = UMApp.getApp().searchFilter
        filter.resetDashboardDates()
        val df = DateFormats.dateFormat
        startDateView.text = df.format(filter.dateStart)
        endDateView.text = df.format(filter.dateEnd)
        dateChanged = false
        updateDayCount()
        // loadDashboard reads the in-memory filter, so it already uses the reset dates even though
        // they are saved afterwards.
        loadDashboard()
        if (!zoneChanged && !departmentChanged) {
            (findViewById<View>(R.id.appliedFiltersLayout) as LinearLayout).visibility = View.GONE
        }


        (findViewById<View>(R.id.dateFilterLayout) as LinearLayout).visibility = View.GONE
        try {
            UMApp.getApp().dbHelper.saveSearchFilter(filter)
        } catch (e: SQLException) {
            Logger.error(e.message)
        }
        updateFilterButton()
    }

    /**
     * Clears the picked departments and sub-departments and reloads, then resets the department
     * label, the flag and the dashboard-filtered preference.
     */
    fun onResetDepartmentSortingClicked(view: View) {
        try {
            // A failed reset is logged, and the reload still runs with whatever selection remains.
            UMApp.getApp().searchFilter.resetSelectedDepartmentsSubDepartment()
        } catch (e: Exception) {
            Logger.error(e.message)
            e.printStackTrace()
        }

        loadDashboard()
        if (!dateChanged && !zoneChanged) {
            (findViewById<View>(R.id.appliedFiltersLayout) as LinearLayout).visibility = View.GONE
        }
        departmentView.setText(R.string.show_all_department)

        (findViewById<View>(R.id.departmentFilterLayout) as LinearLayout).visibility = View.GONE
        UMApp.getApp().preferences.setDashboardFiltered(false)
        departmentChanged = false
        updateFilterButton()
    }

    /**
     * Clears the picked zones and wards and reloads, then resets the zone label, the flag and the
     * dashboard-filtered preference.
     */
    fun onResetZoneWardSortingClicked(view: View) {

        try {
            // A failed reset is logged, and the reload still runs with whatever selection remains.
            UMApp.getApp().searchFilter.resetSelectedZoneWards()
        } catch (e: Exception) {
            Logger.error(e.message)
            e.printStackTrace()
        }


        loadDashboard()
        if (!dateChanged && !departmentChanged) {
            (findViewById<View>(R.id.appliedFiltersLayout) as LinearLayout).visibility = View.GONE
        }
        zoneView.setText(R.string.show_all_zones)

        (findViewById<View>(R.id.zoneFilterLayout) as LinearLayout).visibility = View.GONE
        UMApp.getApp().preferences.setDashboardFiltered(false)
        zoneChanged = false
        updateFilterButton()
    }

    fun onResolvedComplaintClick(view: View) {
        if ((findViewById<View>(R.id.resolvedComplaintsCount) as TypefaceTextView).text.toString() == "0") {
            return
        }

        // Apart from the zero check, this list opens only for userType 2.
        if (UMApp.getApp().preferences.userType!=2)
            return

        val TITLE = getString(R.string.resolved_complaints)
        openComplaintList("resolved", TITLE, false, "", "", "0")
    }

    fun onSDMCComplaintClick(view: View) {
        if ((findViewById<View>(R.id.sdmcComplaintsCount) as TypefaceTextView).text.toString() == "0") {
            return
        }
        val TITLE = getString(R.string.pending_complaints)
        openComplaintList("assigned", TITLE, false, "", "sdmc", "0")
    }

    fun onWithinSLAClick(view: View) {
        if ((findViewById<View>(R.id.withinSlaCount) as TypefaceTextView).text.toString() == "0") {
            return
        }
        val TITLE = getString(R.string.resolved_complaints)
        openComplaintList("resolved", TITLE, false, "6", "", "1")
    }

    fun onWithoutSLAClick(view: View) {
        if ((findViewById<View>(R.id.withoutSlaCount) as TypefaceTextView).text.toString() == "0") {
            return
        }
        val TITLE = getString(R.string.resolved_complaints)
        openComplaintList("resolved", TITLE, false, "7", "", "3")
    }

    /**
     * Resets dates, departments, zones and wards together and saves the filter. Hides the
     * applied-filter labels and clears the change flags, then closes the menu and reloads.
     */
    fun resetFilterClick(view: View) {
        val filter = UMApp.getApp().searchFilter
        filter.resetDashboardDates()
        filter.resetSelectedDepartmentsSubDepartment()
        filter.resetSelectedZoneWards()
        val df = DateFormats.dateFormat
        startDateView.text = df.format(filter.dateStart)
        endDateView.text = df.format(filter.dateEnd)
        dateChanged = false
        updateDayCount()

        (findViewById<View>(R.id.appliedFiltersLayout) as LinearLayout).visibility = View.GONE


        (findViewById<View>(R.id.dateFilterLayout) as LinearLayout).visibility = View.GONE
        try {
            UMApp.getApp().dbHelper.saveSearchFilter(filter)
        } catch (e: SQLException) {
            Logger.error(e.message)
        }

        zoneView.setText(R.string.show_all_zones)

        (findViewById<View>(R.id.zoneFilterLayout) as LinearLayout).visibility = View.GONE
        zoneChanged = false

        departmentView.setText(R.string.show_all_department)

        (findViewById<View>(R.id.departmentFilterLayout) as LinearLayout).visibility = View.GONE
        departmentChanged = false
        slidingMenu.showContent()
        // Runs after the flags are cleared, so its updateFilterButton shows the default icon
        // unless the filter or the app still reports a change.
        reloadDashboard()
    }
    fun selectChannel(view: View) {
        val intent = Intent(this@SdmcDashboardActivity, SelectChannnelActivity::class.java)
        // The picked channel is read back in onActivityResult under request code 63.
        startActivityForResult(intent, 63)
    }
    /**
     * Opens a date picker on the current start or end date, depending on which row was tapped; the
     * picked date goes to onDatePicked together with that row.
     */
    fun selectDate(view: View) {
        val calendar = Calendar.getInstance()
        val filter = searchFilter
        // Any other view leaves the picker on today's date.
        if (view.id == R.id.llStartDate) {
            calendar.time = filter.dateStart
            } else if (view.id == R.id.llEndDate) {
            calendar.time = filter.dateEnd
            }

        val listener = DatePickerDialog.OnDateSetListener { picker, year, monthOfYear, dayOfMonth ->
            this@SdmcDashboardActivity.onDatePicked(calendar, view, filter, picker, year, monthOfYear, dayOfMonth)
        }

        val dialog = DatePickerDialog(context, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        dialog.show()
    }

    fun selectRequestType(view: View) {
        val INTENT = Intent(context, RequestTypeActivity::class.java)
        // Request code 0 has no branch in onActivityResult.
        startActivityForResult(INTENT, 0)
    }

    fun selectZone(view: View) {
        val intent = Intent(this@SdmcDashboardActivity, SelectZoneActivity::class.java)
        // The zone picker is started with request code 60.
        startActivityForResult(intent, 60)
    }

    override fun onDestroy() {
        // A load still running when the screen goes keeps its result to itself, so its progress
        // dialog goes with the screen.
        if (::progressDialog.isInitialized && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        super.onDestroy()
    }
}
