/*
 * Shows the subcategory questions for one night-round category, lets the user attach a photo,
 * tracks the device location and submits the answers as a report. onCreate reads the launch
 * extras, loads the subcategories for the parent category from the local database and attaches
 * each one's option names before handing the list to the adapter. Location updates start in
 * onResume and stop in onPause, and each fix is reverse-geocoded into address. onDoneClick runs
 * validate and then submitReport, which fills a NightRoundReportTask and opens follow-up dialogs
 * or screens depending on the task's callback flag and the result's error code.
 */
package com.fendevel.smartcity311.fieldapp.nightRound.activity

import fieldapp.nightround.adapter.NightRoundSubCategoryAdapter
import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.gson.Gson
import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.UMApp
import com.fendevel.smartcity311.activity.CamActivity
import com.fendevel.smartcity311.dialogs.LocationDialog
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity
import com.fendevel.smartcity311.model.RequestType
import com.fendevel.smartcity311.model.RequestTypeOptions
import com.fendevel.smartcity311.model.SubRequestType
import com.fendevel.smartcity311.model.Ward
import com.fendevel.smartcity311.model.Zone
import com.fendevel.smartcity311.network.result.NightRoundReportResult
import com.j256.ormlite.dao.Dao
import androidx.core.content.ContextCompat
import app.database.DbHelper
import app.databinding.NightRoundSubcategoryBinding2
import app.dialog.MessageDialog
import app.task.NightRoundReportTask
import app.util.ActivityUtils
import app.util.NetworkUtils
import app.util.StringUtils
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices

/**
 * MissingPermission is suppressed because requestLocationUpdates checks the location permissions
 * itself before it asks for updates.
 */
@SuppressLint("DefaultLocale", "MissingPermission")
class NightRoundSubCategoryActivity : FragmentActivity() {
    var lastLocation: Location? = null
    var address: String? = null
    /**
     * Kept as a field so the completion callback can read the result from the same task instance
     * it belongs to.
     */
    private var nightRoundTask: NightRoundReportTask? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * When true, a successful submission shows the server message and returns home, instead of
     * offering to add another problem.
     */
    private var withoutMoreTak = false
    private var reportId: String? = null
    private var dutyId: String = ""
    /**
     * Stays empty unless a parent category was passed in; it is the key for the subcategory query
     * in onCreate.
     */
    private var parentCategoryId: String = ""
    private var parentCategory: RequestType? = null
    var zone: Zone? = null
        private set
    var ward: Ward? = null
        private set
    private var title: String=""
    /**
     * Passed on as the "title" extra when the user chooses to add another problem.
     */
    var titleTmp: String=""
        private set
    private var subCategories: List<SubRequestType> = emptyList()
    /**
     * Counts the image views currently added. The photo area opens the camera only while this is
     * below 1.
     */
    var photoCount: Int = 0
    /**
     * This code is matched in onActivityResult to pick up the path of the captured photo.
     */
    var requestCode = 333
        private set
    private lateinit var locationCallback: LocationCallback
    private lateinit var locationRequest: LocationRequest
    private var fusedLocationClient: FusedLocationProviderClient? = null
    lateinit var binding: NightRoundSubcategoryBinding2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NightRoundSubcategoryBinding2.inflate(layoutInflater)
        setContentView(binding.root)

        // Each extra is optional. The non-null assertions throw only when a key is present but
        // holds null.
        if (intent.extras != null) {
            val bundle = intent.extras!!
            if (bundle.containsKey("title")) {
                this.title = bundle.getString("title")!!
            }

            if (bundle.containsKey("titletmp")) {
                this.titleTmp = bundle.getString("titletmp")!!
            }

            if (bundle.containsKey("report_id")) {
                this.reportId = bundle.getString("report_id")!!
            }

            if (bundle.containsKey("dutyId")) {
                this.dutyId = bundle.getString("dutyId")!!
            }

            if (bundle.containsKey("parent_cat")) {
                this.parentCategory = (bundle.getSerializable("parent_cat") as RequestType?)!!
                parentCategoryId = parentCategory?.categoryId.toString()
            }

            if (bundle.containsKey("selectedZone")) {
                zone = (bundle.getSerializable("selectedZone") as Zone?)!!
            }

            if (bundle.containsKey("selectedWard")) {
                ward = (bundle.getSerializable("selectedWard") as Ward?)!!
            }

            if (bundle.containsKey("withoutMoreTak")) {
                // Read through the intent rather than the bundle, but it uses the same extras and
                // the same false default.
                this.withoutMoreTak = intent.getBooleanExtra("withoutMoreTak", false)
            }
        }
        binding.headerCategory.text = title

        //populate category
        subCategories = UMApp.getApp()
            .dbHelper
            .queryByFields(
                SubRequestType::class.java,
                DbHelper.singleEntryMap("parent_cat_id", parentCategoryId)
            )
        // For each subcategory, this queries RequestTypeOptions where parent_cat_id is the
        // subcategory's categoryId and cat_id is its subCategoryId, then stores the option names
        // on it. A subcategory with no matching rows gets an empty list.
        for (i in subCategories.indices) {
            val alRegCat = UMApp.getApp().dbHelper.getDao<Dao<RequestTypeOptions, *>, RequestTypeOptions>(
                RequestTypeOptions::class.java
            )
                .queryBuilder().where()
                .eq("parent_cat_id", subCategories[i].categoryId)
                .and()
                .eq("cat_id", subCategories[i].subCategoryId).query()

            val arrList = ArrayList<String>()
            for (j in alRegCat.indices) {
                arrList.add(alRegCat[j].name)
            }
            subCategories[i].options = arrList
        }
        // The adapter gets this activity and the filled list. Its selectedAnswers are later read
        // by validate and by submitReport.
        binding.adapter =
            NightRoundSubCategoryAdapter(
                this,
                subCategories,
                binding.recyclerView
            )
        var verticalDecoration = DividerItemDecoration(
            binding.recyclerView
                .context, DividerItemDecoration.VERTICAL
        )
        binding.recyclerView.addItemDecoration(verticalDecoration)

        // Only one photo is allowed. With none attached, this opens CamActivity for an image with
        // gallery picking enabled; otherwise it shows the photo-limit dialog with the limit
        // formatted as 1.
        binding.frameLayout.setOnClickListener {
            if (photoCount < 1) {
                val intent = Intent(this, CamActivity::class.java)
                intent.putExtra("type", CamActivity.TYPE_IMAGE)
                intent.putExtra(
                    "extra.is.show.gallery",
                    true
                )
                startActivityForResult(intent, requestCode)
            } else {
                val alertDialog = MessageDialog(this)
                alertDialog.setTitle(R.string.photo_limit)
                alertDialog.setMessage(
                    String.format(
                        getString(R.string._msg_photo),
                        1
                    )
                )
                alertDialog.setOnPositiveClickListener { v ->
                    alertDialog.dismiss()
                }
                alertDialog.show()
            }
        }
        // This must run in onCreate so that the lateinit request and callback exist before
        // onResume and onPause use them.
        setupLocationUpdates()
    }

    fun onBackClick(view: View) {
        finish()
    }

    /**
     * Stops at the first failing check: offline, then a validation error shown in a dialog, and
     * only then is the report submitted.
     */
    fun onDoneClick(view : View) {
        if (ActivityUtils.showNoInternetIfOffline(this))
            return

        val error: String = validate()
        if (!TextUtils.isEmpty(error)) {
            val dialog = MessageDialog(this)
            dialog.setMessage(error)
            dialog.show()
            return
        }
        submitReport()
    }

    /**
     * Returns the first error message, or an empty string when everything passes. The checks run
     * in order: no answers selected, any selected answer null or empty, no geocoded address. For
     * example, two selections where the second answer is "" give index 1 and the answer alert.
     */
    private fun validate(): String{
        if (binding.adapter?.selectedAnswers!!.isEmpty()){
            return getString(R.string.alert_please_select_category)
        }
        val selectedAnswers = binding.adapter?.selectedAnswers!!
        val index = selectedAnswers.indexOfFirst { it.answer.isNullOrEmpty() }
        if (index > -1)
            return getString(R.string.alert_please_select_answer)
        if (address.isNullOrEmpty())
            return getString(R.string.alert_valid_location_issue)

        return ""
    }

    @SuppressLint("InflateParams")
    private fun addImageView(path: String) {
        var layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(20, 0, 20, 0)
        layoutParams.gravity = Gravity.RIGHT

        val layoutInflater = this.baseContext.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater

        val newView = layoutInflater.inflate(R.layout.layout_imageview, null)
        val imageView = newView.findViewById<View>(R.id.imageView) as ImageView
        imageView.setImageURI(Uri.parse(path))
        // The image takes the count before the increment and the button takes the count after it
        // minus one, so both get the same value. The first photo gives ids 0 and 0 and leaves
        // photoCount at 1.
        imageView.id = photoCount
        incrementPhotoCount()
        val imageButton = newView.findViewById<View>(R.id.imageButton) as ImageButton
        imageButton.id = photoCount - 1
        imageButton.setOnClickListener {
            // The parent is the LinearLayout the view was added to. Removing the view and
            // decrementing the count lets the camera open again.
            val owner = newView.parent as LinearLayout
            owner.removeView(newView)
            photoCount--
            Log.d("Arraycount",imageButton.id.toString())
            // Only the button whose id is 0 triggers resetDescription with an empty path.
            if (imageButton.id.toString() == "0") {
                resetDescription("")
            }
            checkPhotoLimit(photoCount)
        }
        newView.layoutParams = layoutParams
        binding.linearLayout.addView(newView, 0)
    }

    /**
     * Shows the photo-limit dialog only when the count passed in is above 5, for example on the
     * sixth photo.
     */
    private fun checkPhotoLimit(photoCount: Int) {
        if (photoCount > 5) {
            val alertDialog = MessageDialog(this)
            alertDialog.setTitle(R.string.photo_limit)
            alertDialog.setMessageResource(R.string.msg_photo)
            alertDialog.setOnPositiveClickListener { dismissAlert(alertDialog, it) }
            alertDialog.show()
        }
    }

    private fun incrementPhotoCount() {
        // Pre-increment, so the limit check sees the new count.
        checkPhotoLimit(++photoCount)
    }

    fun resetDescription(path: String) {
    }

    private fun dismissAlert(alertDialog: MessageDialog, view: View) {
        alertDialog.dismiss()
    }

    /**
     * Only results for this.requestCode are handled. The location-settings result (code 99) is
     * ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            this.requestCode -> {
                // A missing result intent, as when the camera screen is closed without a result,
                // adds nothing. A result without "extra.path" throws at the assertions.
                if (data == null) return
                val extras = data.extras
                val filePath = extras!!.getString("extra.path")

                addImageView(filePath!!)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // If location services are off, this opens LocationDialog, but it still goes on to request
        // updates.
        if (!StringUtils.isLocationEnabled(this)) {
            startActivityForResult(Intent(this, LocationDialog::class.java), 99)
        }
        // Updates are requested on every resume and removed again in onPause.
        requestLocationUpdates()
    }

    override fun onPause() {
        super.onPause()
        // This stops delivery while paused, so the callback does not keep geocoding in the
        // background.
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    private fun setupLocationUpdates() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Asks for high-accuracy fixes about every 10 seconds (10000 ms), with the fastest
        // interval also 10000 ms.
        locationRequest = LocationRequest().apply {
            interval = 10000
            fastestInterval = 10000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                if (locationResult.locations.size > 0) {
                    // Uses the last location in the batch. The others in the same delivery are
                    // dropped.
                    val location = locationResult.locations[locationResult.locations.size-1]
                    if (location != null) {
                        Log.e("MarkAttendanceLucknow", "onLocationResult: "+location.latitude+", "+location.longitude)
                        lastLocation = location

                        try {
                            val gcd = Geocoder(this@NightRoundSubCategoryActivity)
                            val addresses: List<Address>?
                            addresses = gcd.getFromLocation(
                                lastLocation!!.latitude,
                                lastLocation!!.longitude, 1
                            )
                            if (addresses != null && addresses.isNotEmpty()) {
                                address = addresses[0].getAddressLine(addresses[0].maxAddressLineIndex)
                                addresses[0].countryName

                                Log.e("==>>", "" + address)

                            }
                        } catch (e: Exception) {
                            // A failed geocoder lookup is only logged. lastLocation is already
                            // updated, and address keeps its previous value, which stays null if
                            // no lookup has ever succeeded.
                            e.printStackTrace()
                        }
                    }
                }

            }
        }

    }

    private fun requestLocationUpdates() {
        // Either fine or coarse permission is enough. With neither, no updates arrive, address
        // stays null and validate blocks submission.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            fusedLocationClient?.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
        }
    }

    /**
     * Builds the report from the current activity state and runs it in the background. It returns
     * silently when there is no network.
     */
    fun submitReport() {
        if (!NetworkUtils.isNetworkAvailable())
            return

        // The dialog cannot be cancelled by touch or back, so the user waits until the callback
        // dismisses it.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.setCancelable(false)
        progressDialog!!.setMessage(getString(R.string.progress_dialog_message))

        progressDialog!!.setCancelable(false)
        progressDialog!!.show()

        // The callback dismisses the progress dialog first, then chooses a path based on the first
        // flag and the result's error code.
        nightRoundTask = NightRoundReportTask(this) { error: Boolean, isSuccess: Boolean ->
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            val result: NightRoundReportResult = nightRoundTask!!.result
            Log.e("NightRoundSubCategory", "checkIsOfficeLocation: "+ Gson().toJson(result))

            // When the flag is false, the result's error decides what happens. Codes other than
            // 104 and 302 show nothing.
            if (!error) {
                if (result.error != null) {
                    if (result.error.code == 104) {
                        // The error message carries a link to open in the browser
                        var url = result.error.message;
                        if (!url.startsWith("http://")) {
                            if (!url.startsWith("https://")) {
                                url = "http://$url";
                            }
                        }
                        val browse = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(browse)
                    } else if (result.error.code == 302) {
                        // Skips showing a dialog on an activity that is already finishing, since
                        // such a dialog has no valid window.
                        if (isFinishing)
                            return@NightRoundReportTask
                        val dialog = MessageDialog(this)
                        dialog.setMessage(result.error.message)
                        dialog.setOnPositiveClickListener { view: View ->
                            dialog.dismiss()
                            val myIntent: Intent
                            // Clears the logged-in flag before sending the user to the home screen
                            // with NEW_TASK and CLEAR_TOP, then finishes this screen.
                            UMApp.getApp().appPreferences.setLoggedIn(false)
                            myIntent = Intent(this@NightRoundSubCategoryActivity, FieldAppHomeScreenActivity::class.java)
                            myIntent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                            startActivity(myIntent)
                            finish()
                        }
                        dialog.show()
                    }
                } else {
                    // Reached when the flag is false and the result has no error. It shows a fixed
                    // network-error message.
                    if (isFinishing)
                        return@NightRoundReportTask
                    val dialog = MessageDialog(this)
                    dialog.setHeading(getString(R.string.app_name))
                    dialog.setMessage("Unable to get location, due to network error.")
                    dialog.show()
                }
            } else {
                // When the flag is true and more problems are allowed, the user is asked whether
                // to add another problem.
                if (!withoutMoreTak) {
                    val dialog = MessageDialog(this)
                    dialog.setHeading(getString(R.string.app_name))
                    dialog.setMessage("Do you want to add another problem?")
                    dialog.setPositiveText(R.string.yes)
                    dialog.setNegativeText(R.string.no)
                    dialog.setShowCancel(true)
                    dialog.setOnPositiveClickListener { view: View ->
                        dialog.dismiss()
                        val mIntent = Intent(
                            this,
                            NightRoundCategoryActivity::class.java
                        )
                        mIntent.putExtra(
                            "title",
                            titleTmp
                        )

                        if (zone != null)
                            mIntent.putExtra("selectedZone", zone)
                        if (ward != null)
                            mIntent.putExtra("selectedWard", ward)

                        // The returned night_inspection_id is passed as report_id, so the next
                        // category screen can send it with its own report. Zone and ward are
                        // forwarded only when set.
                        mIntent.putExtra("report_id", result.night_inspection_id)
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(mIntent)
                    }
                    dialog.setNegativeListener { v: View ->
                        finish()
                        // "No" finishes this screen and starts the home screen in a fresh task,
                        // clearing the existing back stack.
                        startActivity(Intent(this, FieldAppHomeScreenActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    }
                    dialog.show()
                } else {
                    val alertDialog = MessageDialog(this)
                    alertDialog.setHeading(getString(R.string.app_name))
                    // When no more problems are allowed, this shows the server's message, and OK
                    // returns to the home screen in a fresh task.
                    alertDialog.setMessage(result.message)
                    alertDialog.setPositiveText(R.string.ok)
                    alertDialog.setOnPositiveClickListener { v: View ->
                        alertDialog.dismiss()
                        finish()
                        startActivity(Intent(this, FieldAppHomeScreenActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    }
                    alertDialog.show()
                }
            }
        }


        // Every input is set on the task before it starts. The location and address are whatever
        // the location callback last stored.
        nightRoundTask!!.setLocation(lastLocation)
        nightRoundTask!!.setCategoryId(parentCategory?.get_id())
        nightRoundTask!!.setAddress(address)
        nightRoundTask!!.setZoneId(zone?.zoneId)
        nightRoundTask!!.setZoneName(zone?.name)
        nightRoundTask!!.setWardId(ward?.wardId)
        nightRoundTask!!.setWardName(ward?.name)
        nightRoundTask!!.setCategoryName(parentCategory?.name)
        nightRoundTask!!.setReportId(reportId)
        nightRoundTask!!.setDutyId(dutyId)
        // The same selectedAnswers list that validate checked is sent as the answers.
        nightRoundTask!!.setAnswers(binding.adapter!!.selectedAnswers)
        // Before Honeycomb, execute is used. On later versions the task goes to the thread-pool
        // executor, so it is not queued behind other AsyncTasks on the serial default executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            nightRoundTask!!.execute()
        } else {
            nightRoundTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }
}
