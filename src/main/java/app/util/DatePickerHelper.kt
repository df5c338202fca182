/*
 * Opens a themed date picker that starts from the date already shown in a text view, with bounds
 * chosen by a numeric id, and writes the picked date back into that view. showDialog parses the
 * view's text and builds and shows the dialog. The dialog's callback goes to onDateSet, which
 * formats the date and passes the same string to the listener if the second constructor supplied
 * one.
 */
package app.util

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.view.TypefaceTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DatePickerHelper {
    private var listener: DateSelectedListener? = null
    /**
     * The text view and the listener both get strings in this day-month-year pattern, and
     * showDialog parses dashes in the same order, so changing the pattern breaks reopening a
     * filled view.
     */
    private val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
    private var dialog: DatePickerDialog? = null
    private val context: Context

    interface DateSelectedListener {
        fun onDateSelected(date: String)
    }

    /**
     * This constructor won't send any callback to the preceding view.
     *
     * @param context - mandatory
     */
    constructor(context: Context) {
        this.context = context
    }

    constructor(context: Context, listener: DateSelectedListener?) {
        this.context = context
        this.listener = listener
    }

    fun getListener(): DateSelectedListener? {
        return listener
    }

    fun showDialog(id: Int, textView: TypefaceTextView, title: String?) {
        var calendar: Calendar? = Calendar.getInstance()
        // An empty view leaves the calendar at today.
        if (textView.text.toString() != "") {
            try {
                // the text is expected as "dd-MM-yyyy", optionally followed by a time part
                val dateTimeArr = textView.text.toString().split(" ").toTypedArray()
                // Only the first space-separated token is read. Its middle field minus one becomes
                // the zero-based Calendar month, so "03" gives index 2. Fewer than three fields or
                // a non-numeric part throws, and the catch falls back to today.
                val dateArr = dateTimeArr[0].split("-").toTypedArray()
                calendar!![Calendar.YEAR] = dateArr[2].toInt()
                calendar[Calendar.MONTH] = dateArr[1].toInt() - 1
                calendar[Calendar.DAY_OF_MONTH] = dateArr[0].toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                calendar = Calendar.getInstance()
            }
        }
        dialog = DatePickerDialog(context, R.style.DatePickerDialogTheme,
                DatePickerDialog.OnDateSetListener { datePicker, year, month, day -> onDateSet(datePicker, year, month, day, textView) },
                calendar!!.get(Calendar.YEAR), calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH])
        // Id 0 allows dates from one second ago onward. Id 1 caps at eighteen years before now,
        // minus one second, and id 2 caps at now. Id 5 allows from one second ago up to 58 days
        // ahead, and id 6 starts 365 days ahead. Any other id, such as 3, leaves the picker
        // unbounded.
        when (id) {
            0 -> dialog!!.datePicker.minDate = System.currentTimeMillis() - 1000
            1 -> {
                val eighteenYearsAgo = Calendar.getInstance()
                eighteenYearsAgo.add(Calendar.YEAR, -18)
                dialog!!.datePicker.maxDate = eighteenYearsAgo.timeInMillis - 1000
            }
            2 -> dialog!!.datePicker.maxDate = System.currentTimeMillis()
            4 -> {
                dialog!!.datePicker.maxDate = System.currentTimeMillis()
                // Besides capping at now, this clicks the first touchable child of the picker
                // before the dialog is shown.
                dialog!!.datePicker.touchables[0].performClick()
            }
            5 -> {
                val c = Calendar.getInstance()
                c.add(Calendar.DAY_OF_MONTH, 58)
                dialog!!.datePicker.minDate = System.currentTimeMillis() - 1000
                dialog!!.datePicker.maxDate = c.timeInMillis - 1000
            }
            6 -> {
                val c = Calendar.getInstance()
                c.add(Calendar.DAY_OF_MONTH, 365)
                dialog!!.datePicker.minDate = c.timeInMillis - 1000
            }
        }
        dialog!!.show()
    }

    private fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int, textView: TypefaceTextView) {
        val calendar = Calendar.getInstance()
        // The indexed set calls Calendar.set(year, month, day), and the picker already gives the
        // month zero-based as Calendar expects.
        calendar[year, month] = day
        textView.text = dateFormat.format(calendar.time)
        if (getListener() != null) {
            getListener()!!.onDateSelected(dateFormat.format(calendar.time))
        }
    }
}
