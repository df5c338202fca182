/*
 * Shows a list of field inspection reports for a date range, a zone and ward selection and an
 * asset type, and lets the user open one report in detail. onCreate reads the intent extras, then
 * setupToolbar builds the list, the right-hand sliding filter panel and the asset spinner. A
 * spinner choice, closing the filter panel or applying the filter calls loadFieldReports, whose
 * FieldReportTask callback refills the one inspections list that the adapter displays. Filter
 * state lives in the app-wide SearchFilter from UMApp and is saved through its dbHelper. The
 * filterActive flag picks the toolbar filter icon through invalidateOptionsMenu and
 * onPrepareOptionsMenu.
 */
package com.fendevel.smartcity311.activity

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.UMApp
import com.fendevel.smartcity311.model.SearchFilter
import com.fendevel.smartcity311.model.Ward
import com.fendevel.smartcity311.model.Zone
import com.fendevel.smartcity311.network.result.FieldReportResult
import com.fendevel.smartcity311.view.TypefaceTextView
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu

import app.adapter2.FieldReportAdapter
import app.database.DbHelper
import app.task2.ApiTask
import app.task2.FieldReportTask
import app.util.ActivityUtils
import app.util.DateFormats
import app.util.Logger
import app.util.StringUtils
import java.sql.SQLException
import java.text.DateFormat
import java.text.ParseException
import java.util.Calendar

/**
 * Acts as the click listener for adapter rows and as the selection listener for the asset spinner.
 */
class ViewFieldReportJodhpurActivity : AppCompatActivity(), FieldReportAdapter.OnItemClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Set by the date picker when a picked date differs from the current one, and refreshed from
     * UMApp in updateFilterState.
     */
    private var filterChanged = false
    private var filterActive = false
    /**
     * True after loadFieldReports sent only some of the zone and ward ids; it keeps the filter
     * icon in its default state.
     */
    private var zoneWardFiltered = false
    /**
     * Zone and ward totals from the database, set in updateFilterLabels; loadFieldReports compares
     * against their sum to tell "everything selected" from a real subset.
     */
    private var zoneCount = 0
    private var wardCount = 0
    private var selectedWardCount = 0
    private lateinit var searchFilter: SearchFilter
    private var adapter: FieldReportAdapter? = null
    private var actionBarTitle: TextView? = null
    private var assetAdapter: ArrayAdapter<String>? = null
    private var reportTask: FieldReportTask? = null
    private lateinit var context: Context
    private lateinit var slidingMenu: SlidingMenu
    private var filterView: View? = null
    private var startDateView: TypefaceTextView? = null
    private var endDateView: TypefaceTextView? = null
    private var zoneView: TypefaceTextView? = null
    private var dateCountView: TypefaceTextView? = null
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    private var inspections: ArrayList<FieldReportResult.FieldInpectionsBean> = ArrayList()
    private var title: String? = ""
    /**
     * Last submitted search text; an empty or null value counts as no search in updateFilterState.
     */
    private var query: String? = ""
    private var type: String? = ""
    private var assetType: String? = ""

    /**
     * On submit, the text is stored and the data reloaded, and the custom title shows the query,
     * or the extra title when the query is empty.
     */
    private val queryListener: SearchView.OnQueryTextListener =
        object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                this@ViewFieldReportJodhpurActivity.query = query
                refreshData()

                run {
                    if (query.isNotEmpty()) {
                        actionBarTitle!!.text = query
                    } else if (title != null) {
                        actionBarTitle!!.text = title
                    }
                }
                return true
            }

            // Returning false leaves typing to the SearchView's default handling.
            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        }

    /**
     * Blocks the screen with a non-cancelable progress dialog until the task calls back, then
     * sends the filter as request parameters.
     */
    private fun loadFieldReports() {
        val pd = ProgressDialog(context)
        pd.setCanceledOnTouchOutside(false)
        pd.setCancelable(false)
        pd.setMessage(getString(R.string.progress_dialog_please_wait))
        pd.show()
        var date1 = searchFilter.dateStart
        var date2 = searchFilter.dateEnd
        // Dates are swapped so the range is always sent in order, e.g. start the 10th and end the
        // 3rd is sent as the 3rd to the 10th.
        if (date1.after(date2)) {
            val temp = date1
            date1 = date2
            date2 = temp
        }
        val sdf: DateFormat = DateFormats.dateQueryFormat
        val startDateStr = sdf.format(date1)
        val endDateStr = sdf.format(date2)
        // The listener reads the result from the reportTask field, so that field must still hold
        // this task when it fires; if the call did not complete, the dialog closes but the list is
        // left unchanged.
        reportTask = FieldReportTask(context, "",
            ApiTask.ResultListener { completed, _ ->
                val result = reportTask?.result
                if (pd.isShowing) pd.dismiss()
                if (completed) {
                    inspections.clear()
                    inspections.addAll(result!!.fieldInpections)
                    if (inspections.size > 0) {
                        findViewById<RecyclerView>(R.id.rvIssues).visibility = View.VISIBLE
                        findViewById<TypefaceTextView>(R.id.tfNoData).visibility = View.GONE
                        adapter!!.notifyDataSetChanged()
                    } else {
                        findViewById<TypefaceTextView>(R.id.tfNoData).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rvIssues).visibility = View.GONE
                    }
                }
            })
        // The type extra, the fixed "recent" string and the spinner's asset type are passed to
        // these setters as they stand.
        reportTask!!.setZone(type)
        reportTask!!.setFromDate(startDateStr)
        reportTask!!.setToDate(endDateStr)
        reportTask!!.setWard("recent")
        reportTask!!.setStatus(assetType)
        // Ids of selected zones and wards go into one list.
        val photos: ArrayList<String> = ArrayList()
        for (zone in searchFilter.zones) {
            photos.add(zone.zoneId)
        }
        for (ward in searchFilter.wards) {
            photos.add(ward.wardId)
        }
        // When every zone and ward is selected, no list is sent, e.g. 3 zones plus 10 wards gives
        // 13 ids, equal to the total; an empty selection matches neither branch, so nothing is
        // sent and zoneWardFiltered keeps its old value.
        if (photos.size == wardCount + zoneCount) {
            zoneWardFiltered = false
        } else if (photos.size > 0) {
            zoneWardFiltered = true
            reportTask!!.setPhotos(photos)
        }
        // Runs on the thread pool rather than AsyncTask's default serial executor.
        reportTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * The label fields must be set before updateFilterLabels, which dereferences them with !!.
     */
    private fun createFilterView(): View {
        val view = layoutInflater.inflate(R.layout.filter_toilet_inspection, null)
        startDateView = view.findViewById(R.id.tfStartDate)
        endDateView = view.findViewById(R.id.tfEndDate)
        zoneView = view.findViewById(R.id.tfZone)
        dateCountView = view.findViewById(R.id.tfDateCount)
        updateFilterLabels()
        return view
    }

    /**
     * The built-in title is hidden and the custom tvActionBarTitle view shows the title instead.
     */
    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        actionBarTitle = findViewById(R.id.tvActionBarTitle)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        if (title != null) {
            actionBarTitle!!.text = title
        }
        // Must be set before setupSlidingMenu, because building the filter view reads this
        // lateinit field.
        searchFilter = UMApp.getApp().searchFilter

        // Setup Recyclerview
        setupRecyclerView()

        // Setup Filter
        setupSlidingMenu()

        // Setting the adapter leads the spinner to report its first entry, which onItemSelected
        // treats as "no asset type" and clears the list.
        val items = resources.getStringArray(R.array.fixed_assets)
        assetAdapter = ArrayAdapter(context, R.layout.item_spinner_dropdown, R.id.tv_item, items)
        assetAdapter!!.setDropDownViewResource(R.layout.item_spinner)
        val spAssets = findViewById<Spinner>(R.id.spAssets)
        spAssets.onItemSelectedListener = this
        spAssets.adapter = assetAdapter
    }

    /**
     * Resets the selection state, then fills the zone label, the date labels and the day count,
     * and updates the menu icon.
     */
    private fun updateFilterLabels() {
        val allZones: List<Zone> = UMApp.getApp().dbHelper.queryAll(Zone::class.java)
        val allWards: List<Ward> = UMApp.getApp().dbHelper.queryAll(Ward::class.java)

        searchFilter!!.resetSelectedZoneWards()
        val wards: MutableList<Ward> = searchFilter!!.getSelectedWard()
        zoneCount = allZones.size
        wardCount = allWards.size
        var zoneLabel: String? = null
        // "All zones" is shown when nothing is selected or when every zone is selected.
        if (searchFilter!!.getZones().size == 0 && searchFilter!!.getWards().size == 0) {
            zoneLabel = getString(R.string.show_all_zones)
        } else {
            if (searchFilter!!.getZones().size == allZones.size) {
                zoneLabel = getString(R.string.show_all_zones)
            } else {
                var name: String? = ""
                for (ward in wards) {
                    selectedWardCount++
                    if (selectedWardCount == 1) {
                        val wardName: String = ward.name
                    }
                }
                // Each selected ward's zone is found by a case-insensitive id match, and marking
                // the zone subCategoryFiltered adds each zone once, e.g. wards in zones A, A and B
                // give "A;B;".
                if (TextUtils.isEmpty(name)) {
                    for (ward in searchFilter!!.getWards()) {
                        var zone: Zone? = null
                        for (x in allZones.indices) {
                            val candidate: Zone = allZones[x]
                            if (ward.getZoneId().equals(candidate.getZoneId(), ignoreCase = true)) {
                                zone = candidate
                                break
                            }
                        }
                        if (zone != null) {
                            if (!zone.isSubCategoryFiltered()) {
                                name += String.format("%s;", zone.getName())
                                zone.setSubCategoryFiltered(true)
                            }
                        }
                    }
                }

                // remove trailing semicolon
                if (!TextUtils.isEmpty(name)) {
                    // Drops the final semicolon, turning "A;B;" into "A;B".
                    name = name!!.substring(0, name.length - 1)
                }
                zoneLabel = name
            }
        }
        zoneView!!.text = zoneLabel
        // Dates are reset before display, so the labels always show the reset range.
        searchFilter!!.resetDates()
        val dateFormat = DateFormats.dateFormat
        startDateView!!.text = dateFormat.format(searchFilter!!.getDateStart())
        endDateView!!.text = dateFormat.format(searchFilter!!.getDateEnd())
        updateDayCount()
        updateFilterState()
    }

    /**
     * The filter view is built once and reused as the secondary (right-side) menu.
     */
    private fun setupSlidingMenu() {
        slidingMenu = SlidingMenu(this)
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT)
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset)
        slidingMenu.setMode(SlidingMenu.RIGHT)
        if (filterView == null) filterView = createFilterView()
        slidingMenu.setSecondaryMenu(filterView)
    }

    /**
     * Reports are loaded only when online, but the filter icon is updated either way.
     */
    private fun refreshData() {
        val noInternet = ActivityUtils.showNoInternetIfOffline(this)
        if (!noInternet) loadFieldReports()
        updateFilterState()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(RecyclerView.VERTICAL)

        findViewById<RecyclerView>(R.id.rvIssues).layoutManager = layoutManager

        // The activity is passed as the row click listener, which leads to onItemClick.
        adapter = FieldReportAdapter(inspections, context, this)
        findViewById<RecyclerView>(R.id.rvIssues).adapter = adapter
    }

    /**
     * Each date is formatted with the query format and parsed back, dropping whatever that format
     * does not carry, before the absolute difference is taken.
     */
    private fun updateDayCount() {
        try {
            val parsedNow: DateFormat = DateFormats.dateQueryFormat
            val dateOne = parsedNow.parse(parsedNow.format(searchFilter!!.getDateStart()))
            val dateTwo = parsedNow.parse(parsedNow.format(searchFilter!!.getDateEnd()))
            var diff: Long = 0
            diff = if (dateTwo!!.compareTo(dateOne) > 0) (dateTwo.time - dateOne.time) else (dateOne!!.time - dateTwo.time)
            // One day is 86,400,000 ms; a span that crosses a daylight-saving change can be an
            // hour short or long, so the result is rounded to the nearest day.
            val days = Math.round(diff.toDouble() / (24 * 60 * 60 * 1000))
            System.out.print(days.toString() + " days, ")
            // The count is inclusive: equal dates give "Days: 1", the 1st to the 3rd gives 2 + 1 =
            // 3; on any exception the label keeps its old text.
            dateCountView!!.text = "Days: " + (days + 1)
        } catch (e: ParseException) {
            e.printStackTrace()
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    /**
     * filterActive ends up true only when there is no search query, the app reports no filter
     * change and no zone or ward subset was sent; invalidateOptionsMenu then re-runs
     * onPrepareOptionsMenu to swap the icon.
     */
    private fun updateFilterState() {
        filterActive = query == null || TextUtils.isEmpty(query)
        filterChanged = UMApp.getApp().isFilterChanged()
        if (filterChanged) filterActive = false
        if (zoneWardFiltered) filterActive = false
        invalidateOptionsMenu()
    }

    override fun onItemClick(position: Int) {
        val i = Intent(context, FieldReportDetailActivity::class.java)
        // The position indexes the shared inspections list, which holds the adapter's rows.
        i.putExtra("extra.id", inspections[position].id)
        startActivity(i)
    }

    /**
     * Toggles the panel; on closing it, a changed filter is saved, reloaded and then marked
     * unchanged, and a failed save is only logged, so the reload still happens.
     */
    fun btnFilterClicked(v: View?) {
        // The branch below sees the menu state from before this call.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent()
            val app: UMApp = UMApp.getApp()
            if (app.searchFilter.isChanged()) {
                try {
                    app.dbHelper.save(app.searchFilter)
                } catch (e: SQLException) {
                    Logger.error(e.message)
                }
                refreshData()
                app.searchFilter.setChanged(false)
            }
        } else {
            slidingMenu.showSecondaryMenu()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (intent == null) return

        // SELECT ZONES / WARDS ACTIVITY
        if (requestCode == 26) {
            val zones = intent.extras!!.getString("extra_request")
            zoneView!!.setText(zones)
            selectedWardCount = intent.extras!!.getInt("extra_ward_count", 0)
        }
    }

    /**
     * Closes the panel and reloads without saving the filter or checking its changed flag.
     */
    fun onApplyFilterClicked(view: View?) {
        slidingMenu?.showContent()
        refreshData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_field_report_jodhpur)
        // context must be set before setupToolbar, since the adapters are built with it.
        context = this
        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey("title")) title = extras.getString("title")
            if (extras.containsKey("extra.type")) type = extras.getString("extra.type")
        }
        setupToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.view_citizen_issue_tab, menu)
        val searchActionView = MenuItemCompat.getActionView(menu.findItem(R.id.action_search))
        val searchView = searchActionView as SearchView
        // The search item is hidden; onPrepareOptionsMenu relies on the filter item being item 0
        // of this menu.
        menu.findItem(R.id.action_search).isVisible = false
        return true
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (parent!!.id == R.id.spAssets) {
            // Position 0 empties the list without a request; position 1 sends "1" and any later
            // position sends "2".
            if (position == 0) {
                inspections.clear()
                adapter!!.notifyDataSetChanged()
                return
            }
            assetType = if (position == 1) "1" else "2"
            val noInternet = ActivityUtils.showNoInternetIfOffline(this)
            if (!noInternet) loadFieldReports()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home acts as back and still falls through to super; the filter item toggles the
            // panel.
            android.R.id.home -> this.onBackPressed()
            R.id.action_filter -> {
                btnFilterClicked(null)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val filterResId = if ((filterActive)) R.drawable.home_filter else R.drawable.home_filter_default
        menu.getItem(0).setIcon(filterResId)
        return super.onPrepareOptionsMenu(menu)
    }

    @JvmName("selectDate")
    fun selectDate(view: View) {
        val c = Calendar.getInstance()
        // The picker opens on the current start or end date, depending on which row was tapped.
        if (view.id == R.id.llStartDate) c.time = searchFilter.getDateStart() else if (view.id == R.id.llEndDate) c.time =
            searchFilter.getDateEnd()
        val dateSetListener = DatePickerDialog.OnDateSetListener { view2, pYear, pMonth, pDay ->
            if (c[Calendar.YEAR] != pYear) {
                filterChanged = true
            } else if (c[Calendar.MONTH] != pMonth) {
                filterChanged = true
            } else if (c[Calendar.DAY_OF_MONTH] != pDay) {
                filterChanged = true
            }
            // Only the date fields are set, so the new date keeps the current time of day.
            val selectedCalendar = Calendar.getInstance()
            selectedCalendar[Calendar.YEAR] = pYear
            selectedCalendar[Calendar.MONTH] = pMonth
            selectedCalendar[Calendar.DAY_OF_MONTH] = pDay
            val date = selectedCalendar.time
            val displayDate = DateFormats.dateFormat.format(date)
            if (view.id == R.id.llStartDate) {
                searchFilter.setDateStart(date)
                startDateView!!.text = displayDate
            } else if (view.id == R.id.llEndDate) {
                // An end date rejected by StringUtils.isInvalidDate leaves the filter, the label
                // and the day count untouched.
                if (StringUtils.isInvalidDate(context, date)
                ) return@OnDateSetListener
                searchFilter.setDateEnd(date)
                endDateView!!.text = displayDate
            }
            // Marking the shared filter as changed makes btnFilterClicked save it and reload when
            // the panel closes.
            if (filterChanged) searchFilter.setChanged(true)
            updateDayCount()
        }
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]
        val dialog = DatePickerDialog(context, dateSetListener, year, month, day)
        dialog.show()
    }

    @JvmName("selectZone")
    fun selectZone(view: View) {
        val intent = Intent(this, SelectZoneActivity::class.java)
        // Request code 26 is matched in onActivityResult.
        startActivityForResult(intent, 26)
    }

    /**
     * Returns every filter to its default, saves it and reloads; filterActive is recomputed by
     * refreshData through updateFilterState.
     */
    fun showAllIssuesClick(view: View?) {
        filterActive = true
        query = ""
        searchFilter!!.resetDates()
        zoneView!!.setText(R.string.show_all_zones)
        val dateFormat = DateFormats.dateFormat
        startDateView!!.text = dateFormat.format(searchFilter!!.getDateStart())
        endDateView!!.text = dateFormat.format(searchFilter!!.getDateEnd())
        filterChanged = false
        zoneWardFiltered = false

        // clear filter
        try {
            // A failed save here is rethrown and stops the reset, while the later save only logs
            // its failure.
            searchFilter!!.reset(this, false)
            UMApp.getApp().dbHelper.save(UMApp.getApp().searchFilter)
            UMApp.getApp().searchFilter.setChanged(false)
        } catch (e: SQLException) {
            Logger.error(e.message)
            throw RuntimeException(e)
        }
        updateDayCount()

        // Save the filter
        try {
            val db: DbHelper = UMApp.getApp().dbHelper
            db.save(searchFilter)
        } catch (e: SQLException) {
            Logger.error(e.message)
        }

        // Restores the extra title in place of any search text before closing the panel and
        // reloading.
        if (title != null) actionBarTitle!!.text = title
        slidingMenu!!.showContent()
        refreshData()
    }
}
