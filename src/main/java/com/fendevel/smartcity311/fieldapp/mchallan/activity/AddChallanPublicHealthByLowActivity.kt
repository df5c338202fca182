/*
 * Runs the second page of a challan form, where the officer ticks offence actions, enters a fine
 * for each, adds a remark and chooses to pay now or appear later. The challan arrives as a
 * serializable extra, and initViews binds the views and fills them from it. Ticking a box in
 * onCommonCheckClick adds or removes an entry in selectedChallans and attaches a FineTextWatcher
 * to that box's fine field. Each watcher sums every fine field into the total field, whose own
 * watcher copies the text into challan.charged_amt. Next and Save-as-draft both run validateInput,
 * then saveChallanData either sends the challan on to the preview, to page three or back to the
 * caller, or, for a draft, leaves the screen to store it as JSON in the database. Views that the
 * nested watcher reads sit in the companion object, so onRestart and onDestroy rebind or release
 * them when more than one instance of this screen exists.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat as ColorCompat
import com.google.gson.Gson
import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.UMApp
import com.fendevel.smartcity311.model.MChallan
import com.fendevel.smartcity311.model.MChallanAMC
import com.fendevel.smartcity311.view.TypefaceEditText
import com.fendevel.smartcity311.view.TypefaceTextView
import java.sql.SQLException
import java.util.Date
import app.dialog.ConfirmDialog2
import app.dialog.MessageDialog

/**
 * Holds one challan being edited, plus its dialogs. Clicks on the littering box are routed through
 * onClick and onCommonCheckClick, which share the lastActionId rule.
 */
class AddChallanPublicHealthByLowActivity : AppCompatActivity(),
    View.OnClickListener {
    private var etRemark: EditText? = null
    private var toolbar: Toolbar? = null
    private var tvActionBarTitle: TextView? = null
    private var llChallanFine: LinearLayout? = null
    private var radioGroupChallanFine: RadioGroup? = null
    private var tvSaveDraft: TypefaceTextView? = null
    private var tvNext: TypefaceTextView? = null
    private var ivDivider3: ImageView? = null
    private var ivPage3: ImageView? = null
    /**
     * Zero means no littering click yet. After cbLittering is clicked it holds that id, and every
     * later action click or onClick first unticks that box.
     */
    private var lastActionId = 0
    private var challan: MChallan? = null
    /**
     * True only when the intent carried "Draft_data". initViews then rebuilds the challan from its
     * extraData JSON before filling the form.
     */
    private var draftMode = false
    private val gson: Gson = Gson()
    /**
     * Keyed by the fine field's view id, so each field has at most one watcher. attachFineWatcher
     * replaces the watcher and unticking removes it.
     */
    private val fineWatchers = HashMap<Int, FineTextWatcher>()

    /**
     * Removing any earlier watcher first keeps a field from being watched twice when populateForm
     * runs again or a box is ticked again. Two watchers would both recompute the total on each
     * keystroke.
     */
    private fun attachFineWatcher(edFine: TypefaceEditText) {
        fineWatchers.remove(edFine.id)?.let { edFine.removeTextChangedListener(it) }
        val watcher = FineTextWatcher(edFine)
        fineWatchers[edFine.id] = watcher
        edFine.addTextChangedListener(watcher)
    }

    private var llFine: RelativeLayout? = null
    private var draftDialog: ConfirmDialog2? = null
    private var confirmDialog: MessageDialog? = null

    /**
     * initViews dereferences challan, so the intent must carry "Draft_data" or "PreviewData".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_mchallan_amc_swmrules_form_2)
        val bundle = intent.extras
        if (bundle != null && bundle.containsKey("Draft_data")) {
            challan = bundle.getSerializable("Draft_data") as MChallan;
            draftMode = true
        }
        // If both extras are present, this assignment runs second, so the preview challan wins.
        // draftMode stays true, so initViews still loads from that challan's extraData.
        if (bundle != null && bundle.containsKey("PreviewData")) {
            challan = bundle.getSerializable("PreviewData") as MChallan

        }
        initViews(savedInstanceState)
    }

    override fun onRestart() {
        super.onRestart()
        // A second instance of this screen (opened from the preview's edit) rebinds the shared
        // views to its own and releases them when destroyed, so this one takes back those its
        // handlers read.
        if (radioPayNow !== findViewById<View>(R.id.radioPayNow)) {
            // Only the fields read by FineTextWatcher and by the radio handlers are taken back.
            // resetTextColors finds the checkboxes through actionLayout's children, so the
            // cbAction fields are not needed for that.
            radioPayNow = findViewById<RadioButton>(R.id.radioPayNow)
            radioPayLater = findViewById<RadioButton>(R.id.radioPayLater)
            actionLayout = findViewById<LinearLayout>(R.id.llAction)
            etFine1 = findViewById<TypefaceEditText>(R.id.etFine1)
            etFine2 = findViewById<TypefaceEditText>(R.id.etFine2)
            etFine3 = findViewById<TypefaceEditText>(R.id.etFine3)
            etFine4 = findViewById<TypefaceEditText>(R.id.etFine4)
            etFine5 = findViewById<TypefaceEditText>(R.id.etFine5)
            etFine6 = findViewById<TypefaceEditText>(R.id.etFine6)
            etFine7 = findViewById<TypefaceEditText>(R.id.etFine7)
            etFine8 = findViewById<TypefaceEditText>(R.id.etFine8)
            etFine9 = findViewById<TypefaceEditText>(R.id.etFine9)
            etFine10 = findViewById<TypefaceEditText>(R.id.etFine10)
            etFine11 = findViewById<TypefaceEditText>(R.id.etFine11)
            etFine12 = findViewById<TypefaceEditText>(R.id.etFine12)
            etFine13 = findViewById<TypefaceEditText>(R.id.etFine13)
            etFine14 = findViewById<TypefaceEditText>(R.id.etFine14)
            etFine15 = findViewById<TypefaceEditText>(R.id.etFine15)
            etFine16 = findViewById<TypefaceEditText>(R.id.etFine16)
            etFine17 = findViewById<TypefaceEditText>(R.id.etFine17)
            etFine18 = findViewById<TypefaceEditText>(R.id.etFine18)
            etFine19 = findViewById<TypefaceEditText>(R.id.etFine19)
            etFine20 = findViewById<TypefaceEditText>(R.id.etFine20)
            etFine21 = findViewById<TypefaceEditText>(R.id.etFine21)
            etFine22 = findViewById<TypefaceEditText>(R.id.etFine22)
            etFine23 = findViewById<TypefaceEditText>(R.id.etFine23)
            etFine24 = findViewById<TypefaceEditText>(R.id.etFine24)
            etFine25 = findViewById<TypefaceEditText>(R.id.etFine25)
            etFine26 = findViewById<TypefaceEditText>(R.id.etFine26)
            etFine27 = findViewById<TypefaceEditText>(R.id.etFine27)
            etFine28 = findViewById<TypefaceEditText>(R.id.etFine28)
            etFine29 = findViewById<TypefaceEditText>(R.id.etFine29)
            etFine30 = findViewById<TypefaceEditText>(R.id.etFine30)
            etFine31 = findViewById<TypefaceEditText>(R.id.etFine31)
            etFine32 = findViewById<TypefaceEditText>(R.id.etFine32)
            etFine33 = findViewById<TypefaceEditText>(R.id.etFine33)
            etFine34 = findViewById<TypefaceEditText>(R.id.etFine34)
            etFine35 = findViewById<TypefaceEditText>(R.id.etFine35)
            etFine36 = findViewById<TypefaceEditText>(R.id.etFine36)
            etOptions34 = findViewById<TypefaceEditText>(R.id.etOptions34)
            etFineAmount = findViewById<EditText>(R.id.etFine)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared fields are cleared only if they still point at this instance's views. When
        // another instance has rebound them, they are left alone so that screen keeps working, and
        // otherwise the static fields stop holding views of a destroyed activity.
        if (radioPayNow === findViewById<View>(R.id.radioPayNow)) {
            radioPayLater = null
            radioPayNow = null
            actionLayout = null
            cbAction1 = null
            cbAction2 = null
            cbAction3 = null
            cbAction4 = null
            cbAction5 = null
            cbAction6 = null
            cbAction7 = null
            cbAction8 = null
            cbAction9 = null
            cbAction10 = null
            cbAction11 = null
            cbAction12 = null
            cbAction13 = null
            cbAction14 = null
            cbAction15 = null
            cbAction16 = null
            cbAction17 = null
            cbAction18 = null
            cbAction19 = null
            cbAction20 = null
            cbAction21 = null
            cbAction22 = null
            cbAction23 = null
            cbAction24 = null
            cbAction25 = null
            cbAction26 = null
            cbAction27 = null
            cbAction28 = null
            cbAction29 = null
            cbAction30 = null
            cbAction31 = null
            cbAction32 = null
            cbAction33 = null
            cbAction34 = null
            cbAction35 = null
            cbAction36 = null
            etFine1 = null
            etFine2 = null
            etFine3 = null
            etFine4 = null
            etFine5 = null
            etFine6 = null
            etFine7 = null
            etFine8 = null
            etFine9 = null
            etFine10 = null
            etFine11 = null
            etFine12 = null
            etFine13 = null
            etFine14 = null
            etFine15 = null
            etFine16 = null
            etFine17 = null
            etFine18 = null
            etFine19 = null
            etFine20 = null
            etFine21 = null
            etFine22 = null
            etFine23 = null
            etFine24 = null
            etFine25 = null
            etFine26 = null
            etFine27 = null
            etFine28 = null
            etFine29 = null
            etFine30 = null
            etFine31 = null
            etFine32 = null
            etFine33 = null
            etFine34 = null
            etFine35 = null
            etFine36 = null
            etOptions34 = null
            etFineAmount = null
        }
    }

    /**
     * The steps run in this order: bind views, tag boxes and fields, add listeners, fill from the
     * challan, then set the button labels. The labels come last because they depend on which radio
     * populateForm checked.
     */
    private fun initViews(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) selectedChallans.clear()
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        tvActionBarTitle = findViewById<View>(R.id.tvActionBarTitle) as TextView
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tvActionBarTitle!!.text = getString(R.string.btn_fill_mchallan)
        var tfTitle = findViewById<View>(R.id.tfTitle) as TypefaceTextView
        var scrollView = findViewById<View>(R.id.scrollView) as ScrollView
        actionLayout = findViewById<View>(R.id.llAction) as LinearLayout
        llChallanFine = findViewById<View>(R.id.llChallanFine) as LinearLayout
        radioGroupChallanFine =
            findViewById<View>(R.id.radioGroupChallanFine) as RadioGroup
        radioPayNow = findViewById<View>(R.id.radioPayNow) as RadioButton
        radioPayLater = findViewById<View>(R.id.radioPayLater) as RadioButton
        val llButtonDraftNext =
            findViewById<View>(R.id.llButtonDraftNext) as LinearLayout
        tvSaveDraft =
            findViewById<View>(R.id.tvSaveDraft) as TypefaceTextView
        tvNext = findViewById<View>(R.id.tvNext) as TypefaceTextView
        ivDivider3 = findViewById<View>(R.id.ivDivider3) as ImageView
        ivPage3 = findViewById<View>(R.id.ivPage3) as ImageView

        etFineAmount = findViewById<EditText>(R.id.etFine)
        etRemark = findViewById<EditText>(R.id.etRemart)
        llFine = findViewById<RelativeLayout>(R.id.llFine)

        cbAction1 = findViewById<CheckBox>(R.id.rdb1)
        // An empty StateListDrawable draws nothing, so the default check mark is hidden. The same
        // is done for each action box below.
        cbAction1?.setButtonDrawable(StateListDrawable())
        cbAction2 = findViewById<CheckBox>(R.id.rdb2)
        cbAction2?.setButtonDrawable(StateListDrawable())
        cbAction3 = findViewById<CheckBox>(R.id.rdb3)
        cbAction3?.setButtonDrawable(StateListDrawable())
        cbAction4 = findViewById<CheckBox>(R.id.rdb4)
        cbAction4?.setButtonDrawable(StateListDrawable())
        cbAction5 = findViewById<CheckBox>(R.id.rdb5)
        cbAction5?.setButtonDrawable(StateListDrawable())
        cbAction6 = findViewById<CheckBox>(R.id.rdb6)
        cbAction6?.setButtonDrawable(StateListDrawable())
        cbAction7 = findViewById<CheckBox>(R.id.rdb7)
        cbAction7?.setButtonDrawable(StateListDrawable())
        cbAction8 = findViewById<CheckBox>(R.id.rdb8)
        cbAction8?.setButtonDrawable(StateListDrawable())
        cbAction9 = findViewById<CheckBox>(R.id.rdb9)
        cbAction9?.setButtonDrawable(StateListDrawable())
        cbAction10 = findViewById<CheckBox>(R.id.rdb10)
        cbAction10?.setButtonDrawable(StateListDrawable())
        cbAction11 = findViewById<CheckBox>(R.id.rdb11)
        cbAction11?.setButtonDrawable(StateListDrawable())
        cbAction12 = findViewById<CheckBox>(R.id.rdb12)
        cbAction12?.setButtonDrawable(StateListDrawable())
        cbAction13 = findViewById<CheckBox>(R.id.rdb13)
        cbAction13?.setButtonDrawable(StateListDrawable())
        cbAction14 = findViewById<CheckBox>(R.id.rdb14)
        cbAction14?.setButtonDrawable(StateListDrawable())
        cbAction15 = findViewById<CheckBox>(R.id.rdb15)
        cbAction15?.setButtonDrawable(StateListDrawable())
        cbAction16 = findViewById<CheckBox>(R.id.rdb16)
        cbAction16?.setButtonDrawable(StateListDrawable())
        cbAction17 = findViewById<CheckBox>(R.id.rdb17)
        cbAction17?.setButtonDrawable(StateListDrawable())
        cbAction18 = findViewById<CheckBox>(R.id.rdb18)
        cbAction18?.setButtonDrawable(StateListDrawable())
        cbAction19 = findViewById<CheckBox>(R.id.rdb19)
        cbAction19?.setButtonDrawable(StateListDrawable())
        cbAction20 = findViewById<CheckBox>(R.id.rdb20)
        cbAction20?.setButtonDrawable(StateListDrawable())
        cbAction21 = findViewById<CheckBox>(R.id.rdb21)
        cbAction21?.setButtonDrawable(StateListDrawable())
        cbAction22 = findViewById<CheckBox>(R.id.rdb22)
        cbAction22?.setButtonDrawable(StateListDrawable())
        cbAction23 = findViewById<CheckBox>(R.id.rdb23)
        cbAction23?.setButtonDrawable(StateListDrawable())
        cbAction24 = findViewById<CheckBox>(R.id.rdb24)
        cbAction24?.setButtonDrawable(StateListDrawable())
        cbAction25 = findViewById<CheckBox>(R.id.rdb25)
        cbAction25?.setButtonDrawable(StateListDrawable())
        cbAction26 = findViewById<CheckBox>(R.id.rdb26)
        cbAction26?.setButtonDrawable(StateListDrawable())
        cbAction27 = findViewById<CheckBox>(R.id.rdb27)
        cbAction27?.setButtonDrawable(StateListDrawable())
        cbAction28 = findViewById<CheckBox>(R.id.rdb28)
        cbAction28?.setButtonDrawable(StateListDrawable())
        cbAction29 = findViewById<CheckBox>(R.id.rdb29)
        cbAction29?.setButtonDrawable(StateListDrawable())
        cbAction30 = findViewById<CheckBox>(R.id.rdb30)
        cbAction30?.setButtonDrawable(StateListDrawable())
        cbAction31 = findViewById<CheckBox>(R.id.rdb31)
        cbAction31?.setButtonDrawable(StateListDrawable())
        cbAction32 = findViewById<CheckBox>(R.id.rdb32)
        cbAction32?.setButtonDrawable(StateListDrawable())
        cbAction33 = findViewById<CheckBox>(R.id.rdb33)
        cbAction33?.setButtonDrawable(StateListDrawable())
        cbAction34 = findViewById<CheckBox>(R.id.rdb34)
        cbAction34?.setButtonDrawable(StateListDrawable())
        cbAction35?.setButtonDrawable(StateListDrawable())
        cbAction36?.setButtonDrawable(StateListDrawable())


        // These go into companion fields because FineTextWatcher is a nested class and can reach
        // only companion members, not this instance.
        etFine1 = findViewById<TypefaceEditText>(R.id.etFine1)
        etFine2 = findViewById<TypefaceEditText>(R.id.etFine2)
        etFine3 = findViewById<TypefaceEditText>(R.id.etFine3)
        etFine4 = findViewById<TypefaceEditText>(R.id.etFine4)
        etFine5 = findViewById<TypefaceEditText>(R.id.etFine5)
        etFine6 = findViewById<TypefaceEditText>(R.id.etFine6)
        etFine7 = findViewById<TypefaceEditText>(R.id.etFine7)
        etFine8 = findViewById<TypefaceEditText>(R.id.etFine8)
        etFine9 = findViewById<TypefaceEditText>(R.id.etFine9)
        etFine10 = findViewById<TypefaceEditText>(R.id.etFine10)
        etFine11 = findViewById<TypefaceEditText>(R.id.etFine11)
        etFine12 = findViewById<TypefaceEditText>(R.id.etFine12)
        etFine13 = findViewById<TypefaceEditText>(R.id.etFine13)
        etFine14 = findViewById<TypefaceEditText>(R.id.etFine14)
        etFine15 = findViewById<TypefaceEditText>(R.id.etFine15)
        etFine16 = findViewById<TypefaceEditText>(R.id.etFine16)
        etFine17 = findViewById<TypefaceEditText>(R.id.etFine17)
        etFine18 = findViewById<TypefaceEditText>(R.id.etFine18)
        etFine19 = findViewById<TypefaceEditText>(R.id.etFine19)
        etFine20 = findViewById<TypefaceEditText>(R.id.etFine20)
        etFine21 = findViewById<TypefaceEditText>(R.id.etFine21)
        etFine22 = findViewById<TypefaceEditText>(R.id.etFine22)
        etFine23 = findViewById<TypefaceEditText>(R.id.etFine23)
        etFine24 = findViewById<TypefaceEditText>(R.id.etFine24)
        etFine25 = findViewById<TypefaceEditText>(R.id.etFine25)
        etFine26 = findViewById<TypefaceEditText>(R.id.etFine26)
        etFine27 = findViewById<TypefaceEditText>(R.id.etFine27)
        etFine28 = findViewById<TypefaceEditText>(R.id.etFine28)
        etFine29 = findViewById<TypefaceEditText>(R.id.etFine29)
        etFine30 = findViewById<TypefaceEditText>(R.id.etFine30)
        etFine31 = findViewById<TypefaceEditText>(R.id.etFine31)
        etFine32 = findViewById<TypefaceEditText>(R.id.etFine32)
        etFine33 = findViewById<TypefaceEditText>(R.id.etFine33)
        etFine34 = findViewById<TypefaceEditText>(R.id.etFine34)
        etFine35 = findViewById<TypefaceEditText>(R.id.etFine35)
        etFine36 = findViewById<TypefaceEditText>(R.id.etFine36)
        etOptions34 = findViewById<TypefaceEditText>(R.id.etOptions34)


        // Each action checkbox is tagged with the view id of its fine field
        cbAction1?.tag = "2131297070"
        cbAction2?.tag = "2131297081"
        cbAction3?.tag = "2131297092"
        cbAction4?.tag = "2131297100"
        cbAction5?.tag = "2131297101"
        cbAction6?.tag = "2131297102"
        cbAction7?.tag = "2131297103"
        cbAction8?.tag = "2131297104"
        cbAction9?.tag = "2131297105"
        cbAction10?.tag = "2131297071"
        cbAction11?.tag = "2131297072"
        cbAction12?.tag = "2131297073"
        cbAction13?.tag = "2131297074"
        cbAction14?.tag = "2131297075"
        cbAction15?.tag = "2131297076"
        cbAction16?.tag = "2131297077"
        cbAction17?.tag = "2131297078"
        cbAction18?.tag = "2131297079"
        cbAction19?.tag = "2131297080"
        cbAction20?.tag = "2131297082"
        cbAction21?.tag = "2131297083"
        cbAction22?.tag = "2131297084"
        cbAction23?.tag = "2131297085"
        cbAction24?.tag = "2131297086"
        cbAction25?.tag = "2131297087"
        cbAction26?.tag = "2131297088"
        cbAction27?.tag = "2131297089"
        cbAction28?.tag = "2131297090"
        cbAction29?.tag = "2131297091"
        cbAction30?.tag = "2131297093"
        cbAction31?.tag = "2131297094"
        cbAction32?.tag = "2131297095"
        cbAction33?.tag = "2131297096"
        cbAction34?.tag = "2131297097"
        cbAction35?.tag = "2131297098"
        cbAction36?.tag = "2131297099"


        // Each fine field's tag is set to the label text of its paired checkbox.
        etFine1?.tag = cbAction1?.text.toString()
        etFine2?.tag = cbAction2?.text.toString()
        etFine3?.tag = cbAction3?.text.toString()
        etFine4?.tag = cbAction4?.text.toString()
        etFine5?.tag = cbAction5?.text.toString()
        etFine6?.tag = cbAction6?.text.toString()
        etFine7?.tag = cbAction7?.text.toString()
        etFine8?.tag = cbAction8?.text.toString()
        etFine9?.tag = cbAction9?.text.toString()
        etFine10?.tag = cbAction10?.text.toString()
        etFine11?.tag = cbAction11?.text.toString()
        etFine12?.tag = cbAction12?.text.toString()
        etFine13?.tag = cbAction13?.text.toString()
        etFine14?.tag = cbAction14?.text.toString()
        etFine15?.tag = cbAction15?.text.toString()
        etFine16?.tag = cbAction16?.text.toString()
        etFine17?.tag = cbAction17?.text.toString()
        etFine18?.tag = cbAction18?.text.toString()
        etFine19?.tag = cbAction19?.text.toString()
        etFine20?.tag = cbAction20?.text.toString()
        etFine21?.tag = cbAction21?.text.toString()
        etFine22?.tag = cbAction22?.text.toString()
        etFine23?.tag = cbAction23?.text.toString()
        etFine24?.tag = cbAction24?.text.toString()
        etFine25?.tag = cbAction25?.text.toString()
        etFine26?.tag = cbAction26?.text.toString()
        etFine27?.tag = cbAction27?.text.toString()
        etFine28?.tag = cbAction28?.text.toString()
        etFine29?.tag = cbAction29?.text.toString()
        etFine30?.tag = cbAction30?.text.toString()
        etFine31?.tag = cbAction31?.text.toString()
        etFine32?.tag = cbAction32?.text.toString()
        etFine33?.tag = cbAction33?.text.toString()
        etFine34?.tag = cbAction34?.text.toString()
        etFine35?.tag = cbAction35?.text.toString()
        etFine36?.tag = cbAction36?.text.toString()


        // The fine block is always shown on this screen.
        llFine?.visibility = View.VISIBLE

        // Pay-later cannot be tapped, but populateForm still checks it in code when the challan is
        // not ready to pay. The group listener then shows the third-page marker.
        radioPayLater!!.visibility = View.GONE

        // For this one effective app id, the draft button is hidden, so Next is the only way
        // forward.
        if (UMApp.getInstance().getAppPreferences().getEffectiveAppId() == "53a908d6ed39fc707e8b4567") {
            tvSaveDraft!!.visibility = View.GONE
        }

        // Runs on every change of the total field, including the setText done by FineTextWatcher.
        // For example, fines of 200 and 300 make the total "500", which becomes charged_amt and is
        // appended to the pay-now label.
        etFineAmount?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // This also fires while populateForm restores the total, so challan must already
                // be set before any text reaches this field.
                challan!!.charged_amt = s.toString()
                radioPayNow!!.text = getString(R.string.challan_swm_fine_paying_now) + " " + challan!!.charged_amt
            }
        })
        // The label is built once from the challan held at this moment. Replacing challan later,
        // for example from a draft, does not rebuild it.
        radioPayLater!!.text = "He shall On " + challan!!.date + " at " + challan!!.time + " appear before MM/ACMM Magistrate Office."
        // Pay-later shows the page-three marker and labels the button Next. Pay-now hides the
        // marker and labels it Preview, or Save changes when editing from the preview.
        radioGroupChallanFine!!.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radioPayLater -> {
                    ivDivider3!!.visibility = View.VISIBLE
                    ivPage3!!.visibility = View.VISIBLE
                }
                R.id.radioPayNow -> {
                    ivDivider3!!.visibility = View.GONE
                    ivPage3!!.visibility = View.GONE
                }
            }
            // The same label choice is repeated at the end of initViews for the starting state, so
            // the two must be kept in step.
            tvNext!!.text = getString(if (checkedId == R.id.radioPayNow) {
                if (challan!!.isEditPreviewScreen1) R.string.save_changes else R.string.preview
            } else {
                R.string.next
            }
            )
        }
        val ruleforactionitems: Array<String> =
            resources?.getStringArray(R.array.sdmc_ruleforaction) as Array<String>
        val faridabadchallantype: Array<String> =
            resources.getStringArray(R.array.faridabad_challan_type)
        var rulefineamntitems: Array<String> = if (UMApp.getInstance().getAppPreferences().getEffectiveAppId() ==
            "60d96adb28ebeea2097836f4"
        ) {
            resources.getStringArray(R.array.jodhpur_rulefineamount)
        } else if (UMApp.getInstance().getAppPreferences().getEffectiveAppId() == "602611fa28ebee7b095ca377") {
            resources.getStringArray(R.array.faridabad_rulefineamount)
            resources.getStringArray(R.array.faridabad_ruleforaction)
        } else {
            resources.getStringArray(R.array.sdmc_rulefineamount)
        }

        // When editing from the preview, the form is filled from the challan exactly as it was
        // passed in.
        if (challan!!.isEditPreviewScreen1) {
            tvActionBarTitle!!.text = getString(R.string.edit_m_challan)
            populateForm()
        }
        // For a draft, the challan is first replaced by the JSON snapshot stored with it, then the
        // form is filled from that snapshot.
        if (draftMode) {
            loadFromExtraData();
        }

        // This is evaluated after populating so that a restored choice gets the right label. With
        // nothing checked, the id is -1 and the label is Next.
        tvNext!!.text = getString(if ((radioGroupChallanFine!!.checkedRadioButtonId == R.id.radioPayNow)) {
            if (challan!!.isEditPreviewScreen1) R.string.save_changes else R.string.preview
        } else {
            R.string.next
        }
        )
        // When editing from the preview, the draft button acts as Cancel, matching
        // onSaveAsDraftClick.
        tvSaveDraft!!.text = getString(if (challan!!.isEditPreviewScreen1) R.string.cancel else R.string.save_as_draft)
        actionLayout!!.visibility = View.VISIBLE
    }

    /**
     * extraData holds the JSON written by showSaveDraftDialog. That JSON was produced before
     * saveChallan ran, so the id of the loaded record is copied onto the snapshot so a later save
     * refers to the same record.
     */
    private fun loadFromExtraData() {
        val json = challan!!.extraData
        val cForm = gson.fromJson(json, MChallan::class.java)
        cForm.id = challan!!.id
        challan = cForm
        populateForm()
    }

    /**
     * Restores the radio choice, ticks every saved action, shows and fills its fine field,
     * reattaches watchers, and adopts the challan's list as the working selection. Empty
     * selectedChallan means no boxes change.
     */
    private fun populateForm() {
        val isChallan = challan!!.radioResultActionName == getString(R.string.littering)

        radioPayNow!!.text = getString(R.string.challan_swm_fine_paying_now) + " " + challan!!.charged_amt

        // Checking a radio in code still fires the group listener, which updates the page marker
        // and the Next label.
        if (challan!!.isReadyToPay) {
            radioPayNow!!.isChecked = true
        } else {
            radioPayLater!!.isChecked = true
        }

        val gson = Gson()
        val list = gson.toJson(challan!!.selectedChallan)
        Log.e("AddChallanPublicHealth", "selectedChallan : " + list)

        val size = challan!!.selectedChallan.size
        if (size > 0) {
            for (i in 0 until size) {
                // The stored ids are raw view ids of this layout. Setting isChecked does not fire
                // a click, so the loop repeats the view parts of onCommonCheckClick itself and
                // adds no list entries.
                findViewById<CheckBox>(challan!!.selectedChallan[i].cbActionId).isChecked = true
                findViewById<TypefaceEditText>(challan!!.selectedChallan[i].edFineId).visibility = View.VISIBLE
                // The text is set before the watcher is attached, so restoring each fine does not
                // recompute the total. The saved total is restored at the end from charged_amt
                // instead.
                findViewById<TypefaceEditText>(challan!!.selectedChallan[i].edFineId).setText(challan!!.selectedChallan[i].fine.toString())
                attachFineWatcher(findViewById(challan!!.selectedChallan[i].edFineId))

                // rdb34 is the free-text entry, and its saved title is the text the officer typed.
                // That text is shown again in etOptions34.
                if (challan!!.selectedChallan[i].cbActionId == R.id.rdb34) {
                    etOptions34?.visibility = View.VISIBLE
                    etOptions34?.setText(challan!!.selectedChallan[i].title)
                }
            }
        }

        // Clearing empties the list object the field held before. The field then shares the
        // challan's own list, so later ticks and fine edits change challan.selectedChallan in
        // place.
        selectedChallans.clear()
        selectedChallans = challan!!.selectedChallan
        // This fires the total watcher, which writes the same value back into charged_amt and
        // refreshes the pay-now label.
        etFineAmount!!.setText(challan!!.charged_amt)
        // A null or empty remark leaves the remark field as it was.
        if (challan!!.remark != null && challan!!.remark.isNotEmpty()) {
            etRemark!!.setText(challan!!.remark)
        }
    }

    /**
     * Handles a click on any action box. It clears the red error marks, unticks the littering box
     * if that was clicked earlier, finds the box's fine field from its tag, then adds or removes
     * the matching entry.
     */
    fun onCommonCheckClick(view: View) {
        resetTextColors()

        if (lastActionId != 0) {
            val checkBox = findViewById<View>(lastActionId) as CheckBox
            checkBox.isChecked = false
        }
        if (view.id == R.id.cbLittering) {
            lastActionId = view.id
        }

        val checkBox = view as CheckBox
        // The tag must be a String holding a decimal view id. A missing tag fails this cast, and
        // non-digit text makes toInt throw.
        val strEditId = checkBox.tag as String
        Log.e("PublicHealthByLow", "onCommonCheckClick: strEditId = $strEditId")

        // The parsed id must name a fine field in this layout, because the code below uses
        // etFinetmp without a null check.
        val etFinetmp = findViewById<TypefaceEditText>(strEditId.toInt())
        Log.e("PublicHealthByLow", "onCommonCheckClick: etFinetmp = " + (if (etFinetmp == null) "null" else ""))

        // The text is cleared while the watcher is still attached, so the field counts as 0 and
        // the total drops. For example, with 200 and 300 entered, unticking the 300 box leaves a
        // total of 200, and its entry's fine is set to 0 just before the entry is removed.
        if (!checkBox.isChecked) {
            etFinetmp.setText("")
            fineWatchers.remove(etFinetmp.id)?.let { etFinetmp.removeTextChangedListener(it) }
            etFinetmp.visibility = View.GONE
            val removeIndex = selectedChallans.indexOfFirst { amc -> amc.cbActionId == checkBox.id }
            if (removeIndex > -1) {
                selectedChallans.removeAt(removeIndex)
            }
        } else {
            // Ticking shows the field, focuses it and asks for the keyboard. The new entry starts
            // with fine 0, which validateInput rejects until a non-zero amount is typed.
            etFinetmp.visibility = View.VISIBLE
            etFinetmp.isFocusable = true
            etFinetmp.requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                etFinetmp,
                InputMethodManager.SHOW_IMPLICIT
            )
            attachFineWatcher(etFinetmp)

            // The entry records both view ids so populateForm can tick the box and fill the field
            // again later.
            selectedChallans.add(MChallanAMC().apply {
                this.title = checkBox.text.toString()
                this.fine = 0
                edFineId = strEditId.toInt()
                cbActionId = checkBox.id


            })
        }
        // The free-text box also shows or clears etOptions34. Its text is copied into the entry's
        // title only when Next or the draft save runs.
        if (checkBox.id == R.id.rdb34) {
            if (checkBox.isChecked) {
                etOptions34!!.visibility = View.VISIBLE
            } else {
                etOptions34!!.setText("")
                etOptions34!!.visibility = View.GONE
            }

        }
    }

    /**
     * In edit-from-preview mode this button is Cancel, and it closes the screen without setting a
     * result.
     */
    fun onSaveAsDraftClick(view: View?) {
        if (challan!!.isEditPreviewScreen1) {
            goBack()
        } else {
            showSaveDraftDialog()
        }
    }

    /**
     * Copies the radio choice, remark and officer details into the challan, then chooses the next
     * screen. A draft stops before any navigation. An edit that switched from pay-now to pay-later
     * opens page three. Any other edit returns the challan to the caller, and a new challan goes
     * to the preview for pay-now or to page three otherwise.
     */
    private fun saveChallanData() {
        // The choice before this save, used to detect a switch from pay-now to pay-later while
        // editing.
        val prev = challan!!.isReadyToPay
        challan!!.isReadyToPay = radioGroupChallanFine!!.checkedRadioButtonId == R.id.radioPayNow
        // trim with it <= ' ' strips spaces and control characters. A blank field keeps whatever
        // remark the challan already had, so clearing the field does not erase it.
        if (etRemark!!.text.toString().trim { it <= ' ' }.isNotEmpty()) {
            challan!!.remark = etRemark!!.text.toString().trim { it <= ' ' }
        }

        // Officer name and designation are stamped only for pay-now. The draft validation flag
        // follows the same choice.
        if (challan!!.isReadyToPay) {
            challan!!.officerName = UMApp.getInstance().getAppPreferences().getUser().authorName
            challan!!.officerDesignation = UMApp.getInstance().valueOrDefault(UMApp.getInstance().getAppPreferences().getUser().designation, getString(R.string.not_available))
            challan!!.isValidationForDraft_Status = true
        } else {
            challan!!.isValidationForDraft_Status = false
        }
        // The draft dialog sets isFromDraft before calling here, so it gets the updated fields
        // back and does the storing itself.
        if (challan!!.isFromDraft) return
        if (challan!!.isEditPreviewScreen1) {
            // Example: a challan that was pay-now and is now pay-later needs page three, so it
            // opens with is_edit_from_page_2 and request 3334. Every other case returns straight
            // to the preview with RESULT_OK.
            if (prev && !challan!!.isReadyToPay) {
                challan!!.setIsEditPreviewScreen1(true)
                val intent = Intent(this, AddChallanForm3Activity::class.java)
                intent.putExtra("PreviewData", challan)
                intent.putExtra("is_edit_from_page_2", true)
                startActivityForResult(intent, 3334)
            } else {
                val res = Intent()
                res.putExtra("PreviewData", challan)
                setResult(Activity.RESULT_OK, res)
                finish()
            }
        } else {
            if (challan!!.isReadyToPay) {
                val intent = Intent(this, MChallanPreviewActivity::class.java)
                intent.putExtra("PreviewData", challan)
                // With CLEAR_TOP, if the target screen is already in the task, the screens above
                // it are closed instead of stacking a new copy.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivityForResult(intent, 10221)
            } else {
                val intent = Intent(this, AddChallanForm3Activity::class.java)
                intent.putExtra("PreviewData", challan)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivityForResult(intent, 10221)
            }
        }
    }

    /**
     * Uses the same validation as Next and shows the first error in a message dialog. Otherwise it
     * asks for confirmation, and on OK stores the challan and opens the menu screen.
     */
    private fun showSaveDraftDialog() {
        val strMsg = validateInput()
        if (!TextUtils.isEmpty(strMsg)) {
            confirmDialog = MessageDialog(this)
            confirmDialog!!.setTitle(R.string.app_name)
            confirmDialog!!.setMessageText(strMsg)
            confirmDialog!!.setOnOkClickListener { confirmDialog!!.dismiss() }
            confirmDialog!!.show()
            return
        }
        draftDialog = ConfirmDialog2(this).apply {
            setTitle(R.string.save_as_draft)
            setMessageText(R.string.msg_draft)
            setNegativeText(R.string.cancel)
            setPositiveText(R.string.ok)
            setOnPositiveClickListener {
                draftDialog!!.dismiss()

                // isFromDraft must be set before saveChallanData runs, so that method updates the
                // fields and returns without navigating.
                this@AddChallanPublicHealthByLowActivity.challan!!.isFromDraft = true
                this@AddChallanPublicHealthByLowActivity.challan!!.offlineCreatedDate = Date()

                // Save the "other" text (etOptions34) as the title of the selected rdb34 item
                val otherOptionIndex = selectedChallans.indexOfFirst { it.cbActionId == R.id.rdb34 }
                if (otherOptionIndex > -1) {
                    // Uses the same copying step as confirmNext, so a stored draft keeps the typed
                    // free-text action as its title.
                    selectedChallans[otherOptionIndex].title = etOptions34?.text.toString()
                }

                challan?.selectedChallan = selectedChallans

                this@AddChallanPublicHealthByLowActivity.saveChallanData()

                // pages_filled is set after saveChallanData and before the snapshot below, so the
                // stored JSON includes it.
                challan!!.pages_filled = "2"

                // The JSON is taken before extraData is assigned, so the snapshot holds the
                // challan's earlier extraData value rather than itself.
                val newData = gson.toJson(challan)
                challan!!.extraData = newData

                // A database failure is reported and the screen stays open.
                try {
                    // The current user id is stamped just before storing.
                    challan!!.userId = UMApp.getInstance().getAppPreferences().getUserId()
                    UMApp.getInstance().getDbHelper().saveChallan(challan)
                } catch (e: SQLException) {
                    e.printStackTrace()
                    confirmDialog = MessageDialog(this@AddChallanPublicHealthByLowActivity)
                    confirmDialog!!.setTitle(R.string.app_name)
                    confirmDialog!!.setMessageText("Unable to save the draft, please try again")
                    confirmDialog!!.show()
                    return@setOnPositiveClickListener
                }
                // Only a successful save reaches this point, which returns to the menu screen with
                // CLEAR_TOP and closes this one.
                val intent = Intent(this@AddChallanPublicHealthByLowActivity, MChallanMenuActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }
            setOnNegativeClickListener { draftDialog!!.dismiss() }
            show()
        }
    }

    /**
     * A challan loaded from a draft comes back with isFromDraft true, because the snapshot was
     * taken after the flag was set. Resetting it here lets saveChallanData navigate.
     */
    fun onNextClick(view: View?) {
        challan!!.isFromDraft = false
        resetTextColors()
        confirmNext()
    }

    /**
     * Stops at the first validation message. Otherwise it copies the free-text title and hands the
     * list to the challan before saving, in that order, so the saved entries carry the typed text.
     */
    private fun confirmNext() {
        val strMsg = validateInput()
        if (!TextUtils.isEmpty(strMsg)) {
            confirmDialog = MessageDialog(this)
            confirmDialog!!.setTitle(R.string.app_name)
            confirmDialog!!.setMessageText(strMsg)
            confirmDialog!!.setOnOkClickListener {
                confirmDialog!!.dismiss()
            }
            confirmDialog!!.show()
            return
        }

        val otherOptionIndex = selectedChallans.indexOfFirst { it.cbActionId == R.id.rdb34 }
        if (otherOptionIndex > -1) {
            selectedChallans[otherOptionIndex].title = etOptions34?.text.toString()
        }

        // From here the challan and selectedChallans share one list object.
        challan?.selectedChallan = selectedChallans

        saveChallanData()
    }

    /**
     * Returns an empty string when the input is valid, or else a message, after colouring the
     * offending controls red and scrolling to them. A missing payment choice is checked first. For
     * example, entries with fine 0 and a ticked free-text box with blank text give the free-text
     * message, both labels turn red, and the scroll ends at etOptions34.
     */
    private fun validateInput(): String {
        val strMsg: String
        val scrollView = findViewById<View>(R.id.scrollView) as ScrollView
        val checkedId = radioGroupChallanFine!!.checkedRadioButtonId
        // RadioGroup reports -1 when no button is checked.
        if (checkedId == -1) {
            radioPayNow!!.setTextColor(
                resources.getColor(R.color.delete_color)
            )
            radioPayLater!!.setTextColor(resources.getColor(R.color.delete_color))
            scrollView.scrollTo(0, llChallanFine!!.y.toInt())
            return getString(R.string.alert_select_atleast_one_challan_fine_method)
        }

        strMsg = if (selectedChallans.isNotEmpty()) {

            // A fine of 0 comes from either an empty field, which parses to 0, or a typed 0. Only
            // the first such entry is marked.
            val indexOfFirst = selectedChallans.indexOfFirst { it.fine == 0 }
            var message = if (indexOfFirst > -1) {
                getString(R.string.alert_enter_fine).also {
                    val checkBoxCheckedValue =
                        findViewById<CheckBox>(selectedChallans[indexOfFirst].cbActionId)
                    checkBoxCheckedValue.setTextColor(
                        resources.getColor(R.color.delete_color)
                    )
                    scrollView.scrollTo(0, checkBoxCheckedValue!!.y.toInt())
                }
            } else {
                ""
            }

            // This check runs after the fine check and overwrites its message, so a blank
            // free-text entry takes priority.
            val rdb34Index = selectedChallans.indexOfFirst { it.cbActionId == R.id.rdb34 }
            if (rdb34Index > -1) {
                val rdb34EditTextValue = etOptions34?.text.toString().trim()
                if (rdb34EditTextValue.isEmpty()) {
                    message = getString(R.string.alert_enter_other_action).also {
                        findViewById<CheckBox>(selectedChallans[rdb34Index].cbActionId).setTextColor(
                            resources.getColor(R.color.delete_color)
                        )
                        scrollView.scrollTo(0, etOptions34!!.y.toInt())
                    }
                }
            }

            message

        } else {
            // With nothing ticked, each direct CheckBox child of actionLayout is marked red. Boxes
            // nested deeper are not reached.
            val size = actionLayout!!.childCount
            if (size > 0) {
                for (i in 0 until size) {
                    if (actionLayout!!.getChildAt(i) is CheckBox) {
                        (actionLayout!!.getChildAt(i) as CheckBox).setTextColor(
                            resources.getColor(R.color.delete_color)
                        )
                    }
                }
            }
            getString(R.string.alert_select_atleast_one_action_name)
        }

        return strMsg
    }

    fun openRuleBook(view: View?) {
        startActivity(Intent(this@AddChallanPublicHealthByLowActivity, RulebookWebActivity::class.java))
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // super is still called after finishing, and the method returns its result.
            android.R.id.home -> this@AddChallanPublicHealthByLowActivity.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun goBack() {
        finish()
    }

    /**
     * 10221 brings back a possibly edited challan from the preview or page three and refills this
     * form. 3334 passes the challan from page three up to this screen's caller and closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 10221) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK reply is expected to carry data with a "PreviewData" extra, since
                // both are unwrapped with !!.
                val bundle = data!!.extras
                challan = bundle!!.getSerializable("PreviewData") as MChallan?
                populateForm()
            }
        } else if (requestCode == 3334) {
            if (resultCode == Activity.RESULT_OK) {
                val bundle = data!!.extras
                challan = bundle!!.getSerializable("PreviewData") as MChallan?
                val res = Intent()
                res.putExtra("PreviewData", challan)
                setResult(Activity.RESULT_OK, res)
                finish()
                populateForm()
                finish()
            }
        }
    }

    /**
     * This takes a View, so it is a separate overload and not the activity's own back handling. It
     * simply closes the screen.
     */
    fun onBackPressed(view: View?) {
        finish()
    }

    /**
     * Applies the same littering rule as onCommonCheckClick, without touching any fine field or
     * the selection list.
     */
    override fun onClick(view: View) {
        resetTextColors()
        if (lastActionId != 0) {
            val checkBox = findViewById<View>(lastActionId) as CheckBox
            checkBox.isChecked = false
        }
        if (view.id == R.id.cbLittering) {
            lastActionId = view.id
        }
    }

    /**
     * These fields are shared by every instance of this screen and by the nested FineTextWatcher.
     * They stay null until initViews binds them.
     */
    companion object {
        /**
         * resetTextColors uses both radios with !!, so it must run only while they are bound.
         */
        private var radioPayLater: RadioButton? = null
        private var radioPayNow: RadioButton? = null

        private var actionLayout: LinearLayout? = null
        private var cbAction1: CheckBox? = null
        private var cbAction2: CheckBox? = null
        private var cbAction3: CheckBox? = null
        private var cbAction4: CheckBox? = null
        private var cbAction5: CheckBox? = null
        private var cbAction6: CheckBox? = null
        private var cbAction7: CheckBox? = null
        private var cbAction8: CheckBox? = null
        private var cbAction9: CheckBox? = null
        private var cbAction10: CheckBox? = null
        private var cbAction11: CheckBox? = null
        private var cbAction12: CheckBox? = null
        private var cbAction13: CheckBox? = null
        private var cbAction14: CheckBox? = null
        private var cbAction15: CheckBox? = null
        private var cbAction16: CheckBox? = null
        private var cbAction17: CheckBox? = null
        private var cbAction18: CheckBox? = null
        private var cbAction19: CheckBox? = null
        private var cbAction20: CheckBox? = null
        private var cbAction21: CheckBox? = null
        private var cbAction22: CheckBox? = null
        private var cbAction23: CheckBox? = null
        private var cbAction24: CheckBox? = null
        private var cbAction25: CheckBox? = null
        private var cbAction26: CheckBox? = null
        private var cbAction27: CheckBox? = null
        private var cbAction28: CheckBox? = null
        private var cbAction29: CheckBox? = null
        private var cbAction30: CheckBox? = null
        private var cbAction31: CheckBox? = null
        private var cbAction32: CheckBox? = null
        private var cbAction33: CheckBox? = null
        private var cbAction34: CheckBox? = null
        private var cbAction35: CheckBox? = null
        private var cbAction36: CheckBox? = null


        private var etFine1: TypefaceEditText? = null
        private var etFine2: TypefaceEditText? = null
        private var etFine3: TypefaceEditText? = null
        private var etFine4: TypefaceEditText? = null
        private var etFine5: TypefaceEditText? = null
        private var etFine6: TypefaceEditText? = null
        private var etFine7: TypefaceEditText? = null
        private var etFine8: TypefaceEditText? = null
        private var etFine9: TypefaceEditText? = null

        private var etOptions34: TypefaceEditText? = null

        private var etFine10: TypefaceEditText? = null
        private var etFine11: TypefaceEditText? = null
        private var etFine12: TypefaceEditText? = null
        private var etFine13: TypefaceEditText? = null
        private var etFine14: TypefaceEditText? = null
        private var etFine15: TypefaceEditText? = null
        private var etFine16: TypefaceEditText? = null
        private var etFine17: TypefaceEditText? = null
        private var etFine18: TypefaceEditText? = null
        private var etFine19: TypefaceEditText? = null
        private var etFine20: TypefaceEditText? = null
        private var etFine21: TypefaceEditText? = null
        private var etFine22: TypefaceEditText? = null
        private var etFine23: TypefaceEditText? = null
        private var etFine24: TypefaceEditText? = null
        private var etFine25: TypefaceEditText? = null
        private var etFine26: TypefaceEditText? = null
        private var etFine27: TypefaceEditText? = null
        private var etFine28: TypefaceEditText? = null
        private var etFine29: TypefaceEditText? = null
        private var etFine30: TypefaceEditText? = null
        private var etFine31: TypefaceEditText? = null
        private var etFine32: TypefaceEditText? = null
        private var etFine33: TypefaceEditText? = null
        private var etFine34: TypefaceEditText? = null
        private var etFine35: TypefaceEditText? = null
        private var etFine36: TypefaceEditText? = null
        /**
         * The total field. FineTextWatcher writes the sum here, and its own watcher passes the
         * value into the challan.
         */
        private var etFineAmount: EditText? = null

        /**
         * This list is shared through the companion object and outlives any one screen, so
         * initViews clears it before the form is filled again, except on a recreation (the device
         * turned), whose boxes come back ticked.
         */
        private var selectedChallans: ArrayList<MChallanAMC> = ArrayList()

        /**
         * Empty text parses to 0 and "250" to 250. Non-digit text or a value beyond Int range
         * throws, and a null field fails the !!.
         */
        fun parseFineAmount(etFine: TypefaceEditText?): Int {
            val s = etFine!!.text.toString()
            return if (s.isNotEmpty()) s.toInt() else 0
        }

        /**
         * Undoes validateInput's red marks on both radios and on every direct CheckBox child of
         * actionLayout. Runs before each click and each fine edit, so old marks clear as soon as
         * the officer acts.
         */
        fun resetTextColors() {
            radioPayNow!!.setTextColor(ColorCompat.getColor(radioPayNow!!.context, R.color.black))
            radioPayLater!!.setTextColor(ColorCompat.getColor(radioPayLater!!.context, R.color.black))
            val layout = actionLayout
            val size = layout!!.childCount
            if (size > 0) {
                for (i in 0 until size) {
                    if (layout.getChildAt(i) is CheckBox) {
                        val checkBox = layout.getChildAt(i) as CheckBox
                        checkBox.setTextColor(ColorCompat.getColor(checkBox.context, R.color.black))
                    }
                }
            }
        }
    }

    /**
     * Keeps one fine field in sync with its selected entry and recomputes the overall fine.
     * Because it reads the companion fields, it only works while this activity's views are the
     * ones held there; onRestart takes them back after another instance held them.
     */
    class FineTextWatcher(val edFine: TypefaceEditText) : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * Clears error colours, sums all 36 fine fields and writes the total, which triggers the
         * total's watcher, then stores this field's value on its entry. For example, etFine1 "100"
         * and etFine5 "250" with the rest empty give "350".
         */
        override fun afterTextChanged(s: Editable?) {
            resetTextColors()

            var total = 0
            // Every field must be bound, because parseFineAmount unwraps each one. Hidden fields
            // are cleared on untick, so they add 0.
            total += parseFineAmount(etFine1)
            total += parseFineAmount(etFine2)
            total += parseFineAmount(etFine3)
            total += parseFineAmount(etFine4)
            total += parseFineAmount(etFine5)
            total += parseFineAmount(etFine6)
            total += parseFineAmount(etFine7)
            total += parseFineAmount(etFine8)
            total += parseFineAmount(etFine9)
            total += parseFineAmount(etFine10)
            total += parseFineAmount(etFine11)
            total += parseFineAmount(etFine12)
            total += parseFineAmount(etFine13)
            total += parseFineAmount(etFine14)
            total += parseFineAmount(etFine15)
            total += parseFineAmount(etFine16)
            total += parseFineAmount(etFine17)
            total += parseFineAmount(etFine18)
            total += parseFineAmount(etFine19)
            total += parseFineAmount(etFine20)
            total += parseFineAmount(etFine21)
            total += parseFineAmount(etFine22)
            total += parseFineAmount(etFine23)
            total += parseFineAmount(etFine24)
            total += parseFineAmount(etFine25)
            total += parseFineAmount(etFine26)
            total += parseFineAmount(etFine27)
            total += parseFineAmount(etFine28)
            total += parseFineAmount(etFine29)
            total += parseFineAmount(etFine30)
            total += parseFineAmount(etFine31)
            total += parseFineAmount(etFine32)
            total += parseFineAmount(etFine33)
            total += parseFineAmount(etFine34)
            total += parseFineAmount(etFine35)
            total += parseFineAmount(etFine36)
            etFineAmount!!.setText("" + total)

            // The entry is matched by the fine field's view id. A field with no entry leaves the
            // list unchanged.
            val itemIndex =
                selectedChallans.indexOfFirst { it.edFineId == edFine.id }
            if (itemIndex > -1) selectedChallans[itemIndex].fine =
                parseFineAmount(edFine)
        }
    }
}
