/*
 * Drives one page of a challan form: a pay-now or pay-later choice, action checkboxes that each
 * reveal their own fine field, an "other action" text, a remark and a total fine. Ticking a box
 * adds an MChallanAMC entry to a shared static list and attaches a FineTextWatcher, which sums the
 * fine fields into etFine; etFine's own watcher copies the total into the challan's charged_amt.
 * Next and Save as Draft both run validateForm, copy the selected actions into the challan and
 * call saveChallan, which goes to the preview, goes to form 3 or returns a result. The draft path
 * instead serializes the challan to JSON and stores it in the database. The form views are kept in
 * static fields shared across instances, so onRestart and onDestroy rebind or release them.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity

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

import com.google.gson.Gson
import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.UMApp
import com.fendevel.smartcity311.model.MChallan
import com.fendevel.smartcity311.model.MChallanAMC
import com.fendevel.smartcity311.view.TypefaceEditText
import com.fendevel.smartcity311.view.TypefaceTextView

import androidx.core.content.ContextCompat as ColorCompat

import app.dialog.ConfirmDialog2
import app.dialog.MessageDialog

import java.sql.SQLException
import java.util.Date

/**
 * Expects a challan in the Draft_data or PreviewData extra, since initViews dereferences challan
 * with !! while building the pay-later label and button texts.
 */
class AddChallanMalariaPublicHealthActivity() : AppCompatActivity(), View.OnClickListener {

    // UI Elements
    private var toolbar: Toolbar? = null
    private var titleView: TextView? = null
    private var radioGroup: RadioGroup? = null
    private var saveDraftButton: TypefaceTextView? = null
    private var nextButton: TypefaceTextView? = null
    private var dividerImage: ImageView? = null
    private var pageImage: ImageView? = null
    private var etRemark: EditText? = null
    private var fineLayout: RelativeLayout? = null
    private var challanFineLayout: LinearLayout? = null
    /**
     * Id of the last clicked checkbox, kept only when it was cbLittering; 0 means none. The next
     * click through onClick or onCommonCheckClick unchecks that box again.
     */
    private var selectedCheckId: Int = 0

    // Data holders
    private var challan: MChallan? = null
    /**
     * Set by onCreate when a Draft_data extra arrives; it makes initViews call restoreChallan
     * after every listener is in place.
     */
    private var restoreFromDraft = false

    // Dialog references
    private var draftDialog: ConfirmDialog2? = null
    private var errorDialog: MessageDialog? = null

    private val gson: Gson = Gson()

    // The fine watcher currently attached to each fine field, keyed by the field's id.
    private val fineWatchers = HashMap<Int, FineTextWatcher>()

    /**
     * These views and the action list are static so that FineTextWatcher, a nested class with no
     * activity reference, can reach them. initViews reassigns them and clears the list every time
     * the screen is created, except on a recreation (the device turned), whose boxes come back
     * ticked.
     */
    companion object {
        private var payNowButton: RadioButton? = null
        private var payLaterButton: RadioButton? = null
        private var actionLayout: LinearLayout? = null
        private var checkBoxAction1: CheckBox? = null
        private var checkBoxAction2: CheckBox? = null
        private var checkBoxAction34: CheckBox? = null
        private var etOtherAction: TypefaceEditText? = null
        private var etFine1: TypefaceEditText? = null
        private var etFine2: TypefaceEditText? = null
        private var etFine34: TypefaceEditText? = null
        private var etFine: EditText? = null
        // Holds one entry per ticked action, in the order the boxes were ticked, with fine 0 until
        // the user types a value. populateViews swaps in the challan's own list object.
        private var selectedActions: ArrayList<MChallanAMC> = ArrayList()

        // Empty text counts as 0, so a cleared field drops out of the total; "150" gives 150.
        fun parseFineValue(editText: TypefaceEditText?): Int {
            return editText!!.text.toString().takeIf { it.isNotEmpty() }?.toInt() ?: 0
        }

        // Undoes the red highlight validateForm puts on the radio buttons and checkboxes; it runs
        // on every fine edit, click and Next press.
        fun resetActionColors() {
            val colorBlack = ColorCompat.getColor(payNowButton!!.context, R.color.black)
            payNowButton!!.setTextColor(colorBlack)
            payLaterButton!!.setTextColor(colorBlack)

            (0 until actionLayout!!.childCount).forEach { index ->
                actionLayout!!.getChildAt(index).let { view ->
                    if (view is CheckBox) {
                        view.setTextColor(colorBlack)
                    }
                }
            }
        }
    }

    /**
     * One instance is attached to each visible fine field; edFine tells it which action entry to
     * update.
     */
    class FineTextWatcher(val edFine: TypefaceEditText) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable?) {
            resetActionColors()
            // Sums all three fine fields, whichever one changed: 100, empty and 50 give 150.
            // Writing this into etFine fires etFine's watcher, which updates charged_amt and the
            // pay-now label.
            val totalFine = parseFineValue(etFine1) + 0 +
                    parseFineValue(etFine2) + parseFineValue(etFine34)
            etFine!!.setText("$totalFine")

            // The entry is found by its fine field id; if the field has no entry in the list, only
            // the total changes.
            val index = selectedActions.indexOfFirst { it.edFineId == edFine.id }
            if (index > -1) {
                selectedActions[index].fine = parseFineValue(edFine)
            }
        }
    }

    /**
     * Validates the form and returns an error message if validation fails.
     * Returns an empty string if validation passes.
     */
    private fun validateForm(): String {
        // The checks run in order, and each later failure overwrites the message and the scroll
        // position. A missing fine together with an empty other-action text therefore returns only
        // the other-action message. An empty result means the form passed.
        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        var errorMessage = ""

        // -1 means no radio button is checked, so both are marked red and the view scrolls to the
        // fine-method block.
        if (radioGroup!!.checkedRadioButtonId == -1) {
            payNowButton!!.setTextColor(resources.getColor(R.color.delete_color))
            payLaterButton!!.setTextColor(resources.getColor(R.color.delete_color))
            scrollView.scrollTo(0, challanFineLayout!!.y.toInt())
            errorMessage = getString(R.string.alert_select_atleast_one_challan_fine_method)
        } else {
            if (selectedActions.isNotEmpty()) {
                // Check if any selected action has no fine value entered
                val invalidIndex = selectedActions.indices.firstOrNull {
                    // A fine of 0 counts as missing, so a typed "0" fails just like an empty
                    // field.
                    selectedActions[it].fine == 0
                } ?: -1
                if (invalidIndex > -1) {
                    errorMessage = getString(R.string.alert_enter_fine)
                    // The stored checkbox id is looked up in this screen so that the offending
                    // action is turned red.
                    val checkBox = findViewById<CheckBox>(selectedActions[invalidIndex].cbActionId)
                    checkBox.setTextColor(resources.getColor(R.color.delete_color))
                    scrollView.scrollTo(0, checkBox.y.toInt())
                }

                // Check if "Other" action is selected but its text is empty
                val otherIndex = selectedActions.indexOfFirst { it.cbActionId == R.id.rdb34 }
                if (otherIndex > -1 && etOtherAction?.text.toString().trim().isEmpty()) {
                    errorMessage = getString(R.string.alert_enter_other_action)
                    val checkBox = findViewById<CheckBox>(selectedActions[otherIndex].cbActionId)
                    checkBox.setTextColor(resources.getColor(R.color.delete_color))
                    scrollView.scrollTo(0, etOtherAction!!.y.toInt())
                }
            } else {
                // No action is ticked, so every checkbox inside actionLayout is turned red.
                errorMessage = getString(R.string.alert_select_atleast_one_action_name)
                (0 until actionLayout!!.childCount).forEach { index ->
                    actionLayout!!.getChildAt(index).let { view ->
                        if (view is CheckBox) {
                            view.setTextColor(resources.getColor(R.color.delete_color))
                        }
                    }
                }
            }
        }
        return errorMessage
    }

    /**
     * Shows the "Save as Draft" confirmation dialog or an error dialog if validation fails.
     */
    private fun showSaveDraftDialog() {
        // Uses the same validation as Next, so a draft can only be saved from a form that would
        // also pass Next.
        val errorMessage = validateForm()
        if (!TextUtils.isEmpty(errorMessage)) {
            errorDialog = MessageDialog(this).apply {
                setTitle(R.string.app_name)
                setMessage(errorMessage)
                setOkListener { errorDialog!!.dismiss() }
            }
            errorDialog!!.show()
        } else {
            draftDialog = ConfirmDialog2(this).apply {
                setTitle(R.string.save_as_draft)
                setMessage(R.string.msg_draft)
                setNegativeText(R.string.cancel)
                setPositiveText(R.string.ok)
                setPositiveClickListener {
                    draftDialog!!.dismiss()
                    // The draft flag and the created date are set before saveChallan. With
                    // fromDraft set, saveChallan fills the challan without opening another screen.
                    challan!!.setFromDraft(true)
                    challan!!.offlineCreatedDate = Date()
                    // Copies the Other text into its entry as the title, the same way
                    // onNextValidated does.
                    val index = selectedActions.indexOfFirst { it.cbActionId == R.id.rdb34 }
                    if (index > -1) {
                        selectedActions[index].title = etOtherAction?.text.toString()
                    }
                    challan?.selectedChallan = selectedActions
                    // Because fromDraft is already true, saveChallan only updates pay readiness,
                    // the remark and the officer fields, then returns without opening another
                    // screen.
                    saveChallan()
                    // The page marker is set after saveChallan. The whole challan is then
                    // serialized into extraData, which restoreChallan reads back when the draft is
                    // reopened.
                    challan!!.setPages_filled("2")
                    val toJson = gson.toJson(challan)
                    challan!!.extraData = toJson
                    try {
                        // The user id is attached just before the insert. On SQLException an error
                        // dialog appears and the screen stays open, so the user can try again.
                        challan!!.userId = UMApp.getInstance().userSession.userId
                        UMApp.getInstance().database.saveChallan(challan)
                    } catch (e: SQLException) {
                        e.printStackTrace()
                        errorDialog = MessageDialog(this@AddChallanMalariaPublicHealthActivity).apply {
                            setTitle(R.string.app_name)
                            setMessage("Unable to save the draft, please try again")
                        }
                        errorDialog!!.show()
                        return@setPositiveClickListener
                    }
                    // After a successful save, the screen returns to MChallanMenuActivity with
                    // CLEAR_TOP, which closes the screens stacked above it.
                    val intent = Intent(
                        this@AddChallanMalariaPublicHealthActivity,
                        MChallanMenuActivity::class.java
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    finish()
                }
                setNegativeClickListener { draftDialog!!.dismiss() }
            }
            draftDialog!!.show()
        }
    }

    /**
     * Restores a draft challan from the JSON extra data.
     */
    private fun restoreChallan() {
        // The challan passed in only carries the stored JSON. The form state is rebuilt from that
        // JSON, and the stored record's id is copied over so later saves target the same record.
        val restored = gson.fromJson(challan!!.extraData, MChallan::class.java)
        restored.id = challan!!.id
        challan = restored
        populateViews()
    }

    /**
     * Populates the UI with data from the challan model.
     */
    private fun populateViews() {
        // Sets the pay-now label and restores the radio choice from isReadyToPay; checking a radio
        // button fires the group listener, which updates the images and the Next text.
        payNowButton!!.text = getString(R.string.challan_swm_fine_paying_now) + " " + challan!!.charged_amt
        if (challan!!.isReadyToPay) payNowButton!!.isChecked = true else payLaterButton!!.isChecked = true

        Log.e("AddChallanPublicHealth", "selectedChallan : " + gson.toJson(challan!!.selectedChallan))
        // For each saved action this ticks its box and shows and fills its fine field. The watcher
        // is attached only after setText, so this fill does not recompute the total; etFine is set
        // from charged_amt below.
        if (challan!!.selectedChallan.size > 0) {
            for (index in challan!!.selectedChallan.indices) {
                findViewById<CheckBox>(challan!!.selectedChallan[index].cbActionId).isChecked = true
                findViewById<TypefaceEditText>(challan!!.selectedChallan[index].edFineId).visibility = View.VISIBLE
                findViewById<TypefaceEditText>(challan!!.selectedChallan[index].edFineId)
                    .setText(challan!!.selectedChallan[index].fine.toString())
                attachFineWatcher(findViewById(challan!!.selectedChallan[index].edFineId))
                if (challan!!.selectedChallan[index].cbActionId == R.id.rdb34) {
                    etOtherAction?.visibility = View.VISIBLE
                    etOtherAction?.setText(challan!!.selectedChallan[index].title)
                }
            }
        }
        // The static list becomes the challan's own list object, so later ticks and fine edits
        // change challan.selectedChallan directly.
        selectedActions.clear()
        selectedActions = challan!!.selectedChallan
        // This setText fires etFine's watcher, which writes the same amount back into charged_amt
        // and the pay-now label.
        etFine!!.setText(challan!!.charged_amt)
        if (challan!!.remark != null && challan!!.remark.isNotEmpty()) {
            etRemark!!.setText(challan!!.remark)
        }
    }

    /**
     * Initializes UI components and sets up listeners.
     */
    private fun initViews(savedInstanceState: Bundle?) {
        // The list is static, so entries from an earlier instance of this screen would remain
        // without this clear. A recreation keeps them for the boxes it ticks again.
        if (savedInstanceState == null) selectedActions.clear()
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        titleView = findViewById<View>(R.id.tvActionBarTitle) as TextView
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        titleView!!.text = getString(R.string.btn_fill_mchallan)
        val tfTitle = findViewById<TypefaceTextView>(R.id.tfTitle)

        // Initialize other components
        actionLayout = findViewById<View>(R.id.llAction) as LinearLayout
        challanFineLayout = findViewById<View>(R.id.llChallanFine) as LinearLayout

        radioGroup = findViewById<View>(R.id.radioGroupChallanFine) as RadioGroup
        payNowButton = findViewById<View>(R.id.radioPayNow) as RadioButton
        payLaterButton = findViewById<View>(R.id.radioPayLater) as RadioButton

        // Draft and next buttons
        val buttonLayout = findViewById<View>(R.id.llButtonDraftNext) as LinearLayout
        saveDraftButton = findViewById<View>(R.id.tvSaveDraft) as TypefaceTextView
        nextButton = findViewById<View>(R.id.tvNext) as TypefaceTextView
        dividerImage = findViewById<View>(R.id.ivDivider3) as ImageView
        pageImage = findViewById<View>(R.id.ivPage3) as ImageView


        etFine = findViewById(R.id.etFine)
        etRemark = findViewById(R.id.etRemart)
        fineLayout = findViewById(R.id.llFine)
        //checkbox

        checkBoxAction1 = findViewById(R.id.rdb1)
        // An empty StateListDrawable replaces the checkbox graphic, so no box image is drawn.
        checkBoxAction1?.buttonDrawable = StateListDrawable()
        checkBoxAction2 = findViewById(R.id.rdb2)
        checkBoxAction2?.buttonDrawable = StateListDrawable()
        checkBoxAction34 = findViewById(R.id.rdb34)
        checkBoxAction34?.buttonDrawable = StateListDrawable()
        etFine1 = findViewById(R.id.etFine1)
        etFine2 = findViewById(R.id.etFine2)
        etFine34 = findViewById(R.id.etFine34)

        // Each checkbox's tag holds its fine field id as a string, which onCommonCheckClick turns
        // back into an id with toInt. Each fine field is tagged with its checkbox label.
        checkBoxAction1?.tag = R.id.etFine1.toString()
        checkBoxAction2?.tag = R.id.etFine2.toString()
        checkBoxAction34?.tag = R.id.etFine34.toString()
        etFine1?.tag = checkBoxAction1?.text.toString()
        etFine2?.tag = checkBoxAction2?.text.toString()
        etFine34?.tag = checkBoxAction34?.text.toString()

        etOtherAction = findViewById(R.id.etOptions34)

        fineLayout?.visibility = View.VISIBLE
        // The pay-later option is hidden from the user, although populateViews can still check it
        // from a saved challan.
        payLaterButton!!.visibility = View.GONE
        // For this one city id the Save as Draft button is hidden.
        if (UMApp.getInstance().userSession.cityId == "53a908d6ed39fc707e8b4567"){
            saveDraftButton!!.visibility = View.GONE
        }
        


        // Every change to the total, whether typed or produced by FineTextWatcher, is stored as
        // text in charged_amt and shown in the pay-now label.
        etFine?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                challan!!.charged_amt = s.toString()
                payNowButton!!.text =
                    getString(R.string.challan_swm_fine_paying_now) + " " + challan!!.charged_amt
            }
        })

        // The pay-later wording is built from the challan's own date and time.
        payLaterButton!!.text =
            ("He shall On " + challan!!.date + " at " + challan!!.time + " appear before MM/ACMM Magistrate Office.")
        // The divider and page image show only for pay-later. The Next button reads Save changes
        // when editing from the preview with pay-now, Preview for a new challan with pay-now, and
        // Next otherwise.
        radioGroup!!.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            when (checkedId) {
                R.id.radioPayNow -> {
                    dividerImage!!.visibility = View.GONE
                    pageImage!!.visibility = View.GONE
                }

                R.id.radioPayLater -> {
                    dividerImage!!.visibility = View.VISIBLE
                    pageImage!!.visibility = View.VISIBLE
                }
            }
            nextButton!!.text = getString(if (checkedId == R.id.radioPayNow) if (challan!!.isEditPreviewScreen1) R.string.save_changes else R.string.preview else R.string.next)
        }
        val noffencetype = resources.getStringArray(R.array.sdmc_ruleforaction)
        val rulefineForAction: Array<String>
        val noffencetypeFarabad = resources.getStringArray(R.array.faridabad_challan_type)
        if (UMApp.getInstance().userSession.cityId == "60d96adb28ebeea2097836f4") {
            rulefineForAction = resources.getStringArray(R.array.jodhpur_rulefineamount)

        } else if (UMApp.getInstance().userSession.cityId == "602611fa28ebee7b095ca377") {
            rulefineForAction = resources.getStringArray(R.array.faridabad_rulefineamount)
            resources.getStringArray(R.array.faridabad_ruleforaction)
        } else {
            rulefineForAction = resources.getStringArray(R.array.sdmc_rulefineamount)
        }
        // When editing from the preview, the form is filled from the incoming challan.
        if (challan!!.isEditPreviewScreen1) {
            titleView!!.text = getString(R.string.edit_m_challan)
            populateViews()
        }
        // The draft restore runs after the edit fill, so draft contents win if both apply.
        if (restoreFromDraft) {
            restoreChallan()
        }
        // Sets the Next label for the initial state. The listener only runs when the checked
        // button changes, so a new challan with nothing checked starts at Next.
        nextButton!!.text = getString(if (radioGroup!!.checkedRadioButtonId == R.id.radioPayNow) if (challan!!.isEditPreviewScreen1) R.string.save_changes else R.string.preview else R.string.next)
        saveDraftButton!!.text = getString(if (challan!!.isEditPreviewScreen1) R.string.cancel else R.string.save_as_draft)
        actionLayout!!.visibility = View.VISIBLE
    }

    /**
     * Updates the challan from the form and opens the next screen or returns the result.
     */
    private fun saveChallan() {
        // The old readiness is kept so the edit path can detect a switch from pay-now to
        // pay-later.
        val wasReadyToPay = challan!!.isReadyToPay
        challan!!.isReadyToPay = (radioGroup!!.checkedRadioButtonId == R.id.radioPayNow)
        // A blank remark leaves any earlier remark in place instead of clearing it.
        if (etRemark!!.text.toString().trim { it <= ' ' }.isNotEmpty()) {
            challan!!.remark = etRemark!!.text.toString().trim { it <= ' ' }
        }
        // For pay-now, the officer name and designation are taken from the session, with the
        // designation falling back to the not-available string, and the draft validation status is
        // set to true.
        if (challan!!.isReadyToPay) {
            challan!!.officerName = UMApp.getInstance().userSession.officer.authorName
            challan!!.officerDesignation = UMApp.getInstance().orDefault(UMApp.getInstance().userSession.officer.designation, getString(R.string.not_available))
            challan!!.setValidationForDraft_Status(true)
        } else {
            challan!!.setValidationForDraft_Status(false)
        }
        // Draft saves stop here; the caller stores the challan itself.
        if (challan!!.isFromDraft) return
        if (challan!!.isEditPreviewScreen1) {
            // If changed from pay now to pay later during edit, navigate to next step
            if (wasReadyToPay && !challan!!.isReadyToPay) {
                challan!!.setIsEditPreviewScreen1(true)
                val intent =
                    Intent(this@AddChallanMalariaPublicHealthActivity, AddChallanForm3Activity::class.java)
                intent.putExtra("PreviewData", challan)
                intent.putExtra("is_edit_from_page_2", true)
                // The result for request 3334 comes back through onActivityResult, which passes it
                // on to this screen's caller.
                startActivityForResult(intent, 3334)
            } else {
                // The edit did not switch to pay-later, so the updated challan goes straight back
                // to the preview.
                val returnIntent = Intent()
                returnIntent.putExtra("PreviewData", challan)
                setResult(RESULT_OK, returnIntent)
                finish()
            }
        } else {
            // A new challan goes to the preview when pay-now is chosen and to form 3 otherwise;
            // both use request code 10221.
            if (challan!!.isReadyToPay) {
                val intent = Intent(
                    this@AddChallanMalariaPublicHealthActivity,
                    MChallanPreviewActivity::class.java
                )
                intent.putExtra("PreviewData", challan)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivityForResult(intent, 10221)
            } else {
                val intent =
                    Intent(this@AddChallanMalariaPublicHealthActivity, AddChallanForm3Activity::class.java)
                intent.putExtra("PreviewData", challan)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivityForResult(intent, 10221)
            }
        }
    }

    /**
     * Validates the form and, if valid, stores the selected actions and proceeds.
     */
    private fun onNextValidated() {
        val errorMessage = validateForm()
        if (!TextUtils.isEmpty(errorMessage)) {
            errorDialog = MessageDialog(this).apply {
                setTitle(R.string.app_name)
                setMessage(errorMessage)
                setOkListener { errorDialog!!.dismiss() }
            }
            errorDialog!!.show()
        } else {
            // Stores the Other text in its entry before the list is copied into the challan.
            val index = selectedActions.indexOfFirst { it.cbActionId == R.id.rdb34 }
            if (index > -1) selectedActions[index].title = etOtherAction?.text.toString()
            challan?.selectedChallan = selectedActions
            saveChallan()
        }
    }

    fun closeActivity() {
        finish()
    }

    /**
     * Request 10221 with OK means the user came back from the next screen, and the returned
     * challan refills the form. Request 3334 with OK forwards the returned challan to this
     * screen's caller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10221) {
            if (resultCode == RESULT_OK) {
                challan = data!!.extras!!.getSerializable("PreviewData") as MChallan?
                populateViews()
            }
        } else if (requestCode == 3334) {
            if (resultCode == RESULT_OK) {
                challan = data!!.extras!!.getSerializable("PreviewData") as MChallan?
                val returnIntent = Intent()
                returnIntent.putExtra("PreviewData", challan)
                setResult(RESULT_OK, returnIntent)
                finish() // Finish this activity
                populateViews()
                finish()
            }
        }
    }

    fun onBackPressed(v: View?) {
        finish()
    }

    /**
     * Clears the red highlights and unchecks the previously remembered cbLittering box; only a
     * cbLittering click is remembered.
     */
    override fun onClick(v: View) {
        resetActionColors()
        if (selectedCheckId != 0)
            findViewById<CheckBox>(selectedCheckId).isChecked = false

        if (v.id == R.id.cbLittering) selectedCheckId = v.id
    }

    /**
     * Removes any earlier watcher for the same field first, so re-ticking or refilling does not
     * stack watchers that each rewrite the total.
     */
    private fun attachFineWatcher(editText: TypefaceEditText) {
        fineWatchers.remove(editText.id)?.let { editText.removeTextChangedListener(it) }
        val watcher = FineTextWatcher(editText)
        fineWatchers[editText.id] = watcher
        editText.addTextChangedListener(watcher)
    }

    fun onCommonCheckClick(v: View) {
        resetActionColors()
        if (selectedCheckId != 0)
            findViewById<CheckBox>(selectedCheckId).isChecked = false
        if (v.id == R.id.cbLittering) selectedCheckId = v.id

        val cb = v as CheckBox
        // The tag set in initViews gives the id of this box's fine field.
        val strEditId = cb.tag as String
        Log.e("PublicHealthByLow", "onCommonCheckClick: strEditId = $strEditId")

        val etFinetmp = findViewById<TypefaceEditText>(strEditId.toInt())
        Log.e("PublicHealthByLow", "onCommonCheckClick: etFinetmp = " + (if (etFinetmp == null) "null" else ""))

        // Clearing the text while the watcher is still attached recomputes the total first: with
        // fields at 100 and 50, unticking the second leaves 100. Only then is the watcher removed,
        // the field hidden and the entry dropped.
        if (!cb.isChecked) {
            etFinetmp.setText("")
            fineWatchers.remove(etFinetmp.id)?.let { etFinetmp.removeTextChangedListener(it) }
            etFinetmp.visibility = View.GONE
            val index = selectedActions.indexOfFirst { it.cbActionId == cb.id }
            if (index > -1) selectedActions.removeAt(index)
        } else {
            // The fine field is shown and focused with the keyboard raised, so the fine can be
            // typed right away.
            etFinetmp.visibility = View.VISIBLE
            etFinetmp.isFocusable = true
            etFinetmp.requestFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etFinetmp, InputMethodManager.SHOW_IMPLICIT)
            attachFineWatcher(etFinetmp)
            // The new entry starts with fine 0, so validation fails until a nonzero fine is typed.
            val mOffenceActions = MChallanAMC()
            mOffenceActions.title = cb.text.toString()
            mOffenceActions.fine = 0
            mOffenceActions.edFineId = strEditId.toInt()
            mOffenceActions.cbActionId = cb.getId()
            selectedActions.add(mOffenceActions)
        }
        // The Other box also shows its text field; unticking it clears and hides that field.
        if (cb.getId() == R.id.rdb34) {
            if (cb.isChecked) {
                etOtherAction!!.visibility = View.VISIBLE
            } else {
                etOtherAction!!.setText("")
                etOtherAction!!.visibility = View.GONE
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_mchallan_amc_malaria_public_health)
        val extras = intent.extras
        // Draft_data marks the screen for a draft restore. A PreviewData extra, if also present,
        // replaces the challan but leaves the restore flag set.
        if (extras != null && extras.containsKey("Draft_data")) {
            challan = extras.getSerializable("Draft_data") as MChallan
            restoreFromDraft = true
        }
        if (extras != null && extras.containsKey("PreviewData")) {
            challan = extras.getSerializable("PreviewData") as MChallan
        }
        initViews(savedInstanceState)
    }

    override fun onRestart() {
        super.onRestart()
        // A second instance of this screen (opened from the preview's edit) rebinds the shared
        // views to its own and releases them when destroyed, so this one takes them back.
        if (payNowButton !== findViewById<View>(R.id.radioPayNow)) {
            payNowButton = findViewById(R.id.radioPayNow)
            payLaterButton = findViewById(R.id.radioPayLater)
            actionLayout = findViewById(R.id.llAction)
            checkBoxAction1 = findViewById(R.id.rdb1)
            checkBoxAction2 = findViewById(R.id.rdb2)
            checkBoxAction34 = findViewById(R.id.rdb34)
            etOtherAction = findViewById(R.id.etOptions34)
            etFine1 = findViewById(R.id.etFine1)
            etFine2 = findViewById(R.id.etFine2)
            etFine34 = findViewById(R.id.etFine34)
            etFine = findViewById(R.id.etFine)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared views are released only if they still belong to this instance, so destroying
        // a second instance does not null the first one's views.
        if (payNowButton === findViewById<View>(R.id.radioPayNow)) {
            payNowButton = null
            payLaterButton = null
            actionLayout = null
            checkBoxAction1 = null
            checkBoxAction2 = null
            checkBoxAction34 = null
            etOtherAction = null
            etFine1 = null
            etFine2 = null
            etFine34 = null
            etFine = null
        }
    }

    fun onNextClick(view: View?) {
        // Clears the draft flag so that saveChallan goes on to navigation.
        challan!!.setFromDraft(false)
        resetActionColors()
        onNextValidated()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow simply closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun onSaveAsDraftClick(view: View?) {
        // In edit mode this button reads Cancel and only closes the screen without saving.
        if (challan!!.isEditPreviewScreen1) closeActivity()
        else showSaveDraftDialog()
    }

    /**
     * Opens the rulebook screen on top of this one, leaving the form as it is.
     */
    fun openRuleBook(view: View?) {
        startActivity(Intent(this@AddChallanMalariaPublicHealthActivity, RulebookWebActivity::class.java))
    }
}
