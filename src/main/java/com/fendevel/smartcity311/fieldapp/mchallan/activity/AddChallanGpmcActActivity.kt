/*
 * Runs the second step of filling a challan: the officer ticks action boxes, types a fine for
 * each, picks a payment mode, and then saves a draft or passes the challan on. A FineTextWatcher
 * on each fine input adds up the three fine fields into the total field. The total field's own
 * watcher copies that total into challan.charged_amt and the pay-now label, and the
 * FineTextWatcher also stores the fine in the matching selectedActions entry. The next and
 * save-draft paths both run validateSelection, copy the other-action title into its entry, attach
 * the list to the challan and call saveChallanData. Drafts are stored as the challan's own JSON in
 * extraData, which restoreDraft reads back.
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
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.UMApp
import com.fendevel.smartcity311.model.MChallan
import com.fendevel.smartcity311.model.MChallanAMC
import com.fendevel.smartcity311.view.TypefaceEditText
import com.fendevel.smartcity311.view.TypefaceTextView

import app.dialog.ConfirmDialog2
import app.dialog.MessageDialog

import java.sql.SQLException
import java.util.Date

/**
 * Form step for choosing actions and fines and a payment mode. The views and the selected-action
 * list sit in the companion object so that the nested FineTextWatcher and the companion helpers
 * can reach them. They are therefore shared by every instance of this activity: an instance takes
 * the views back when it restarts and releases them when it is destroyed, and a recreation (the
 * device turned) keeps the list for the boxes that come back ticked.
 */
class AddChallanGpmcActActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Id of the last clicked view whose id is cbLittering, or 0. The click handlers untick that
     * box before handling a new click, so at most one such box stays ticked.
     */
    private var selectedActionId = 0
    private var fineLayout: RelativeLayout? = null
    private var remarkEdit: EditText? = null
    private var toolbar: Toolbar? = null
    private var titleText: TextView? = null
    private var challanFineLayout: LinearLayout? = null
    private var fineRadioGroup: RadioGroup? = null
    private var saveDraftText: TypefaceTextView? = null
    private var nextText: TypefaceTextView? = null

    private var dividerImage: ImageView? = null
    private var pageImage: ImageView? = null

    /**
     * Set in onCreate from the Draft_data or PreviewData extra, and replaced by restoreDraft or by
     * a returned result. Most methods use it with !!, so the screen needs one of those extras to
     * be present.
     */
    private var challan: MChallan? = null
    /**
     * Read once in initViews to decide whether restoreDraft rebuilds the challan from its
     * extraData JSON.
     */
    private var restoreFromDraft = false

    private val gson = Gson()
    /**
     * Watchers keyed by fine input view id, so each input carries at most one FineTextWatcher at a
     * time.
     */
    private val fineWatchers = HashMap<Int, FineTextWatcher>()

    /**
     * Removes any watcher this input already has before adding a new one. Without that, re-ticking
     * a box or restoring a draft would stack watchers, and each of them would redo the totals on
     * every keystroke.
     */
    private fun attachFineWatcher(edFine: TypefaceEditText) {
        fineWatchers.remove(edFine.id)?.let { edFine.removeTextChangedListener(it) }
        val watcher = FineTextWatcher(edFine)
        fineWatchers[edFine.id] = watcher
        edFine.addTextChangedListener(watcher)
    }

    /**
     * Returns an empty string when the form passes, and otherwise an alert message, after painting
     * the offending options in the delete colour and scrolling to them. Callers test the result
     * with TextUtils.isEmpty. The checks run in order: a payment mode must be picked, at least one
     * action must be ticked, no ticked action may have a fine of 0, and a ticked other action
     * needs a title.
     */
    private fun validateSelection() : String {
        val scrollView = findViewById<View>(R.id.scrollView) as ScrollView
        // -1 is RadioGroup's value when no button is checked.
        if (fineRadioGroup!!.checkedRadioButtonId == -1) {
            payNowButton!!.setTextColor(resources.getColor(R.color.delete_color))
            payLaterButton!!.setTextColor(resources.getColor(R.color.delete_color))
            scrollView.scrollTo(0, challanFineLayout!!.y.toInt())
            return getString(R.string.alert_select_atleast_one_challan_fine_method)
        } else {
            // Need to check whether user has selected atleast one Action value
            if (selectedActions.isNotEmpty()) {
                // If a zero fine and an empty other-action title are both found, the other-action
                // message is assigned last, so that one is returned.
                var msg = ""
                // fine is 0 for a new entry until its FineTextWatcher parses a typed amount, so an
                // entry whose input was left empty or set to 0 is found here. Only the first such
                // entry is highlighted.
                val itemActionWithZeroFine = selectedActions.indexOfFirst { it.fine == 0 }
                if (itemActionWithZeroFine > -1) {
                    msg = getString(R.string.alert_enter_fine)
                    findViewById<CheckBox>(selectedActions[itemActionWithZeroFine].cbActionId).
                            setTextColor(resources.getColor(R.color.delete_color))
                    scrollView.scrollTo(0, findViewById<CheckBox>(selectedActions[itemActionWithZeroFine].cbActionId).y.toInt())
                }
                // Need to check OTHER action has been selected. If selected then check Title value is not empty
                val optionForOtherActionSelected = selectedActions.indexOfFirst { it.cbActionId == R.id.rdb34 }
                // rdb34 is the box whose title comes from otherActionEdit instead of the box
                // label.
                if (optionForOtherActionSelected > -1) {
                    if (otherActionEdit?.text.toString().trim().isEmpty()){
                        msg = getString(R.string.alert_enter_other_action)
                        findViewById<CheckBox>(selectedActions[optionForOtherActionSelected].cbActionId).
                                setTextColor(resources.getColor(R.color.delete_color))
                        scrollView.scrollTo(0, otherActionEdit!!.y.toInt())
                    }
                }
                return msg
            } else {
                // None of Action value is selected: highlight all action options
                val msg = getString(R.string.alert_select_atleast_one_action_name)
                // Paints every CheckBox child of the action layout. resetActionColors later puts
                // them back to black.
                for (i in 0 until actionLayout!!.childCount) {
                    if (actionLayout!!.getChildAt(i) is CheckBox) {
                        (actionLayout!!.getChildAt(i) as CheckBox).
                                setTextColor(resources.getColor(R.color.delete_color))
                    }
                }
                return msg
            }
        }
    }

    private var confirmDialog: MessageDialog? = null
    private var draftDialog: ConfirmDialog2? = null

    /**
     * Validation errors show in a plain message dialog. Only when the form passes does the draft
     * confirmation open, and all saving happens in its positive handler.
     */
    private fun showSaveDraftDialog() {
        val errorMsg = validateSelection()
        if (!TextUtils.isEmpty(errorMsg)){
            confirmDialog = MessageDialog(this)
            confirmDialog?.setTitle(R.string.app_name)
            confirmDialog?.setMessage(errorMsg)
            confirmDialog?.setPositiveClickListener {
                confirmDialog?.dismiss()
            }
            confirmDialog?.show()
        } else {
            // Each call builds a new dialog and keeps the latest one in draftDialog.
            draftDialog = ConfirmDialog2(this)
            draftDialog?.setTitle(R.string.save_as_draft)
            draftDialog?.setMessage(R.string.msg_draft)
            draftDialog?.setNegativeText(R.string.cancel)
            draftDialog?.setPositiveText(R.string.ok)
            draftDialog?.setPositiveClickListener {
                draftDialog?.dismiss()
                challan!!.setFromDraft(true)
                // Marks the draft with the time it was saved on the device.
                challan!!.offlineCreatedDate = Date()
                // Finds the other-action entry, if any, so the free-text title typed in
                // otherActionEdit replaces the box label stored when it was ticked.
                var optionForOtherActionSelected = -1
                for (i in 0 until selectedActions.size) {
                    if (selectedActions[i].cbActionId == R.id.rdb34) {
                        optionForOtherActionSelected = i
                        break
                    }
                }
                if (optionForOtherActionSelected > -1) {
                    selectedActions[optionForOtherActionSelected].title = otherActionEdit?.text.toString()
                }
                challan?.selectedChallan = selectedActions
                // saveChallanData fills isReadyToPay, remark and officer fields, so it must run
                // before the challan is turned into JSON. With fromDraft set it does not open the
                // next screen.
                saveChallanData()
                // Records that this challan has been filled up to page 2, before the JSON
                // snapshot, so the snapshot carries it too.
                challan!!.setPages_filled("2")

                // The JSON snapshot is taken from the challan and then stored on that same
                // challan. restoreDraft later rebuilds a full MChallan from this field.
                val extraJson = gson.toJson(challan)
                challan!!.extraData = extraJson

                // Stamps the session user on the challan just before the save. If the database
                // helper throws SQLException, an error dialog shows and the screen stays open with
                // the data as entered.
                try {
                    challan!!.userId = UMApp.getInstance().getSession().getUserId()
                    UMApp.getInstance().getDatabaseHelper().saveChallan(challan)
                } catch (e: SQLException) {
                    e.printStackTrace()
                    confirmDialog = MessageDialog(this)
                    confirmDialog?.setTitle(R.string.app_name)
                    confirmDialog?.setMessage("Unable to save the draft, please try again")
                    confirmDialog?.show()
                    return@setPositiveClickListener
                }

                // With CLEAR_TOP, the menu activity is brought forward and the screens above it in
                // the task are closed. This screen then finishes.
                val returnIntent = Intent(this, MChallanMenuActivity::class.java)
                returnIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(returnIntent)

                finish()
            }
            draftDialog?.setNegativeClickListener {
                draftDialog?.dismiss()
            }
            draftDialog?.show()
        }
    }

    /**
     * Rebuilds the challan from its stored JSON and fills the views from it.
     */
    private fun restoreDraft() {
        val extraJson = challan!!.extraData
        val tempData = gson.fromJson(extraJson, MChallan::class.java)
        // Copies the id from the challan that was passed in, so a later save refers to the same
        // stored record.
        tempData.id = challan!!.id
        challan = tempData
        populateFields()
    }

    private fun populateFields() {
        // The result of this comparison is not used
        challan!!.radioResultActionName == getString(R.string.littering)

        // Sets the pay-now label to the current charged amount. For example, a charged_amt of
        // "250" gives the paying-now string, a space, then 250.
        payNowButton!!.text = getString(R.string.challan_swm_fine_paying_now) + " " + challan!!.charged_amt

        // Checking a radio button fires the group listener from initViews, which sets the page
        // images and the next label.
        if (challan!!.isReadyToPay) {
            payNowButton!!.isChecked = true
        } else {
            payLaterButton!!.isChecked = true
        }

        val gson = Gson()
        Log.e("AddChallanPublicHealth", "selectedChallan : " + gson.toJson(challan!!.selectedChallan))
        // Ticks each saved action's box and shows its fine input filled with the saved fine. The
        // fine is set before the watcher is attached, so the restore itself does not recompute the
        // total. The total comes from charged_amt just below.
        for (i in 0 until challan!!.selectedChallan.size) {
            val action = challan!!.selectedChallan[i]
            findViewById<CheckBox>(action.cbActionId).isChecked = true
            findViewById<TypefaceEditText>(action.edFineId).visibility = View.VISIBLE
            findViewById<TypefaceEditText>(action.edFineId).setText(action.fine.toString())
            attachFineWatcher(findViewById(action.edFineId))
            if (action.cbActionId == R.id.rdb34) {
                otherActionEdit?.visibility = View.VISIBLE
                otherActionEdit?.setText(action.title)
            }
        }
        // clear() empties the list this field held before it is pointed at the challan's own list,
        // so later ticks and fine edits change challan.selectedChallan directly.
        selectedActions.clear()
        selectedActions = challan!!.selectedChallan
        fineAmountEdit!!.setText(challan!!.charged_amt)

        // An empty remark leaves whatever text the remark field already holds.
        if (challan!!.remark != null && challan!!.remark!!.isNotEmpty()) {
            remarkEdit!!.setText(challan!!.remark)
        }
    }

    /**
     * Binds the views, wires the listeners and sets the labels. A draft restore or edit refill
     * runs before the next and draft labels are set, so those labels match the restored state. A
     * fresh start (no saved state) empties the shared action list, while a recreated activity
     * keeps it.
     */
    private fun initViews(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) selectedActions.clear()
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        titleText = findViewById<View>(R.id.tvActionBarTitle) as TextView
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        titleText!!.setText(getString(R.string.btn_fill_mchallan))
        val tfTitle = findViewById<View>(R.id.tfTitle) as TypefaceTextView
        val scrollView = findViewById<View>(R.id.scrollView) as ScrollView
        actionLayout = findViewById<View>(R.id.llAction) as LinearLayout
        challanFineLayout = findViewById<View>(R.id.llChallanFine) as LinearLayout
        fineRadioGroup = findViewById<View>(R.id.radioGroupChallanFine) as RadioGroup
        payNowButton = findViewById<View>(R.id.radioPayNow) as RadioButton
        payLaterButton = findViewById<View>(R.id.radioPayLater) as RadioButton
        val buttonLayout = findViewById<View>(R.id.llButtonDraftNext) as LinearLayout

        saveDraftText = findViewById<View>(R.id.tvSaveDraft) as TypefaceTextView
        nextText = findViewById<View>(R.id.tvNext) as TypefaceTextView
        dividerImage = findViewById<View>(R.id.ivDivider3) as ImageView
        pageImage = findViewById<View>(R.id.ivPage3) as ImageView
        fineAmountEdit = findViewById(R.id.etFine)
        remarkEdit = findViewById(R.id.etRemart)
        fineLayout = findViewById(R.id.llFine)
        actionCheckBox1 = findViewById(R.id.rdb1)
        // An empty StateListDrawable draws nothing, so these boxes show only their text without a
        // check graphic.
        actionCheckBox1?.buttonDrawable = StateListDrawable()
        actionCheckBox2 = findViewById(R.id.rdb2)
        actionCheckBox2?.buttonDrawable = StateListDrawable()
        actionCheckBox34 = findViewById(R.id.rdb34)
        actionCheckBox34?.buttonDrawable = StateListDrawable()
        fineEdit1 = findViewById(R.id.etFine1)
        fineEdit2 = findViewById(R.id.etFine2)
        fineEdit34 = findViewById(R.id.etFine34)
        // Tags hold the view ids of the matching fine inputs
        actionCheckBox1?.tag = R.id.etFine1.toString()
        // onCommonCheckClick parses this tag back with Integer.parseInt to find the fine input
        // that belongs to the clicked box.
        actionCheckBox2?.tag = R.id.etFine2.toString()
        actionCheckBox34?.tag = R.id.etFine34.toString()
        // Each fine input's tag holds its box's label text.
        fineEdit1?.tag = actionCheckBox1?.text.toString()
        fineEdit2?.tag = actionCheckBox2?.text.toString()
        fineEdit34?.tag = actionCheckBox34?.text.toString()
        otherActionEdit = findViewById(R.id.etOptions34)
        fineLayout?.visibility = View.VISIBLE
        // The pay-later option is hidden here, though its label is still built below and the group
        // listener still handles it.
        payLaterButton!!.visibility = View.GONE
        // For this one session city id the save-as-draft button is hidden.
        if (UMApp.getInstance().getSession().getCityId() == "53a908d6ed39fc707e8b4567") {
            saveDraftText!!.visibility = View.GONE
        }
        // Keeps challan.charged_amt and the pay-now label in step with the total field. Each
        // FineTextWatcher writes the summed total into this field, which then fires this listener.
        fineAmountEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                challan!!.charged_amt = s.toString()

                payNowButton!!.text = getString(R.string.challan_swm_fine_paying_now) + " " + challan!!.charged_amt
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // Built from the challan's date and time at setup and not updated afterwards.
        payLaterButton!!.text = "He shall On " + challan!!.date.toString() + " at " + challan!!.time + " appear before MM/ACMM Magistrate Office."

        // Pay later shows the divider and page-3 indicator images, since that choice leads to the
        // third form. Pay now hides them.
        fineRadioGroup!!.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.radioPayLater -> {
                    dividerImage!!.visibility = View.VISIBLE
                    pageImage!!.visibility = View.VISIBLE
                }
                R.id.radioPayNow -> {
                    dividerImage!!.visibility = View.GONE
                    pageImage!!.visibility = View.GONE
                }
            }

            // Pay now reads save changes in edit mode and preview otherwise. Any other state,
            // including none checked, reads next. The same choice is made again after setup for
            // the initial state.
            nextText!!.text = getString(if (i == R.id.radioPayNow) {
                if (challan!!.isEditPreviewScreen1) {
                    R.string.save_changes
                } else {
                    R.string.preview
                }
            } else {
                R.string.next
            })
        }

        val sdmcRuleForAction: Array<String>
        val faridabadChallanType: Array<String>
        val faridabadRuleForAction: Array<String>
        val sdmcRuleFineAmount: Array<String>
        val faridabadRuleFineAmount: Array<String>
        val jodhpurRuleFineAmount: Array<String>
        sdmcRuleForAction = resources?.getStringArray(R.array.sdmc_ruleforaction) as Array<String>
        faridabadChallanType = resources.getStringArray(R.array.faridabad_challan_type)

        if (UMApp.getInstance().getSession().getCityId() == "60d96adb28ebeea2097836f4") {
            jodhpurRuleFineAmount = resources.getStringArray(R.array.jodhpur_rulefineamount)
        } else if (UMApp.getInstance().getSession().getCityId() == "602611fa28ebee7b095ca377") {
            faridabadRuleFineAmount = resources.getStringArray(R.array.faridabad_rulefineamount)
            faridabadRuleForAction = resources.getStringArray(R.array.faridabad_ruleforaction)
            //FARIDABAD
        } else {
            sdmcRuleFineAmount = resources.getStringArray(R.array.sdmc_rulefineamount)
        }

        // The edit flow fills the views from the passed challan. A draft restore follows and, when
        // both apply, fills them a second time from the JSON copy.
        if (challan!!.isEditPreviewScreen1) {
            titleText!!.text = getString(R.string.edit_m_challan)
            populateFields()
        }

        if (restoreFromDraft) {
            restoreDraft()
        }

        // Covers the case where no radio button was checked during setup, so the group listener
        // never ran.
        nextText!!.text = getString(if (fineRadioGroup!!.checkedRadioButtonId == R.id.radioPayNow) {
            if (challan!!.isEditPreviewScreen1) {
                R.string.save_changes
            } else {
                R.string.preview
            }
        } else {
            R.string.next
        })

        // In edit mode the draft button reads cancel, and onSaveAsDraftClick then just closes the
        // screen.
        saveDraftText!!.text = getString(if (challan!!.isEditPreviewScreen1) {
            R.string.cancel
        } else {
            R.string.save_as_draft
        })

        actionLayout!!.visibility = View.VISIBLE
    }

    /**
     * Writes the payment mode, remark and officer details into the challan, then decides where to
     * go. Draft saves stop after the writes. The edit flow either goes to the third form (when pay
     * now was turned into pay later) or returns the challan to its caller. A new challan goes to
     * the preview for pay now or to the third form for pay later.
     */
    private fun saveChallanData() {
        // Taken before isReadyToPay is overwritten, so the edit branch can detect a change from
        // pay now to pay later.
        val oldIsReadyToPay = challan!!.isReadyToPay
        challan!!.isReadyToPay = fineRadioGroup!!.checkedRadioButtonId == R.id.radioPayNow
        // A blank remark does not clear one already stored on the challan.
        if (remarkEdit!!.text.toString().trim().isNotEmpty()) {
            challan!!.remark = remarkEdit!!.text.toString().trim()
        }

        // Only pay now sets the officer's name and designation. The designation falls back to the
        // not-available string through valueOrDefault. The draft validation flag follows the
        // payment mode.
        if (challan!!.isReadyToPay) {
            challan!!.officerName = UMApp.getInstance().getSession().getLoggedInUser().getAuthorName()
            challan!!.officerDesignation = UMApp.getInstance().valueOrDefault(UMApp.getInstance().getSession().getLoggedInUser().designation, getString(R.string.not_available))
            challan!!.setValidationForDraft_Status(true)
        } else {
            challan!!.setValidationForDraft_Status(false)
        }

        // Set true by the save-draft handler and false by onNextClick, so navigation only follows
        // a Next press.
        if (challan!!.isFromDraft) return

        if (challan!!.isEditPreviewScreen1) {
            if (oldIsReadyToPay && !challan!!.isReadyToPay) { // when edit: changed from pay now to pay later
                challan!!.setIsEditPreviewScreen1(true)
                val intent = Intent(this@AddChallanGpmcActActivity, AddChallanForm3Activity::class.java)
                intent.putExtra("PreviewData", challan)
                intent.putExtra("is_edit_from_page_2", true)
                startActivityForResult(intent, 3334)
            } else {
                val returnIntent = Intent()
                returnIntent.putExtra("PreviewData", challan)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        } else {
            // Both new-challan routes use request code 10221. onActivityResult reloads the challan
            // that comes back from either screen.
            if (challan!!.isReadyToPay) {
                val intent = Intent(this@AddChallanGpmcActActivity, MChallanPreviewActivity::class.java)
                intent.putExtra("PreviewData", challan)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivityForResult(intent, 10221)
            } else {
                val intent = Intent(this@AddChallanGpmcActActivity, AddChallanForm3Activity::class.java)
                intent.putExtra("PreviewData", challan)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivityForResult(intent, 10221)
            }
        }
    }

    /**
     * Runs after onNextClick clears fromDraft, so a passing form moves on to the next screen.
     */
    private fun submitChallan() {
        val errorMsg = validateSelection()
        if (!TextUtils.isEmpty(errorMsg)){
            confirmDialog = MessageDialog(this)
            confirmDialog?.setTitle(R.string.app_name)
            confirmDialog?.setMessage(errorMsg)
            confirmDialog?.setPositiveClickListener {
                confirmDialog?.dismiss()
            }
            confirmDialog?.show()
        } else {
            // Same other-action title copy as in the draft path, so the entry carries the typed
            // title.
            var optionForOtherActionSelected = -1
            for (i in 0 until selectedActions.size) {
                if (selectedActions[i].cbActionId == R.id.rdb34) {
                    optionForOtherActionSelected = i
                    break
                }
            }
            if (optionForOtherActionSelected > -1) {
                selectedActions[optionForOtherActionSelected].title = otherActionEdit?.text.toString()
            }
            challan?.selectedChallan = selectedActions
            saveChallanData()
        }
    }

    fun closeScreen() {
        finish()
    }

    /**
     * Both request codes take the returned PreviewData challan. Code 10221 reloads it into this
     * screen. Code 3334 comes from the edit path that sent the challan to the third form, and it
     * passes the challan back to this screen's caller as RESULT_OK before finishing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 10221) {
            if (resultCode == Activity.RESULT_OK) {
                challan = data!!.extras!!.getSerializable("PreviewData") as MChallan?
                populateFields()
            }
        } else if (requestCode == 3334) {
            if (resultCode == Activity.RESULT_OK) {
                challan = data!!.extras!!.getSerializable("PreviewData") as MChallan?
                val returnIntent = Intent()
                returnIntent.putExtra("PreviewData", challan)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()

                populateFields()
                finish()
            }
        }
    }

    fun onBackPressed(v: View?) {
        finish()
    }

    override fun onClick(view: View) {
        resetActionColors()
        // Unticks the box remembered from the last littering click before a new click is handled.
        if (selectedActionId != 0) {
            (findViewById<View>(selectedActionId) as CheckBox).isChecked = false
        }

        if (view.id == R.id.cbLittering) {
            selectedActionId = view.id
        }
    }

    /**
     * Click handler for the action boxes. A tick shows the box's fine input, focuses it with the
     * keyboard, attaches a watcher and appends a new entry with fine 0. An untick clears and hides
     * the input, drops its watcher and removes the box's entry from selectedActions.
     */
    fun onCommonCheckClick(view: View) {
        resetActionColors()
        if (selectedActionId != 0) {
            (findViewById<View>(selectedActionId) as CheckBox).isChecked = false
        }
        if (view.id == R.id.cbLittering) {
            selectedActionId = view.id
        }
        val cbChecked = view as CheckBox
        // The tag is the fine input id string set in initViews. A box without that tag would fail
        // the cast or the parse.
        val strEditId = cbChecked.tag as String
        Log.e("PublicHealthByLow", "onCommonCheckClick: strEditId = $strEditId")
        val etFinetmp = findViewById<TypefaceEditText>(Integer.parseInt(strEditId))
        Log.e("PublicHealthByLow", "onCommonCheckClick: etFinetmp = " + if (etFinetmp == null) "null" else "")
        val imm: InputMethodManager
        // isChecked already holds the new state when the click handler runs.
        if (!cbChecked.isChecked) {
            etFinetmp.setText("")
            fineWatchers.remove(etFinetmp.id)?.let { etFinetmp.removeTextChangedListener(it) }
            etFinetmp.visibility = View.GONE

            // Removes only the first entry for this box. Ticking adds an entry on each tick, and
            // unticking removes one, so each ticked box keeps a single entry.
            val itemIndex = selectedActions.indexOfFirst { it.cbActionId == cbChecked.id }
            if (itemIndex > -1) {
                selectedActions.removeAt(itemIndex)
            }
        } else {
            // setText("") above clears the old fine on untick, so a box ticked again starts empty.
            etFinetmp.visibility = View.VISIBLE
            etFinetmp.isFocusable = true
            etFinetmp.requestFocus()

            imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etFinetmp, InputMethodManager.SHOW_IMPLICIT)

            attachFineWatcher(etFinetmp)

            // The title starts as the box label. For rdb34 it is replaced by the other-action text
            // when the form is submitted or saved.
            val action = MChallanAMC()
            action.title = cbChecked.text.toString()
            action.fine = 0
            action.edFineId = Integer.parseInt(strEditId)
            action.cbActionId = cbChecked.id
            selectedActions.add(action)
        }

        // The other-action text field is shown only while rdb34 is ticked, and it is emptied when
        // that box is unticked.
        if (cbChecked.id == R.id.rdb34) {
            if (cbChecked.isChecked) {
                otherActionEdit!!.visibility = View.VISIBLE
            } else {
                otherActionEdit!!.setText("")
                otherActionEdit!!.visibility = View.GONE
            }
        }
    }

    /**
     * Expects a serialized MChallan under Draft_data or PreviewData. Both keys are read in that
     * order, so PreviewData wins when both are present, while a Draft_data extra still sets
     * restoreFromDraft.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_mchallan_amc_gpmc_act_form_2)
        val extras = intent.extras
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
            actionCheckBox1 = findViewById(R.id.rdb1)
            actionCheckBox2 = findViewById(R.id.rdb2)
            actionCheckBox34 = findViewById(R.id.rdb34)
            fineEdit1 = findViewById(R.id.etFine1)
            fineEdit2 = findViewById(R.id.etFine2)
            fineEdit34 = findViewById(R.id.etFine34)
            otherActionEdit = findViewById(R.id.etOptions34)
            fineAmountEdit = findViewById(R.id.etFine)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared views only if this instance still owns them, so destroying an
        // instance whose views were taken over leaves the owner's bindings in place.
        if (payNowButton === findViewById<View>(R.id.radioPayNow)) {
            payNowButton = null
            payLaterButton = null
            actionLayout = null
            actionCheckBox1 = null
            actionCheckBox2 = null
            actionCheckBox34 = null
            fineEdit1 = null
            fineEdit2 = null
            fineEdit34 = null
            otherActionEdit = null
            fineAmountEdit = null
        }
    }

    /**
     * Nested class with no outer reference, so it reaches the views and the action list through
     * the companion object. Each instance watches one fine input.
     */
    class FineTextWatcher(edFine: TypefaceEditText) : TextWatcher {
        var fineEdit: TypefaceEditText = edFine

        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        /**
         * Each edit clears the red highlights, writes the new total, and stores this input's
         * amount in the matching selectedActions entry.
         */
        override fun afterTextChanged(editable: Editable?) {
            resetActionColors()
            // Sums all three inputs whether their boxes are ticked or not. Unticked inputs are
            // cleared to "", which parses as 0. For example, 200, empty and 50 give 250, and the
            // total field is set to "250".
            val totalFine = parseFineAmount(fineEdit1) + parseFineAmount(fineEdit2) + parseFineAmount(fineEdit34)
            fineAmountEdit!!.setText(totalFine.toString() + "")

            // Matched by input id, so it is the entry of the box that owns this input. If the box
            // has no entry, only the total changes.
            val itemIndex = selectedActions.indexOfFirst { it.edFineId == fineEdit.id }
            if (itemIndex > -1) {
                selectedActions[itemIndex].fine = parseFineAmount(fineEdit)
            }
        }
    }

    /**
     * In edit mode this button reads cancel and closes without saving.
     */
    fun onSaveAsDraftClick(v: View?) {
        if (challan!!.isEditPreviewScreen1) {
            closeScreen()
        } else {
            showSaveDraftDialog()
        }
    }

    fun openRuleBook(v: View?) {
        val intent = Intent(this, RulebookWebActivity::class.java)
        startActivity(intent)
    }

    fun onNextClick(v: View?) {
        // Clearing fromDraft lets saveChallanData go on to navigate, even after an earlier draft
        // save set it.
        challan!!.setFromDraft(false)

        // Reset text color of selection options
        resetActionColors()

        submitChallan()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        private var payNowButton: RadioButton? = null
        private var payLaterButton: RadioButton? = null
        private var actionLayout: LinearLayout? = null
        private var actionCheckBox1: CheckBox? = null
        private var actionCheckBox2: CheckBox? = null
        private var actionCheckBox34: CheckBox? = null
        private var fineEdit1: TypefaceEditText? = null
        private var fineEdit2: TypefaceEditText? = null
        private var fineEdit34: TypefaceEditText? = null
        private var otherActionEdit: TypefaceEditText? = null
        private var fineAmountEdit: EditText? = null
        /**
         * Holds one MChallanAMC per ticked box, in tick order, with the box id, fine input id,
         * title and fine. submitChallan and the draft save attach this list to the challan.
         */
        private var selectedActions: ArrayList<MChallanAMC> = ArrayList()

        /**
         * An empty text gives 0, and "150" gives 150. Any other text that toInt cannot read, such
         * as a value past the Int range, makes toInt throw NumberFormatException. A null input
         * throws at the !!.
         */
        fun parseFineAmount(edFine : TypefaceEditText?) : Int {
            val fineStr = edFine!!.text.toString()
            return if (fineStr.isNotEmpty()) fineStr.toInt() else 0
        }

        /**
         * Puts the payment buttons and all action boxes back to black, undoing validateSelection's
         * highlights. It needs the shared views to be bound, so calling it while they are released
         * throws.
         */
        fun resetActionColors() {
            payNowButton!!.setTextColor(ContextCompat.getColor(payNowButton!!.context, R.color.black))
            payLaterButton!!.setTextColor(ContextCompat.getColor(payLaterButton!!.context, R.color.black))
            val layout = actionLayout
            val count = layout!!.childCount
            var view: View?
            for (i in 0 until count) {
                view = layout.getChildAt(i)
                if (view is CheckBox) {
                    view.setTextColor(ContextCompat.getColor(view.context, R.color.black))
                }
            }
        }
    }
}
