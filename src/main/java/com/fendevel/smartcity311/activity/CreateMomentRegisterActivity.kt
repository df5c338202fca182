/*
 * Shows a moment registration form. On start it asks the server, through CheckMomentFlagTask,
 * which half of the form applies. It then either shows the out date and time rows, or hides those
 * along with reason and where-to-go and shows the in date and time rows. Date fields are filled
 * through DatePickerHelper, and time fields through TimePickerDialog listeners that write 12-hour
 * text. On submit, the visible rows are checked in a fixed order, then all six field values, the
 * location's latitude and longitude and the registration id from the flag check are sent with
 * CitizenRegistrationTask. Both tasks are kept in fields so their callbacks can read the result
 * from the same instance.
 */
package com.fendevel.smartcity311.activity

import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.content.Context
import android.location.Location
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.dialog.MessageDialog
import com.fendevel.smartcity311.R
import app.task2.ApiTask
import app.task2.CheckMomentFlagTask
import app.task2.CitizenRegistrationTask
import app.util.ActivityUtils
import app.util.DatePickerHelper
import com.fendevel.smartcity311.network.result.CheckMomentFlagResult
import com.fendevel.smartcity311.network.result.SimpleResult
import com.fendevel.smartcity311.view.TypefaceTextView

class CreateMomentRegisterActivity : AppCompatActivity() {
    private var title: String? = null
    /**
     * Read from the "extra.location" extra; submitMoment dereferences it with !!, so the activity
     * must be started with that extra or submission throws.
     */
    private var location: Location? = null
    private lateinit var context: Context
    lateinit var datePicker: DatePickerHelper
    private lateinit var checkMomentFlagTask: CheckMomentFlagTask
    private lateinit var task: CitizenRegistrationTask

    /**
     * Filled from the flag check's moment_registration_id and sent with the submission; stays
     * empty when the check fails or is skipped because the device is offline.
     */
    private var momentRegistrationId: String? = ""

    /**
     * Turns the picked 24-hour time into 12-hour text, zero-padding minutes but not hours: 0:05
     * gives "12:05 am", 12:30 gives "12:30 pm", 15:07 gives "3:07 pm", 9:45 gives "9:45 am".
     * onCreate opens it from the in-time field and button, so it writes back to edtInTime.
     */
    private val outTimeListener = TimePickerDialog.OnTimeSetListener { view, hour, minute ->
        val time = if (hour == 0) {
            if (minute < 10) "${hour + 12}:0$minute am" else "${hour + 12}:$minute am"
        } else if (hour > 12) {
            if (minute < 10) "${hour - 12}:0$minute pm" else "${hour - 12}:$minute pm"

        } else if (hour == 12) {
            if (minute < 10) "${hour}:0$minute pm" else "${hour}:$minute pm"
        } else {
            if (minute < 10) "${hour}:0$minute am" else "${hour}:$minute am"
        }

        findViewById<TypefaceTextView>(R.id.edtInTime).text = time
    }

    /**
     * Same formatting as outTimeListener; onCreate opens it from the out-time field and button, so
     * the text lands in edtOutTime.
     */
    private val inTimeListener = TimePickerDialog.OnTimeSetListener { view, hour, minute ->
        val time = if (hour == 0) {
            if (minute < 10) "${hour + 12}:0$minute am" else "${hour + 12}:$minute am"
        } else if (hour > 12) {
            if (minute < 10) "${hour - 12}:0$minute pm" else "${hour - 12}:$minute pm"

        } else if (hour == 12) {
            if (minute < 10) "${hour}:0$minute pm" else "${hour}:$minute pm"
        } else {
            if (minute < 10) "${hour}:0$minute am" else "${hour}:$minute am"
        }

        findViewById<TypefaceTextView>(R.id.edtOutTime).text = time
    }


    /**
     * Checks fields in a fixed order and returns only the first message found, or an empty string
     * when nothing is missing. A field counts as required only while its row is visible, so the
     * flag check's layout choice decides which checks apply; both the out date and out time checks
     * depend on layoutOutDate being visible.
     */
    private fun validateForm(): String {
        var error = ""
        if (findViewById<LinearLayout>(R.id.layoutOutDate).visibility == View.VISIBLE && findViewById<TypefaceTextView>(
                R.id.edtOutDate
            ).text.toString() == ""
        ) {
            error = "Please select out date"
        } else if (findViewById<LinearLayout>(R.id.layoutOutDate).visibility == View.VISIBLE && findViewById<TypefaceTextView>(
                R.id.edtOutTime
            ).text.toString() == ""
        ) {
            error = "Please select out time"
        } else if (findViewById<LinearLayout>(R.id.layoutReason).visibility == View.VISIBLE && findViewById<EditText>(
                R.id.edtReason
            ).text.toString() == ""
        ) {
            error = "Please enter reason"
        } else if (findViewById<LinearLayout>(R.id.layoutWhereToGo).visibility == View.VISIBLE && findViewById<EditText>(
                R.id.edtWhereToGo
            ).text.toString() == ""
        ) {
            error = "Please enter where to go"
        } else if (findViewById<LinearLayout>(R.id.layoutInDate).visibility == View.VISIBLE && findViewById<TypefaceTextView>(
                R.id.edtInDate
            ).text.toString() == ""
        ) {
            error = "Please select in date"
        } else if (findViewById<LinearLayout>(R.id.layoutInTime).visibility == View.VISIBLE && findViewById<TypefaceTextView>(
                R.id.edtInTime
            ).text.toString() == ""
        ) {
            error = "Please select in time"
        }
        return error
    }

    /**
     * Returns at once when offline, leaving every row at its layout default visibility. The
     * progress dialog cannot be cancelled, so the screen stays blocked until onMomentFlagLoaded
     * dismisses it.
     */
    private fun loadMomentFlag() {
        val isClientOffline = ActivityUtils.showNoInternetIfOffline(this)
        if (isClientOffline) return

        val progressDialog = ProgressDialog(context)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait))
        progressDialog.show()

        val listener = ApiTask.ResultListener { result: Boolean, cancelled: Boolean ->
            onMomentFlagLoaded(
                progressDialog,
                result,
                cancelled
            )
        }
        // Stored in a field because onMomentFlagLoaded reads the result from this same task
        // instance.
        this.checkMomentFlagTask =
            CheckMomentFlagTask(context, "", listener)
        this.checkMomentFlagTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun onMomentFlagLoaded(progressDialog: ProgressDialog, result: Boolean, cancelled: Boolean) {
        // Once the activity is finishing, nothing is touched, not even the progress dialog.
        if (isFinishing) return
        if (progressDialog.isShowing) progressDialog.dismiss()

        // Read before the result check because the failure branch also needs its message.
        val data: CheckMomentFlagResult = this.checkMomentFlagTask.result
        if (result) {
            momentRegistrationId = data.moment_registration_id

            // Punch-out enabled: out date and time shown, in date and time hidden; reason and
            // where-to-go keep their layout visibility.
            if (data.isPunch_out_btn_enabled()) {
                findViewById<LinearLayout>(R.id.layoutOutDate).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutOutTime).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutInDate).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutInTime).visibility = View.GONE
            } else {
                // Otherwise only the in date and time rows stay visible, so validateForm then
                // checks just those two.
                findViewById<LinearLayout>(R.id.layoutReason).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutWhereToGo).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutOutDate).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutOutTime).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutInDate).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutInTime).visibility = View.VISIBLE

            }
        } else {
            val alertDialog = MessageDialog(context)
            alertDialog.setMessageText(data.message)
            if (!isFinishing) alertDialog.show()
        }
    }

    /**
     * Opens DatePickerHelper for the out-date text view; onOutDateButtonClick makes the identical
     * call so the field and its icon behave alike.
     */
    private fun onOutDateClick(view: View) {
        val date = findViewById<TypefaceTextView>(R.id.edtOutDate)
        datePicker.showDialog(
            0,
            date,
            "Select Date"
        )
    }

    private fun onOutDateButtonClick(view: View) {
        val date = findViewById<TypefaceTextView>(R.id.edtOutDate)
        datePicker.showDialog(
            0,
            date,
            "Select Date"
        )
    }

    /**
     * In-date counterpart; onInDateButtonClick makes the same call.
     */
    private fun onInDateClick(view: View) {
        val date = findViewById<TypefaceTextView>(R.id.edtInDate)
        datePicker.showDialog(
            0,
            date,
            "Select Date"
        )
    }

    private fun onInDateButtonClick(view: View) {
        val date = findViewById<TypefaceTextView>(R.id.edtInDate)
        datePicker.showDialog(
            0,
            date,
            "Select Date"
        )
    }

    /**
     * Starts the picker at 12:10 in 12-hour mode with inTimeListener, which writes edtOutTime;
     * onCreate attaches this and onInTimeButtonClick to the out-time field and button.
     */
    private fun onInTimeClick(view: View) {
        val timePickerDialog = TimePickerDialog(this, inTimeListener, 12, 10, false)
        timePickerDialog.show()
    }

    private fun onInTimeButtonClick(view: View) {
        val timePickerDialog = TimePickerDialog(this, inTimeListener, 12, 10, false)
        timePickerDialog.show()
    }


    /**
     * Uses outTimeListener, which writes edtInTime; onCreate attaches this and
     * onOutTimeButtonClick to the in-time field and button.
     */
    private fun onOutTimeClick(view: View) {
        val timePickerDialog = TimePickerDialog(this, outTimeListener, 12, 10, false)
        timePickerDialog.show()
    }

    private fun onOutTimeButtonClick(view: View) {
        val timePickerDialog = TimePickerDialog(this, outTimeListener, 12, 10, false)
        timePickerDialog.show()
    }

    private fun dismissAlert(alertDialog: MessageDialog, view: View) {
        alertDialog.dismiss()
    }

    /**
     * Expects onSubmitClick to have run validateForm first. Builds the request from all six form
     * fields whatever their row visibility, so hidden rows send their current text.
     */
    private fun submitMoment() {
        val isClientOffline = ActivityUtils.showNoInternetIfOffline(this)
        if (isClientOffline) {
            return
        }

        val progressDialog = ProgressDialog(context)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait))
        progressDialog.show()

        val listener = ApiTask.ResultListener { result: Boolean, cancelled: Boolean ->
            onSubmitResult(
                progressDialog,
                result,
                cancelled
            )
        }
        // Stored in a field so onSubmitResult can read the result from this same instance.
        this.task =
            CitizenRegistrationTask(context, "", listener)

        // Set parameters
        task.setName(findViewById<TypefaceTextView>(R.id.edtOutDate).text.toString().trim())
        // Values go to the task setters in form order: out date to setName, out time to setEmail,
        // reason to setMobile, where-to-go to setAddress, in date to setWard, in time to setZone,
        // each trimmed.
        task.setEmail(findViewById<TypefaceTextView>(R.id.edtOutTime).text.toString().trim())
        task.setMobile(findViewById<EditText>(R.id.edtReason).text.toString().trim())
        task.setAddress(findViewById<EditText>(R.id.edtWhereToGo).text.toString().trim())
        task.setWard(findViewById<TypefaceTextView>(R.id.edtInDate).text.toString().trim())
        task.setZone(findViewById<TypefaceTextView>(R.id.edtInTime).text.toString().trim())
        // Throws here, before the task starts, if no location extra was passed.
        task.setLatitude(location!!.latitude)
        task.setLongitude(location!!.longitude)
        // The registration id from the flag check is sent through setPhoto.
        task.setPhoto(momentRegistrationId)
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    }

    /**
     * On success the dialog's OK closes the activity via onResultOkClick; on failure the message
     * is shown with no OK handler set and the form stays open for another try.
     */
    private fun onSubmitResult(progressDialog: ProgressDialog, result: Boolean, cancelled: Boolean) {
        if (isFinishing) return
        if (progressDialog.isShowing) progressDialog.dismiss()

        val data: SimpleResult = this.task.result
        if (result) {
            val alertDialog = MessageDialog(context)
            alertDialog.setMessageText(data.message)
            alertDialog.setOnOkClickListener { view: View -> onResultOkClick(view) }
            if (!isFinishing) alertDialog.show()
        } else {
            val alertDialog = MessageDialog(context)
            alertDialog.setMessageText(data.message)

            if (!isFinishing) alertDialog.show()
        }
    }

    private fun onResultOkClick(view: View) {
        finish()
    }

    // Click listener methods
    fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_moment_register)

        // context and datePicker must be set before loadMomentFlag and any click handler use them.
        context = this
        datePicker = DatePickerHelper(this)

        // Get data from bundle extras
        val extras = intent.extras

        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title")
            }

            if (extras.containsKey("extra.location")) {
                this.location = extras.getParcelable("extra.location")
            }
        }

        // Set initial data
        if (title != null) {
            // A missing or empty title leaves the layout's own title text in place.
            if (title!!.isNotEmpty()) {
                val titleTextView = findViewById<TypefaceTextView>(R.id.txtTitle)
                titleTextView.text = title
            }
        }

        findViewById<TypefaceTextView>(R.id.edtOutDate).setOnClickListener { view ->
            onOutDateClick(
                view
            )
        }

        findViewById<ImageButton>(R.id.btnOutDate).setOnClickListener { view ->
            onOutDateButtonClick(
                view
            )
        }

        findViewById<TypefaceTextView>(R.id.edtInDate).setOnClickListener { view ->
            onInDateClick(
                view
            )
        }

        findViewById<ImageButton>(R.id.btnInDate).setOnClickListener { view ->
            onInDateButtonClick(
                view
            )
        }

        // Each time field and its button open the listener that writes back to that same field, as
        // traced at the two listeners.
        findViewById<TypefaceTextView>(R.id.edtOutTime).setOnClickListener { view ->
            onInTimeClick(
                view
            )
        }

        findViewById<ImageButton>(R.id.btnOutTime).setOnClickListener { view ->
            onInTimeButtonClick(
                view
            )
        }

        findViewById<TypefaceTextView>(R.id.edtInTime).setOnClickListener { view ->
            onOutTimeClick(
                view
            )
        }

        findViewById<ImageButton>(R.id.btnInTime).setOnClickListener { view ->
            onOutTimeButtonClick(
                view
            )
        }

        // Runs last so all views and click listeners exist before its callback changes row
        // visibility.
        loadMomentFlag()
    }

    /**
     * Shows the first validation error in a dialog titled with the app name, whose OK only
     * dismisses it; with no error, the form is submitted.
     */
    fun onSubmitClick(view: View) {
        val error = validateForm()
        if (!TextUtils.isEmpty(error)) {
            val alertDialog = MessageDialog(this)
            alertDialog.setTitle(R.string.app_name)
            alertDialog.setMessageText(error)
            alertDialog.setOnOkClickListener { view ->
                dismissAlert(
                    alertDialog,
                    view
                )
            }
            if (!isFinishing) alertDialog.show()
        } else {
            submitMoment()
        }
    }


}
