/*
 * Takes a list of field reports from the launching screen, shows them one per page in a ViewPager,
 * and sends them in one background task together with the location, asset code, asset type and
 * image URL. onCreate reads the intent extras into the fields, then setupPager binds the list to
 * the pager and sets the navigation buttons for the first page. Edits arrive through
 * onFieldChanged, which writes into the same reports list that submitReport later hands to the
 * task. Submit runs JodhpurReportTask behind a blocking progress dialog, and onSubmitResult shows
 * the returned message, going back to the inspection menu only on success.
 */
package com.fendevel.smartcity311.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.adapter2.FieldReportAdapter2
import app.adapter2.ReportPagerAdapter
import app.task2.ApiTask
import app.task2.JodhpurReportTask
import app.util.ActivityUtils
import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.model.JodhpurFieldReportModel
import com.fendevel.smartcity311.network.result.SimpleResult
import com.fendevel.smartcity311.view.TypefaceTextView
import app.dialog.MessageDialog
class CreateFieldReportJodhpur2Activity : AppCompatActivity(),
    FieldReportAdapter2.FieldReportListener {
    /**
     * Assigned only in setupPager, so reading it before onCreate has run throws.
     */
    private lateinit var adapter: ReportPagerAdapter
    private lateinit var context: Context
    /**
     * Replaced on each submit; onSubmitResult reads the result from whichever task was created
     * last.
     */
    private lateinit var task: JodhpurReportTask

    /**
     * This value and the next two stay empty when their extra is missing, and they are still sent
     * that way.
     */
    private var assetsCode: String = ""
    private var assetsType: String = ""
    private var imageUrl: String = ""
    /**
     * Stays null without the "extra.location" extra, so both coordinates are then passed to the
     * task as null.
     */
    private var location: Location? = null
    /**
     * onCreate may replace this list before setupPager runs, so the adapter is built from the
     * final list; onFieldChanged changes its elements in place.
     */
    private var reports = ArrayList<JodhpurFieldReportModel>()

    // Shows the previous, next and submit buttons depending on the current page
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, f: Float, i2: Int) {
            // While scrolling, position is the page on the left of the swipe. Submit is visible in every
            // branch. With a single report, both Previous and Next are hidden.
            if (position == 0 && reports.size > 1) {
                findViewById<TypefaceTextView>(R.id.tvSubmit).visibility = View.VISIBLE
                findViewById<TypefaceTextView>(R.id.tvPrevious).visibility = View.GONE
                findViewById<TypefaceTextView>(R.id.tvNext).visibility = View.VISIBLE
            } else if (position == 0 && reports.size == 1) {
                findViewById<TypefaceTextView>(R.id.tvSubmit).visibility = View.VISIBLE
                findViewById<TypefaceTextView>(R.id.tvPrevious).visibility = View.GONE
                findViewById<TypefaceTextView>(R.id.tvNext).visibility = View.GONE
            } else if (position == reports.size - 1) {
                findViewById<TypefaceTextView>(R.id.tvSubmit).visibility = View.VISIBLE
                findViewById<TypefaceTextView>(R.id.tvNext).visibility = View.GONE
                findViewById<TypefaceTextView>(R.id.tvPrevious).visibility = View.VISIBLE
            } else {
                findViewById<TypefaceTextView>(R.id.tvPrevious).visibility = View.VISIBLE
                findViewById<TypefaceTextView>(R.id.tvNext).visibility = View.VISIBLE
                findViewById<TypefaceTextView>(R.id.tvSubmit).visibility = View.VISIBLE
            }
        }

        // Applies the same rules as onPageScrolled. With 3 reports, position 1 shows all three
        // buttons and position 2 hides Next; with an empty list, size - 1 is -1, so position 0
        // falls through to the last branch and shows all three.
        override fun onPageSelected(position: Int) {
            val size = reports.size
            if (position == 0 && reports.size > 1) {
                findViewById<TypefaceTextView>(R.id.tvSubmit).visibility = View.VISIBLE
                findViewById<TypefaceTextView>(R.id.tvPrevious).visibility = View.GONE
                findViewById<TypefaceTextView>(R.id.tvNext).visibility = View.VISIBLE
            } else if (position == 0 && reports.size == 1) {
                findViewById<TypefaceTextView>(R.id.tvSubmit).visibility = View.VISIBLE
                findViewById<TypefaceTextView>(R.id.tvPrevious).visibility = View.GONE
                findViewById<TypefaceTextView>(R.id.tvNext).visibility = View.GONE
            } else if (position == reports.size - 1) {
                findViewById<TypefaceTextView>(R.id.tvSubmit).visibility = View.VISIBLE
                findViewById<TypefaceTextView>(R.id.tvNext).visibility = View.GONE
                findViewById<TypefaceTextView>(R.id.tvPrevious).visibility = View.VISIBLE
            } else {
                findViewById<TypefaceTextView>(R.id.tvPrevious).visibility = View.VISIBLE
                findViewById<TypefaceTextView>(R.id.tvNext).visibility = View.VISIBLE
                findViewById<TypefaceTextView>(R.id.tvSubmit).visibility = View.VISIBLE
            }
        }

        override fun onPageScrollStateChanged(i: Int) {
        }
    }

    /**
     * Called by the task when it finishes; if the activity is finishing, nothing happens, not even
     * dismissing the progress dialog.
     */
    private fun onSubmitResult(
        activity: CreateFieldReportJodhpur2Activity,
        dialog: ProgressDialog,
        success: Boolean,
        isAuthenticationError: Boolean
    ) {
        if (!isFinishing) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            // The server message is shown for both outcomes, so the task must have stored a result
            // before calling back.
            val result: SimpleResult = task.getResult()
            if (success) {
                val dialog = MessageDialog(context)
                dialog.setMessage(result.getMessage())
                // Only the success dialog has an OK action; the failure dialog leaves the user on
                // this screen to try again.
                dialog.setOkListener { view -> navigateToMenu(activity, view) }
                if (!isFinishing) {
                    dialog.show()
                    return
                }
                return
            }
            val dialog2 = MessageDialog(context)
            dialog2.setMessage(result.getMessage())
            if (!isFinishing) {
                dialog2.show()
            }
        }
    }

    private fun navigateToMenu(activity: CreateFieldReportJodhpur2Activity, view: View) {
        val intent = Intent(context, FieldInspectionMenuJodhpurActivity::class.java)
        // CLEAR_TOP removes any activities above an existing menu instance, and finish() ends this
        // screen in either case.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    private fun setupPager() {
        adapter = ReportPagerAdapter(supportFragmentManager, reports)
        findViewById<ViewPager>(R.id.bucketName).adapter = adapter
        findViewById<ViewPager>(R.id.bucketName).currentItem = 0
        // Deferred until the view has been laid out, because setting currentItem before the
        // listener is added raises no page event, so the buttons would keep their layout defaults.
        findViewById<ViewPager>(R.id.bucketName).post {
            pageChangeListener.onPageSelected(findViewById<ViewPager>(R.id.bucketName).currentItem)
        }
        findViewById<ViewPager>(R.id.bucketName).addOnPageChangeListener(pageChangeListener)
    }

    private fun submitReport() {
        // Goes ahead only when the helper returns false; otherwise nothing is sent and no dialog
        // is shown.
        if (!ActivityUtils.showNoInternetIfOffline(this)) {
            val dialog = ProgressDialog(context)
            dialog.setCanceledOnTouchOutside(false)
            // Touch and back cannot close the dialog, so it stays up until onSubmitResult
            // dismisses it.
            dialog.setCancelable(false)
            dialog.setMessage(getString(R.string.progress_dialog_please_wait))
            dialog.show()
            task = JodhpurReportTask(context, "", ApiTask.ResultListener { success, isAuthenticationError ->
                this@CreateFieldReportJodhpur2Activity.onSubmitResult(
                    this@CreateFieldReportJodhpur2Activity,
                    dialog,
                    success,
                    isAuthenticationError
                )
            })
            // JodhpurReportTask carries the six values in its own field order: fix, asset and photo.
            task.setFromDate(location?.latitude?.toString())
            task.setToDate(location?.longitude?.toString())
            task.setWard(assetsCode)
            task.setZone(assetsType)
            task.setReports(reports)
            task.setStatus(imageUrl)
            // Runs on the shared thread pool with an empty argument array; all inputs reach the
            // task through the setters above.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arrayOfNulls<String>(0))
        }
    }

    fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_field_report_jodhpur2)
        context = this
        // Each extra is read only if its key is present, so a missing key leaves the field default
        // in place.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("title")) {
                setTitle(getIntent().getExtras().getString("title"))
            }
            if (getIntent().getExtras().containsKey("extra_assets_code")) {
                assetsCode = getIntent().getExtras().getString("extra_assets_code")
            }
            if (getIntent().getExtras().containsKey("extra_assets_type")) {
                assetsType = getIntent().getExtras().getString("extra_assets_type")
            }
            if (getIntent().getExtras().containsKey("extra_image_url")) {
                imageUrl = getIntent().getExtras().getString("extra_image_url")
            }
            if (getIntent().getExtras().containsKey("extra.location")) {
                location = getIntent().getExtras().getParcelable("extra.location")
            }
            if (getIntent().getExtras().containsKey("extra_data")) {
                reports = getIntent().getExtras()
                    .getSerializable("extra_data") as ArrayList<JodhpurFieldReportModel>
            }
        }
        // Uses the activity title, which is the "title" extra when one was given.
        findViewById<TypefaceTextView>(R.id.tvTitle).setText(title)
        setupPager()
    }

    /**
     * ViewPager clamps the index, so tapping Next on the last page stays on that page.
     */
    fun onNextClick(view: View) {
        findViewById<ViewPager>(R.id.bucketName).setCurrentItem(
            findViewById<ViewPager>(
                R.id.bucketName
            ).currentItem + 1, true
        )
    }

    /**
     * At page 0 the index -1 is clamped to 0, so the tap has no effect.
     */
    fun onPreviousClick(view: View) {
        findViewById<ViewPager>(R.id.bucketName).setCurrentItem(
            findViewById<ViewPager>(
                R.id.bucketName
            ).currentItem - 1, true
        )
    }

    fun onSubmitClick(view: View) {
        submitReport()
    }

    /**
     * The argument named int is the report index and position is the row within that report's
     * data; value selects the field, and any other value is ignored. getData()!! throws if a
     * report has no data list.
     */
    override fun onFieldChanged(int: Int, position: Int, value: String, editText: String) {
        if (value == "remarks") {
            reports.get(int).getData()!!.get(position).remark=editText
        } else if (value == "description") {
            reports.get(int).getData()!!.get(position).description=editText
        }
    }
}
