/*
 * Loads the leave list in the background and shows it in a RecyclerView, or shows a "no items"
 * text when the result is empty. A right-side sliding panel edits the start and end dates of the
 * shared app SearchFilter, and a toolbar SearchView supplies a query. onCreate reads the intent
 * extras and calls setupToolbar, which wires the list and the filter panel. onResume, a search
 * submit, a reset, the apply button and closing a changed panel all lead to fetchLeaves.
 * fetchLeaves runs a LeaveListTask whose listener refills the shared leaves list that the adapter
 * reads. isFilterDefault, recomputed by updateFilterState, decides which filter icon the menu
 * shows.
 */
package com.fendevel.smartcity311.activity

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.LeaveListAdapter
import app.task2.ApiTask
import app.task2.LeaveListTask
import app.util.ActivityUtils
import app.util.DateFormats
import app.util.Logger
import app.util.StringUtils
import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.UMApp
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity
import com.fendevel.smartcity311.model.SearchFilter
import com.fendevel.smartcity311.network.result.LeaveListResult
import com.fendevel.smartcity311.view.TypefaceTextView
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import java.sql.SQLException
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import app.dialog.MessageDialog
/**
 * Shows the list of leaves, filtered by a date range and a search query.
 */
class ViewLeaveListActivity : AppCompatActivity() {
    /**
     * The adapter holds this same list, so each successful fetch clears and refills it in place
     * rather than replacing it.
     */
    private val leaves = ArrayList<LeaveListResult.LeavesBean>()
    /**
     * The result listener reads the outcome from this field, not from its callback arguments.
     */
    private var leaveTask: LeaveListTask? = null
    private lateinit var leavesAdapter: LeaveListAdapter
    /**
     * Read from the "title" extra; it is shown again whenever the query is empty or the filter is
     * reset.
     */
    private var title: String? = ""
    /**
     * An empty or null query counts as the default filter state, and no status is passed to the
     * task.
     */
    private var searchQuery: String? = ""
    private lateinit var titleView: TextView
    private lateinit var context: Context
    /**
     * onPrepareOptionsMenu reads this to choose the filter icon.
     */
    private var isFilterDefault = false
    /**
     * Both values come from intent extras ("extra.type" and "extra_leave_for") and are passed to
     * the task in fetchLeaves.
     */
    private  var leaveType: String? = ""
    private  var leaveFor: String? = ""

    private lateinit var slidingMenu: SlidingMenu
    /**
     * Nullable so setupSlidingMenu inflates the panel only once and reuses it afterwards.
     */
    private var filterView: View? = null
    private lateinit var startDateView: TypefaceTextView
    private lateinit var endDateView: TypefaceTextView
    private lateinit var daysLayout: LinearLayout
    private lateinit var dayCountView: TypefaceTextView
    /**
     * Set by the date picker when the chosen date differs, and overwritten from the app's
     * isFilterChanged in updateFilterState.
     */
    private var dateChanged = false
    private lateinit var searchFilter: SearchFilter
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing when the activity goes away.
     */
    private var activeProgressDialog: ProgressDialog? = null



    /**
     * A submit stores the query, fetches, and shows the query as the title; an empty query
     * restores the intent title instead.
     */
    private val queryListener: SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            searchQuery = query
            fetchLeavesIfConnected()
            when {
                query.isNotEmpty() -> titleView.text = query
                title != null -> titleView.text = title
            }
            return true
        }

        // Returning false for text changes means only a submit triggers a fetch, not each
        // keystroke.
        override fun onQueryTextChange(newText: String): Boolean = false
    }

    /**
     * Shows a progress dialog that cannot be cancelled, so the user waits for the request. It then
     * orders the dates and formats them with isoDateFormat. Finally it configures a LeaveListTask
     * and starts it on the thread-pool executor.
     */
    private fun fetchLeaves() {
        val progressDialog = ProgressDialog(context)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait))
        progressDialog.show()
        activeProgressDialog = progressDialog

        var dateStart: Date = searchFilter.dateStart
        var dateEnd: Date = searchFilter.dateEnd

        // Query with the earlier date first
        if (dateStart.after(dateEnd)){
            // Example: a start of 10 Mar and an end of 1 Mar are swapped, so 1 Mar is formatted as
            // startDate.
            val tmpdate = dateStart
            dateStart = dateEnd
            dateEnd = tmpdate
        }
        val startDate = DateFormats.isoDateFormat.format(dateStart)
        val endDate = DateFormats.isoDateFormat.format(dateEnd)

        // The listener returns at once if the activity is finishing or destroyed, so it never
        // touches a dead window. isDestroyed exists only from API 17, which is why the version
        // check comes first. After that it dismisses the dialog, and a cancelled task leaves the
        // list unchanged.
        val resultListener =
            ApiTask.ResultListener { success: Boolean, cancelled: Boolean ->
                if (isFinishing || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed) {
                    return@ResultListener
                }
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                if (cancelled) {
                    return@ResultListener
                }
                // Non-null assertion: this listener is only given to the task stored in leaveTask.
                val result = leaveTask!!.result

                // A failure with no error, or with a code other than 104 or 302, changes nothing
                // and shows no message.
                if (!success) {
                    if (result.error != null) {
                        // Code 104: the message is a URL to open in the browser
                        if (result.error.code === 104) {
                            var message = result.error.message
                            if (!message.startsWith("http://") && !message.startsWith("https://")) {
                                message = "http://$message"
                            }
                            val uri = Uri.parse(message)
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } else if (result.error.code === 302) {
                            val dialog = MessageDialog(context)
                            dialog.setMessage(result.error.message)
                            dialog.setOkClickListener(View.OnClickListener {
                                dialog.dismiss()
                                UMApp.getApp().preferences.setLoggedIn(false)
                                val intent = Intent(context, FieldAppHomeScreenActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            })
                            if (!isFinishing) {
                                dialog.show()
                            }
                        }
                    }
                } else {
                    // On success the rows are replaced. The RecyclerView is shown and the adapter
                    // notified only when rows exist; otherwise the "no items" text replaces the
                    // list.
                    leaves.clear()
                    leaves.addAll(result.leaves)

                    if (leaves.isNotEmpty()) {
                        findViewById<View>(R.id.rv0)!!.visibility = View.VISIBLE
                        findViewById<TypefaceTextView>(R.id.tvNoItem)!!.visibility = View.GONE
                        leavesAdapter.notifyDataSetChanged()
                    } else {
                        findViewById<TypefaceTextView>(R.id.tvNoItem)!!.visibility = View.VISIBLE
                        findViewById<View>(R.id.rv0)!!.visibility = View.GONE
                    }
                }
            }

        // The task is configured after the listener exists and before it executes; the query is
        // passed only when it is non-empty.
        leaveTask = LeaveListTask(context, "", resultListener)
        leaveTask!!.setToDate(leaveType)
        leaveTask!!.setEmployeeId(startDate)
        leaveTask!!.setFromDate(endDate)
        leaveTask!!.setLeaveType(leaveFor)
        if (searchQuery != null && !TextUtils.isEmpty(searchQuery)) {
            leaveTask!!.setStatus(searchQuery!!)
        }
        leaveTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * When the search action expands, it refills the SearchView with the current query. The call
     * is posted so it runs after the expansion is handled; both callbacks return true so expand
     * and collapse proceed.
     */
    private class SearchExpandListener internal constructor(private val view: SearchView, private val activity: ViewLeaveListActivity) :
        MenuItemCompat.OnActionExpandListener {

        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            view.post { view.setQuery(activity.searchQuery, false) }
            return true
        }

        override fun onMenuItemActionCollapse(item: MenuItem): Boolean = true
    }

    /**
     * Inflated without a parent and cached in fields, because selectDate, resetFilterClick and
     * updateDayCount write to these views later.
     */
    private fun createFilterView(): View {
        val view = layoutInflater.inflate(R.layout.filter_swachta_survey, null)
        startDateView = view.findViewById(R.id.tfStartDate)
        endDateView = view.findViewById(R.id.tfEndDate)

        daysLayout = view.findViewById(R.id.llDays)
        dayCountView = view.findViewById(R.id.tfDateCount)

        daysLayout.visibility = View.VISIBLE
        updateDateViews()
        return view
    }

    /**
     * searchFilter must be assigned before setupSlidingMenu, because building the panel calls
     * updateDateViews, which reads it.
     */
    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        titleView = findViewById(R.id.tvActionBarTitle)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if (title != null) {
            titleView.text = title
        }
        searchFilter = UMApp.getApp().searchFilter
        setupRecyclerView()
        setupSlidingMenu()

    }

    /**
     * Resets the shared filter's dates first, so the panel is built with the default range. It
     * then writes both labels, the day count and the filter state.
     */
    private fun updateDateViews() {
        searchFilter.resetDates()
        val dateFormat = DateFormats.monthDayYearFormat
        startDateView.text = dateFormat.format(searchFilter.dateStart)
        endDateView.text = dateFormat.format(searchFilter.dateEnd)
        updateDayCount()
        updateFilterState()
    }

    /**
     * The filter view becomes the right-side secondary menu; btnFilterClicked opens it with
     * showSecondaryMenu.
     */
    private fun setupSlidingMenu() {
        slidingMenu = SlidingMenu(this)
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT)
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset)
        slidingMenu.setMode(SlidingMenu.RIGHT)
        if (filterView == null) {
            filterView = createFilterView()
        }
        slidingMenu!!.setSecondaryMenu(filterView)
    }

    /**
     * Skips the fetch when showNoInternetIfOffline returns true, but refreshes the filter state in
     * either case.
     */
    private fun fetchLeavesIfConnected() {
        if (!ActivityUtils.showNoInternetIfOffline(this)) {
            fetchLeaves()
        }
        updateFilterState()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv0)!!.layoutManager = layoutManager
        leavesAdapter = LeaveListAdapter(leaves)
        findViewById<RecyclerView>(R.id.rv0)!!.adapter = leavesAdapter
    }

    /**
     * Round-trips both dates through isoDateFormat so that only the fields that format keeps are
     * compared. It takes the absolute difference in milliseconds and rounds it to whole days, so
     * an hour gained or lost still gives a whole day. Adding one counts both ends: 1 Mar to 5 Mar
     * gives 4, shown as "Days: 5", and the same day shows "Days: 1".
     */
    private fun updateDayCount() {
        try {
            val sdf = DateFormats.isoDateFormat
            val strDate1 = sdf.format(searchFilter.dateStart)
            val date1 = sdf.parse(strDate1)
            val strDate2 =  sdf.format(searchFilter.dateEnd)
            val date2 = sdf.parse(strDate2)
            val difference = if (date2.compareTo(date1) > 0) date2.time - date1.time else date1.time - date2.time
             val days = Math.round(difference.toDouble() / (24 * 60 * 60 * 1000))

            print("$days days, ")
            val dispDate = (days+1).toString()
            dayCountView.text = ("Days: $dispDate")
        } catch (exc: ParseException) {
            exc.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * An empty query means default unless the app reports a filter change, which forces
     * non-default. invalidateOptionsMenu makes onPrepareOptionsMenu swap the icon.
     */
    private fun updateFilterState() {
        isFilterDefault = searchQuery == null || TextUtils.isEmpty(searchQuery)
        dateChanged = UMApp.getApp().isFilterChanged
        if (dateChanged) {
            isFilterDefault = false
        }
        invalidateOptionsMenu()
    }

    /**
     * setupToolbar runs last because it needs the content view and the extras already read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_leave_list)
        context = this
        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title")
            }
            if (extras.containsKey("extra.type")) {
                leaveType = extras.getString("extra.type")
            }
            if (extras.containsKey("extra_leave_for")) {
                leaveFor = extras.getString("extra_leave_for")
            }
        }
        setupToolbar()
    }

    /**
     * Connects the SearchView to the searchable config, the query listener and the expand listener
     * that restores the previous query.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.view_citizen_issue_tab, menu)
        val view = MenuItemCompat.getActionView(menu.findItem(R.id.action_search)) as SearchView
        val searchItem = menu.findItem(R.id.action_search)
        val searchManager =
            getSystemService(Context.SEARCH_SERVICE) as SearchManager
        view.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        view.setOnQueryTextListener(queryListener)
        MenuItemCompat.setOnActionExpandListener(searchItem, SearchExpandListener(view, this@ViewLeaveListActivity))
        return true
    }

    /**
     * Home goes back, the filter item toggles the panel, and any other item is left to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_filter -> {
                btnFilterClicked(null)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Relies on the filter action being the first item of the inflated menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val iconId = if (isFilterDefault) R.drawable.home_filter else R.drawable.home_filter_default
        menu.getItem(0).setIcon(iconId)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Each resume refetches when online, so the list reloads after returning from other screens.
     */
    override fun onResume() {
        super.onResume()
        if (!ActivityUtils.showNoInternetIfOffline(this)) {
            fetchLeaves()
        }
    }

    /**
     * The dialog is dismissed before super.onDestroy so it does not outlive the window.
     */
    override fun onDestroy() {
        if (activeProgressDialog?.isShowing == true) {
            activeProgressDialog?.dismiss()
        }
        activeProgressDialog = null
        super.onDestroy()
    }

    /**
     * Clears the query, resets and saves the filter dates, and restores the title. A SQLException
     * from the save is only logged. The method then closes the panel and refetches;
     * fetchLeavesIfConnected then recomputes isFilterDefault from the app's isFilterChanged.
     */
    fun resetFilterClick(view: View) {
        isFilterDefault = true
        searchQuery = ""
        searchFilter.resetDates()
        val dateFormat = DateFormats.monthDayYearFormat
        startDateView.text = dateFormat.format(searchFilter.dateStart)
        endDateView.text = dateFormat.format(searchFilter.dateEnd)
        dateChanged = false
        updateDayCount()
        try {
            val dbHelper = UMApp.getApp().dbHelper
            dbHelper.saveOrUpdateEntity(searchFilter)
        } catch (e: SQLException) {
            Logger.error(e.message)
        }
        if (title != null) {
            titleView.text = title
        }
        slidingMenu.showContent()
        fetchLeavesIfConnected()
    }

    /**
     * Opens a DatePickerDialog preset to the start or end date, depending on which row was tapped.
     */
    fun selectDate(view: View) {
        val nwDate = Calendar.getInstance()

        when {
            view.id === R.id.llStartDate -> nwDate.time = searchFilter.dateStart
            view.id === R.id.llEndDate -> nwDate.time = searchFilter.dateEnd
        }

        // The picked date is written into a Calendar taken at the current moment, so the time of
        // day stays the current one. The filter's isChanged is set only if the date actually
        // differed. Nothing is fetched here; that happens when the panel is closed or applied.
        val listener = DatePickerDialog.OnDateSetListener { picker, year, monthOfYear, dayOfMonth ->
            when {
                nwDate[Calendar.YEAR] != year -> dateChanged = true
                nwDate[Calendar.MONTH] != monthOfYear -> dateChanged = true
                nwDate[Calendar.DAY_OF_MONTH] != dayOfMonth -> dateChanged = true
            }
            val userDate = Calendar.getInstance()

            userDate[Calendar.YEAR] = year
            userDate[Calendar.MONTH] = monthOfYear
            userDate[Calendar.DAY_OF_MONTH] = dayOfMonth

            val dateFormat = DateFormats.monthDayYearFormat
            val dateStr = dateFormat.format(userDate.time)

            when {
                view.id === R.id.llStartDate -> {
                    searchFilter.setDateStart(userDate.time)
                    startDateView.text = dateStr
                }
                view.id === R.id.llEndDate -> {
                    // An end date that StringUtils.isInvalidDate rejects is dropped without
                    // updating the filter, the label or the count.
                    if (StringUtils.isInvalidDate(context, userDate.time)) {
                        return@OnDateSetListener
                    }
                    searchFilter.setDateEnd(userDate.time)
                    endDateView.text = dateStr
                }
            }

            if (dateChanged) {
                searchFilter.isChanged = true
            }
            updateDayCount()
        }

        val year = nwDate[Calendar.YEAR]
        val month = nwDate[Calendar.MONTH]
        val dayOfMonth = nwDate[Calendar.DAY_OF_MONTH]

        DatePickerDialog(context, listener, year, month, dayOfMonth).show()
    }

    /**
     * The panel state is read before showContent, which would close it. If the panel was open, it
     * is closed, and a changed filter is saved, refetched and its isChanged flag cleared.
     * Otherwise the panel is opened.
     */
    fun btnFilterClicked(view: View?) {
        val menuWasShowing = slidingMenu.isMenuShowing()
        if (slidingMenu.isShown) {
            slidingMenu.showContent()
        }
        if (menuWasShowing) {
            slidingMenu.showContent()
            val app = UMApp.getApp()

            if (app.searchFilter.isChanged) {
                try {
                    app.dbHelper.saveOrUpdateEntity(app.searchFilter)
                } catch (exc: SQLException) {
                    Logger.error(exc.message)
                }
                fetchLeavesIfConnected()
                app.searchFilter.isChanged = false
            }

        } else {
            slidingMenu.showSecondaryMenu()
        }
    }

    /**
     * Closes the panel and refetches whether or not the filter changed.
     */
    fun onApplyFilterClicked(view: View) {
        slidingMenu.showContent()
        fetchLeavesIfConnected()
    }

}
