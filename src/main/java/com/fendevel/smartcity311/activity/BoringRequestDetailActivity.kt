/*
 * Shows one boring registration passed in through the launching intent, lets the user pick a
 * status action from a circular-reveal menu, and hands that choice to ChangeStatusActivity.
 * onCreate reads the parent action and the registration from the extras, then setupViews wires the
 * clicks, fills the action list through updateActions and binds the fields. The FAB toggles the
 * action overlay through animateFAB, whose single animator field records whether the menu is
 * closed, opening or open. Picking an item closes the menu and launches the status screen with
 * request code 73, and a successful result closes this screen as well.
 */
package com.fendevel.smartcity311.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.fieldapp.allaren.ChangeStatusActivity
import com.fendevel.smartcity311.network.result.BoringRequestListResult.BoringRegistration
import com.fendevel.smartcity311.network.result.InnerMenu
import com.fendevel.smartcity311.view.TypefaceTextView
import app.adapter2.ActionListAdapter
import io.codetail.animation.SupportAnimator
import io.codetail.animation.ViewAnimationUtils
import kotlin.math.pow

class BoringRequestDetailActivity : AppCompatActivity(), View.OnClickListener, ActionListAdapter.ItemClickListener {

    /**
     * Set to the activity itself in onCreate before setupViews runs, so any use before that
     * throws.
     */
    private lateinit var context: Context
    private lateinit var actionAdapter: ActionListAdapter

    /**
     * Null means the menu is closed and idle; otherwise it holds the current reveal or reverse
     * animator, and it is reset to null only when a reverse animation ends.
     */
    private var animator: SupportAnimator? = null
    private var selectedAction: String? = null
    private var parentAction: String? = null
    /**
     * Shared by reference with ActionListAdapter, so updateActions can append to it and then only
     * needs to notify the adapter.
     */
    private val actions = ArrayList<String>()

    /**
     * Assigned only when the extras hold "extra_data"; bindRegistration always reads it, so
     * launching without that extra throws while the views are being set up.
     */
    private lateinit var registration: BoringRegistration

    /**
     * Sends the chosen action both as a plain string and wrapped in an InnerMenu, together with
     * the registration id; request code 73 is matched in onActivityResult.
     */
    private fun startChangeStatus() {
        val intent = Intent(context, ChangeStatusActivity::class.java)
        intent.putExtra("extra_status", selectedAction)
        intent.putExtra("selected_action", InnerMenu().apply { navName = selectedAction }) // the action names the screen
        intent.putExtra("extra.id", registration._id)
        intent.putExtra("extra_for_boring", true)
        intent.putExtra("extra_for_boring_type", "boring_registration")
        startActivityForResult(intent, 73)
    }

    private fun setupViews() {

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flAction).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ivBack).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ivDetails).setOnClickListener(this)

        // Cleared before the adapter is built, so running setup again does not duplicate the
        // entries.
        actions.clear()
        actionAdapter = ActionListAdapter(actions, context, this)
        findViewById<RecyclerView>(R.id.rvActions).apply {
            adapter = actionAdapter
            // ignoreTouch returns false, so the listener never consumes a touch and the
            // RecyclerView scrolls and clicks as usual.
            setOnTouchListener { v, event -> ignoreTouch(v, event) }
        }

        // Must come after actionAdapter is assigned, because updateActions calls
        // notifyDataSetChanged on it.
        updateActions()
        bindRegistration()
    }

    private fun openDetails() {
        val intent = Intent(context, BoringDetailActivity::class.java)
        intent.putExtra("extra.id", registration._id)
        startActivity(intent)
    }

    /**
     * Offers actions from the parent action and the status. For example, "my_stuff" with status
     * "Pending" adds Work In Progress and Resolved, while "APPROVED" matches case-insensitively
     * and adds nothing; a null or unknown parent action leaves the list empty.
     */
    private fun updateActions() {

        //Check for ACTION
        parentAction?.let {
            when (it) {
                "staff_reports" -> {
                    if (!registration.status_name.equals("Approved", ignoreCase = true)) {
                        actions.add("Approve")
                        actions.add("Reject")
                    }
                }
                "my_stuff" -> {
                    if (!registration.status_name.equals("Resolved", ignoreCase = true) &&
                        !registration.status_name.equals("Approved", ignoreCase = true)
                    ) {
                        actions.add("Work In Progress")
                        actions.add("Resolved")
                    }
                }
            }
        }

        //Update Adapter
        actionAdapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rvActions).scrollToPosition(0)

        //FAB visibility
        findViewById<FloatingActionButton>(R.id.fab).visibility = if (actions.size > 0) View.VISIBLE else View.GONE
    }

    private fun bindRegistration() {

        //Bind Data
        findViewById<TypefaceTextView>(R.id.tvStatus).text = registration.status_name
        findViewById<TypefaceTextView>(R.id.tvRegNumber).text = registration.reg_number
        findViewById<TypefaceTextView>(R.id.tvName).text = registration.name
        findViewById<TypefaceTextView>(R.id.tvAddress).text = registration.address
        findViewById<TypefaceTextView>(R.id.tvMobile).text = registration.mobile_number
        findViewById<TypefaceTextView>(R.id.tvZone).text = registration.zone_name
        findViewById<TypefaceTextView>(R.id.tvWard).text = registration.ward_name
        findViewById<TypefaceTextView>(R.id.tvTubewellUse).text = registration.tubewell_use
        findViewById<TypefaceTextView>(R.id.tvTubewellSite).text = registration.tubewell_site
        findViewById<TypefaceTextView>(R.id.tvAgencyName).text = registration.agency_name
        findViewById<TypefaceTextView>(R.id.tvAgencyAddress).text = registration.agency_address
        findViewById<TypefaceTextView>(R.id.tvAgencyMobile).text = registration.agency_mobile_no
        findViewById<TypefaceTextView>(R.id.tvDrillingRegNo).text = registration.drilling_reg_no
        findViewById<TypefaceTextView>(R.id.tvTubewellDiameter).text = registration.tubewell_diameter
        findViewById<TypefaceTextView>(R.id.tvTubewellDepth).text = registration.tubewell_depth
        findViewById<TypefaceTextView>(R.id.tvInwardPotential).text = registration.inward_potential
        findViewById<TypefaceTextView>(R.id.tvPowerPumpHead).text = registration.power_pump_head
        findViewById<TypefaceTextView>(R.id.tvPowerPumpDischarge).text = registration.power_pump_discharge
        findViewById<TypefaceTextView>(R.id.tvHorsePower).text = registration.horse_power
        findViewById<TypefaceTextView>(R.id.tvHarvestingStatus).text = registration.harvesting_status

        //Load Images
        registration.aadhar_card?.let {
            Glide.with(context)
                .load(it.original)
                .placeholder(R.drawable.img_placeholder4)
                .into(findViewById<ImageView>(R.id.ivAadhar))
        }

        registration.property_card?.let {
            Glide.with(context)
                .load(it.original)
                .placeholder(R.drawable.img_placeholder4)
                .into(findViewById<ImageView>(R.id.ivProperty))
        }
    }

    fun getFabCenterX(): Int {
        val fab = findViewById<FloatingActionButton>(R.id.fab)
        // Centre of the FAB in its parent's coordinates, used as the reveal origin; for example,
        // x=900 and width=168 give 984.
        return (fab.x + fab.width.toFloat() / 2).toInt()
    }

    fun getFabCenterY(): Int {
        val fab = findViewById<FloatingActionButton>(R.id.fab)
        return (fab.y + fab.height.toFloat() / 2).toInt()
    }

    /**
     * Diagonal of a width × height box; 1080 × 1920 gives sqrt(1166400 + 3686400) ≈ 2202.9, so a
     * circle of that radius covers the layout from any origin inside it.
     */
    fun distance(a: Int, b: Int) = Math.sqrt(a.toDouble().pow(2.0) + b.toDouble().pow(2.0)).toFloat()

    /**
     * Closes the menu before reading the tapped action and starting the status screen.
     */
    override fun onItemClick(position: Int) {
        animateFAB(null)
        selectedAction = actions[position]
        startChangeStatus()
    }

    fun animateFAB(view: View?) {
        // Three cases: with no animator the menu opens; while one is running it is cancelled and
        // the call returns; a finished, non-null animator means the menu is open, so it is
        // reversed.
        if (animator == null || animator!!.isRunning()) {

            if (animator != null) {
                animator!!.cancel()
                return
            }

            // Rotate the FAB and reveal the actions
            val interpolator = AnticipateOvershootInterpolator()
            // The FAB rotates over 500 ms, while the reveal below runs for only 200 ms.
            ViewCompat.animate(findViewById<FloatingActionButton>(R.id.fab)).rotation(45.0f).withLayer().setDuration(500).setInterpolator(interpolator).start()
            val mLayoutActions = findViewById<FrameLayout>(R.id.flAction)
            val distance = distance(mLayoutActions.width, mLayoutActions.height)
            // Grows a circle from radius 0 at the FAB centre out to the overlay's diagonal.
            animator = ViewAnimationUtils.createCircularReveal(mLayoutActions, getFabCenterX(), getFabCenterY(), 0f, distance)
            animator!!.addListener(object : SupportAnimator.AnimatorListener {
                override fun onAnimationStart() {}
                override fun onAnimationEnd() {
                    // The tinted background and visibility are applied only once the reveal
                    // completes.
                    findViewById<FrameLayout>(R.id.flAction).setBackgroundColor(resources.getColor(R.color.gray_e6_tranparent))
                    findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
                }

                override fun onAnimationCancel() {}
                override fun onAnimationRepeat() {}
            })
        } else {
            // Rotate the FAB and hide the actions
            animator = animator!!.reverse()
            val interpolator = AnticipateOvershootInterpolator()
            ViewCompat.animate(findViewById<FloatingActionButton>(R.id.fab)).rotation(0f).withLayer().setDuration(500).setInterpolator(interpolator).start()
            animator!!.addListener(object : SupportAnimator.AnimatorListener {
                override fun onAnimationStart() {}
                override fun onAnimationRepeat() {}
                override fun onAnimationCancel() {}
                override fun onAnimationEnd() {
                    // Clearing the field returns to the closed state, so the next tap opens the
                    // menu again.
                    animator = null
                    findViewById<FrameLayout>(R.id.flAction).setBackgroundColor(resources.getColor(R.color.transparent))
                    findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
                }
            })
        }
        // Applies to whichever animator the branch above produced.
        animator!!.setInterpolator(AccelerateDecelerateInterpolator())
        animator!!.setDuration(200)
        animator!!.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result intent ends handling here, even when the result is RESULT_OK.
        if (data == null) return
        if (requestCode == 73 && resultCode == RESULT_OK) onBackPressed()
    }

    //View.OnClickListener
    override fun onClick(view: View?) {
        // The FAB and the overlay share one toggle, so tapping the dimmed overlay also closes the
        // menu.
        when (view!!.id) {
            R.id.ivBack -> onBackPressed()
            R.id.ivDetails -> openDetails()
            R.id.fab, R.id.flAction -> animateFAB(null)
        }
    }

    //Lifecycle callbacks
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boring_request_detail)
        context = this

        //Populate data from intent arguments
        val args = intent.extras
        // Without extras, parentAction stays null and registration stays unassigned.
        args?.let {
            if (it.containsKey("extra_parent_action")) {
                parentAction = it.getString("extra_parent_action")
            }
            if (it.containsKey("extra_data")) {
                val data = it.getSerializable("extra_data")
                // Throws ClassCastException if the extra holds another Serializable type.
                registration = data as BoringRegistration
            }
        }

        //Setup views
        setupViews()
    }

    //Static Helpers
    companion object {
        /**
         * Always reports the touch as not handled.
         */
        private fun ignoreTouch(view: View, event: MotionEvent): Boolean {
            return false
        }

    }
}
