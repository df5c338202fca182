/*
 * Collects a leave request and sends it to the server. Two spinners hold the leave-for and
 * leave-type choices. Child activities return the zone, ward, department, officer and document
 * through onActivityResult, matched by request code. Date pickers fill startDate and endDate.
 * These callbacks write shared fields that validateForm and submitLeave read later. Zone must come
 * before ward, and zone, ward and department before the officer picker; the start date must come
 * before the end date. On submit, SimpleRequestTask3 runs on the thread pool behind a modal
 * progress dialog, and its result dialog finishes the screen when OK is pressed.
 */
package com.fendevel.smartcity311.activity

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.fieldapp.SingleDepartmentSelectionActivity
import com.fendevel.smartcity311.network.result.InnerUser
import app.dialog.MessageDialog
import kotlinx.android.synthetic.main.activity_create_leave.*
import app.task2.SimpleRequestTask3
import app.util.ActivityUtils
import app.util.DateFormats
import app.util.FilePathResolver
import java.util.Calendar
import java.util.Date

class CreateLeaveActivity : AppCompatActivity(), android.widget.AdapterView.OnItemSelectedListener {

    /**
     * Only the date picker callback sets these, after its order checks. submitLeave formats them,
     * but validateForm checks the label text instead.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null

    private lateinit var context: Context
    /**
     * Comes from the officer picker result. It is cleared whenever a new zone is picked, so an
     * officer found under an earlier zone is not kept.
     */
    private var selectedOfficer: InnerUser? = null
    /**
     * An empty string means "not chosen" for selectWard, caltaLix and validateForm. Picking a zone
     * empties wardId again.
     */
    private var zoneId = ""
    private var wardId = ""
    /**
     * Nullable because it is read with Bundle.getString; every check uses isNullOrEmpty.
     */
    private var departmentId: String? = ""
    private lateinit var leaveTypeAdapter: ArrayAdapter<String>
    private lateinit var leaveForAdapter: ArrayAdapter<String>
    /**
     * Both are created only in submitLeave. onDestroy checks isInitialized before touching the
     * dialog, and the task is a field so its own callback can read leaveTask.simpleResult.
     */
    private lateinit var leaveTask: SimpleRequestTask3
    private lateinit var progressDialog: ProgressDialog
    /**
     * Stays empty until a document path is resolved; validateForm blocks submission while it is
     * empty.
     */
    private var filePath = ""


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_leave)

        context = this

        // The title extra is optional; without it txtTitle shows the activity's default title.
        val extras = intent.extras
        extras?.let {
               if (it.containsKey("title")) {
                   title = it.getString("title")
               }
        }
        txtTitle.text = title

        setupSpinners()
    }

    /**
     * Index 0 of each spinner is treated as "no choice" by validateForm and onItemSelected.
     */
    private fun setupSpinners() {

        leaveTypeAdapter = ArrayAdapter(
            this,
            R.layout.item_spinner_dropdown,
            R.id.tv_item,
            resources.getStringArray(R.array.leave_types)
        )
        leaveTypeAdapter.setDropDownViewResource(R.layout.item_spinner)
        spLeaveType.adapter = leaveTypeAdapter

        leaveForAdapter = ArrayAdapter(
            this,
            R.layout.item_spinner_dropdown,
            R.id.tv_item,
            resources.getStringArray(R.array.leave_for)
        )
        leaveForAdapter.setDropDownViewResource(R.layout.item_spinner)
        // Only the leave-for spinner gets the listener, so changing the leave type never shows or
        // hides the zone section.
        spLeaveFor.onItemSelectedListener = this
        spLeaveFor.adapter = leaveForAdapter
    }

    fun selectZone(view: android.view.View) {

        // Request code 60 is read back in onActivityResult, which also resets the ward and
        // officer.
        startActivityForResult(Intent(context, SingleZoneSelectionActivity::class.java), 60)
    }

    fun selectWard(view: android.view.View) {

        // The ward list needs a zone, so the picker is opened only with a zoneId to pass along.
        if (zoneId.isEmpty()) {
            MessageDialog(context).apply {
                setMessage(getString(R.string.alert_please_select_zone))
                if (!this@CreateLeaveActivity.isFinishing) {
                    show()
                }
            }
        } else {
            val intent = Intent(context, SingleWardSelectionActivity::class.java)
            intent.putExtra("extra_zone_id", zoneId)
            startActivityForResult(intent, 61)
        }
    }

    fun selectDepartment(view: android.view.View) {

        val intent = Intent(context, SingleDepartmentSelectionActivity::class.java)
        // The current departmentId is passed only when one has already been chosen.
        if (!TextUtils.isEmpty(departmentId)) {
            intent.putExtra("department_id", departmentId)
        }
        startActivityForResult(intent, 62)
    }

    /**
     * Checks zone, ward and department in that order and shows a dialog for the first one missing.
     * Otherwise it opens the officer picker with the department id and the trimmed zone and ward
     * label text, under request 101.
     */
    fun caltaLix(view: android.view.View) {

        when {
            zoneId.isEmpty() -> {
                MessageDialog(context).apply {
                    setMessage(getString(R.string.alert_please_select_zone))
                    if (!this@CreateLeaveActivity.isFinishing) {
                        show()
                    }
                }
            }
            wardId.isEmpty() -> {
                MessageDialog(context).apply {
                    setMessage(getString(R.string.alert_please_select_ward))
                    if (!this@CreateLeaveActivity.isFinishing) {
                        show()
                    }
                }
            }
            departmentId.isNullOrEmpty() -> {
                MessageDialog(context).apply {
                    setMessage(getString(R.string.alert_please_select_department))
                    if (!this@CreateLeaveActivity.isFinishing) {
                        show()
                    }
                }
            }
            else -> {
                val intent =
                        Intent(context, SelectSingleOfficerActivity::class.java)
                intent.putExtra("EXTRA_DEPARTMENT_ID", departmentId)
                intent.putExtra("extra_zone_name", tvSelectZone.text.toString().trim())
                intent.putExtra("extra_ward_name", tvSelectWard.text.toString().trim())
                startActivityForResult(intent, 101)
            }
        }
    }

    fun selectDate(view: android.view.View) {

        // An end date can only be checked against a start date, so the end picker stays closed
        // until a start exists.
        if (view.id == R.id.tvSelectEndDate && startDate == null) {
            MessageDialog(context).apply {
                setMessage("Please select start date first.")
                if (!this@CreateLeaveActivity.isFinishing) {
                    show()
                }
            }
            return
        }
        // The dialog opens on today's date. Inside the callback a fresh Calendar keeps the current
        // time of day and replaces only the year, month and day.
        var calendar = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, dayOfMonth ->
            calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val date = DateFormats.monthDayYearFormat.format(calendar.time)
            // The clicked view decides which date is being picked
            when (view.id) {
                R.id.tvSelectStartDate -> {
                    // A start on a later day than the end already picked is refused like an end
                    // before the start, and leaves the previous startDate and its label unchanged.
                    if (endDate != null && DateFormats.isoDateFormat.format(calendar.time) > DateFormats.isoDateFormat.format(endDate)) {
                        MessageDialog(context).apply {
                            setMessage("The end date should be after the start date.")
                            if (!this@CreateLeaveActivity.isFinishing) {
                                show()
                            }
                        }
                        return@DatePickerDialog
                    }
                    startDate = calendar.time
                    tvSelectStartDate.text = date
                }
                R.id.tvSelectEndDate -> {
                    // The Date comparison includes the time of day. Example: start picked at 10:00
                    // for 5 March, then end picked at 10:01 for 5 March. startDate.after(endDate)
                    // is false, so a same-day end is accepted.
                    if (isEndBeforeStart(context, calendar.time)) {
                        return@DatePickerDialog
                    }
                    endDate = calendar.time
                    tvSelectEndDate.text = date
                }
            }
        }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
    }

    /**
     * Relies on startDate being set; selectDate guarantees this for the end view. It shows its own
     * dialog, and true means the caller must reject the date.
     */
    fun isEndBeforeStart(context: Context?, endDate: Date): Boolean {
        if (startDate!!.after(endDate)) {
            MessageDialog(context).apply {
                setMessage("The end date should be after the start date.")
                if (!this@CreateLeaveActivity.isFinishing) {
                    show()
                }
            }
            return true
        }
        return false
    }

    fun onSubmitClick(view: android.view.View) {

        // An empty string from validateForm means the form passed.
        val errorMessage = validateForm()
        if (errorMessage.isNotEmpty()) {
            MessageDialog(context).apply{
                setMessage(errorMessage)
                if (!this@CreateLeaveActivity.isFinishing) {
                    show()
                }
            }
        } else {
            submitLeave()
        }
    }

    /**
     * Returns the first failing rule's message, or "" when all pass. The zone, ward, department
     * and officer rules apply only while llZone is visible. The dates are checked through their
     * label text.
     */
    private fun validateForm(): String {

            return when {
                spLeaveFor.selectedItemPosition == 0 -> "Please select leave For"
                spLeaveType.selectedItemPosition == 0 -> "Please select leave type"
                llZone.visibility == android.view.View.VISIBLE && zoneId.isEmpty() -> getString(R.string.alert_please_select_zone)
                llZone.visibility == android.view.View.VISIBLE && wardId.isEmpty() -> getString(R.string.alert_please_select_ward)
                llZone.visibility == View.VISIBLE && departmentId.isNullOrEmpty() -> getString(R.string.alert_please_select_department)
                llZone.visibility == View.VISIBLE && selectedOfficer == null -> "Please select officer"
                tvSelectStartDate.text.trim().isEmpty() -> "Please select start date"
                tvSelectEndDate.text.trim().isEmpty() -> "Please select end date"
                filePath.isEmpty() -> "Please upload leave permission"
                else -> ""
            }
        }

    private fun submitLeave() {

        // When offline, it returns before any dialog or task is created.
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return
        }
        // A non-cancelable dialog keeps the user from submitting twice while the request runs.
        progressDialog = ProgressDialog(context)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait))
        progressDialog.show()
        leaveTask = SimpleRequestTask3(context, "") { success, _ ->
                // After the screen was recreated (the device turned) the result touches no dialog;
                // onDestroy closes the progress dialog.
                if (this.isFinishing || this.isDestroyed) {
                return@SimpleRequestTask3
            }
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            // Shows the server message on success and the error message on failure. Either way,
            // pressing OK finishes the screen.
            val simpleResult = leaveTask.simpleResult
            MessageDialog(context).apply {
                setMessage(if (success) simpleResult.message else simpleResult.error.message)
                setOnOkClickListener { finish() }
                if (!this@CreateLeaveActivity.isFinishing) {
                    show()
                }
            }
        }

        // The spinners send the display text of the chosen item, not its index.
        leaveTask.setLeaveType(spLeaveType.selectedItem.toString())
        leaveTask.setFromDate(DateFormats.isoDateFormat.format(startDate))
        leaveTask.setToDate(DateFormats.isoDateFormat.format(endDate))
        leaveTask.setLeaveDocument(filePath)
        leaveTask.setLeaveFor(spLeaveFor.selectedItem.toString())
        // The officer is only sent when one was chosen
        if (selectedOfficer != null) {
            // userId is left unset when no officer was chosen, for example when llZone is
            // hidden.
            leaveTask.setUserId(selectedOfficer!!._id)
        }
        // Sent even when llZone is hidden, so it is whatever was last picked or the initial empty
        // string.
        leaveTask.setDepartmentId(departmentId)
        // Runs on the shared thread pool instead of AsyncTask's default serial executor.
        leaveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun onUploadDocClick(view: android.view.View?) {

            val mimeTypes = arrayOf("image/*", "application/pdf")
            val pickerIntent: Intent
            pickerIntent = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                Intent(Intent.ACTION_PICK)
            } else {
                Intent(Intent.ACTION_GET_CONTENT)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                pickerIntent.type = "*/*"
                pickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            } else {
                // Joins the accepted types into one "a|b" type string
                var mime_ = ""
                for (mime in mimeTypes) {
                    mime_ += "$mime|"
                }
                mime_ = mime_.substring(0, mime_.length - 1)
                pickerIntent.type = mime_
            }
            startActivityForResult(pickerIntent, 94)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // A result with no data is ignored for every request code.
        if (data == null) {
            return
        }

            // A new zone invalidates the earlier ward and officer, so their ids and labels are
            // reset.
            if (requestCode == 60 && resultCode == RESULT_OK) {
                tvSelectZone.text = "${data.extras!!["extra_zone_name"]}"
                tvSelectWard.text = getString(R.string.select_ward)
                txtOfficer.text = getString(R.string.select_officer)
                zoneId = "${data.extras!!["extra_zone_id"]}"
                wardId = ""
                selectedOfficer = null
            } else if (requestCode == 61 && resultCode == RESULT_OK) {
                tvSelectWard.text = "${data.extras!!["extra_ward_name"]}"
                wardId = "${data.extras!!["extra_ward_id"]}"
            } else if (requestCode == 62) {
                val extras = data.extras!!
                // Each key is applied only if present, so a result without a department keeps the
                // earlier choice.
                if (extras.containsKey("department_id")) {
                    departmentId = extras.getString("department_id")
                }
                if (extras.containsKey("department_name")) {
                    tvSelectDepartment.text = extras.getString("department_name")
                }
            } else if (requestCode == 101) {
                val extras = data.extras!!
                if (extras.containsKey("extra_data")) {
                    selectedOfficer = extras.getSerializable("extra_data") as InnerUser?
                    txtOfficer.text = "${selectedOfficer!!.first_name} ${selectedOfficer!!.last_name}"
                }
            } else if (requestCode == 94 && resultCode == RESULT_OK) {
                try {
                    val fileUri = data.data
                    if (fileUri != null) {
                        // If getRealPath throws, the assignment never happens and the earlier
                        // filePath stays.
                        filePath = FilePathResolver.getRealPath(context, fileUri)
                        Log.e("path", "===$filePath")
                        if (filePath != null) {
                            // Takes the text after the last slash: "/storage/x/leave.pdf" gives
                            // fromIndex 11 and "leave.pdf". With no slash, lastIndexOf gives -1,
                            // fromIndex is 0 and the whole path is shown.
                            val fromIndex: Int = filePath.lastIndexOf("/") + 1
                            val fileName: String = filePath.substring(fromIndex)

                            txtFileName.setText(fileName)
                        } else {
                            Toast.makeText(context, "Can't access this file.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }catch (e:Exception) {
                    e.printStackTrace()
                    Toast.makeText(context, "Can't access this file.", Toast.LENGTH_SHORT)
                            .show()
                }
            }
    }

    override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {

        // Position 0 is ignored, so choosing it leaves llZone as it was.
        if(position == 0) return
        if(parent!!.id == R.id.spLeaveFor) {
            // Only position 2 of the leave-for list shows the zone section; every other non-zero
            // position hides it and with it the zone, ward, department and officer rules in
            // validateForm.
            if(position == 2) {
                llZone.visibility = android.view.View.VISIBLE
            }else{
                llZone.visibility = android.view.View.GONE
            }
        }
    }

    override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {

        TODO("Not yet implemented")
    }

    override fun onDestroy() {
        // A leave still being sent when the screen goes keeps its result to itself, so its
        // progress dialog goes with the screen.
        if (::progressDialog.isInitialized && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        super.onDestroy()
    }
}
