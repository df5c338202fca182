/*
 * Shows one boring machine registration, received as a serializable intent extra, by binding its
 * text fields, vehicle list and photos, and lets the user move it to a new status. The
 * parent-action extra and the registration's status decide which status labels fill the action
 * list, and the floating button is hidden when that list is empty. The button and the overlay
 * toggle a circular reveal of the list. Picking a label closes the overlay, stores the label in
 * status and opens the status-change screen for a result, and a successful result that carries
 * data closes this screen too.
 */
package com.fendevel.smartcity311.activity

import app.adapter2.ActionListAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.Interpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.fieldapp.allaren.ChangeStatusActivity
import com.fendevel.smartcity311.network.result.BoringMachineReqListResult
import com.fendevel.smartcity311.network.result.InnerMenu
import kotlinx.android.synthetic.main.activity_boring_machine_req_detail.*
import io.codetail.animation.SupportAnimator
import io.codetail.animation.ViewAnimationUtils
import vehicle.VehicleAdapter

class BoringMachineReqDetailActivity : AppCompatActivity(), View.OnClickListener,
    ActionListAdapter.ItemClickListener {

    private lateinit var context: Context
    /**
     * Holds the reveal animation while the overlay is opening or open, and null means closed.
     * animateFAB reads it to decide whether to open, cancel or close.
     */
    private var animator: SupportAnimator? = null
    private var parentAction: String? = null

    private lateinit var actionAdapter: ActionListAdapter
    private var registration: BoringMachineReqListResult.BoringRegistration? = null
    /**
     * This is the label picked from the action list. onItemClick sets it before startChangeStatus
     * reads it.
     */
    private var status: String? = null
    private var actions = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boring_machine_req_detail)
        context = this
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey("extra_parent_action")) {
                parentAction = bundle.getString("extra_parent_action")
            }
            if (bundle.containsKey("extra_data")) {
                registration = bundle.getSerializable("extra_data") as BoringMachineReqListResult.BoringRegistration
            }
        }
        // This runs after both extras are read, because setupActions and bindDetails depend on
        // parentAction and registration.
        initViews()
    }

    private fun startChangeStatus() {
        val intent = Intent(context, ChangeStatusActivity::class.java)
        intent.putExtra("extra_status", status)
        intent.putExtra("selected_action", InnerMenu().apply { navName = status }) // the action names the screen
        intent.putExtra("extra.id", registration?._id)
        intent.putExtra("extra_for_boring", true)
        intent.putExtra("extra_for_boring_type", "boring_machine_registration")
        // This request code must match the one checked in onActivityResult.
        startActivityForResult(intent, 73)
    }

    private fun openDetail() {
        val intent = Intent(context, BoringDetailActivity::class.java)
        intent.putExtra("extra.id", registration?._id)
        intent.putExtra("extra_for_boring", true)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without a data intent is ignored, even when it is RESULT_OK.
        if (data == null) return
        if (requestCode == 73 && resultCode == RESULT_OK) {
            onBackPressed()
        }
    }

    private fun initViews() {
        ivBack.setOnClickListener(this)
        fab.setOnClickListener(this)
        flAction.setOnClickListener(this)
        ivDetails.setOnClickListener(this)
        // The list is emptied and handed to the adapter before setupActions adds labels and calls
        // notifyDataSetChanged.
        actions.clear()
        actionAdapter = ActionListAdapter(actions, context, this)
        rvActionList.adapter = actionAdapter
        // The listener returns false, so touches are not consumed and the list keeps its normal
        // scrolling and clicks.
        rvActionList.setOnTouchListener { view: View, motionEvent: MotionEvent -> onTouch(view, motionEvent) }
        setupActions()
        bindDetails()
    }

    private fun setupActions() {
        // If registration is null, the ?. call yields null and Kotlin's nullable equals returns
        // false, so the labels are still added. Any parent action other than the two checked here
        // leaves the list empty.
        val isStaffReports = parentAction == "staff_reports"
        if (isStaffReports) {
            if (!(registration?.status_name)
                    .equals("Approved", ignoreCase = true)
            ) {
                actions.add("Approve")
                actions.add("Reject")
            }
        } else if (parentAction == "my_stuff") {
            if (!(registration?.status_name)
                    .equals("Resolved", ignoreCase = true) &&
                !(registration?.status_name)
                    .equals("Approved", ignoreCase = true)
            ) {
                actions.add("Work In Progress")
                actions.add("Resolved")
            }
        }
        actionAdapter.notifyDataSetChanged()
        rvActionList.scrollToPosition(0)
        fab.visibility = if (actions.size <= 0) View.GONE else View.VISIBLE
    }

    private fun bindDetails() {
        if (registration == null) return
        tvRegNumber.text = registration!!.reg_number
        tvFirmName.text = registration!!.firm_name
        tvFirmAddress.text = registration!!.firm_address
        tvName.text = registration!!.name
        tvAddress.text = registration!!.address
        tvMobile.text = registration!!.mobile_number

        // The vehicle list must be present. A null list throws here, after the text fields have
        // already been set.
        val vehicles = registration!!.boring_machine_vehicles!!
        val vehicleAdapter = VehicleAdapter(vehicles)
        rvVehicleDetails.adapter = vehicleAdapter

        // Each photo loads only when its object is non-null, and the placeholder shows until the
        // original image arrives.
        if (registration!!.fdr_photo != null) Glide.with(context)
            .load(registration!!.fdr_photo!!.getOriginal())
            .placeholder(R.drawable.img_placeholder4)
            .into(ivFdrPrevPhoto)
        if (registration!!.challan_photo != null) Glide.with(context)
            .load(registration!!.challan_photo.getOriginal())
            .placeholder(R.drawable.img_placeholder4)
            .into(ivChallanPhoto)
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.ivBack -> onBackPressed()
            // A tap on the button or on the overlay behind the list toggles the overlay.
            R.id.fab, R.id.flAction -> animateFAB(null)
            R.id.ivDetails -> openDetail()
        }
    }

    fun animateFAB(view: View?) {
        // There are three cases. With no animator, the overlay opens. A running animator is only
        // cancelled, and the method returns. A finished one is reversed to close the overlay.
        if (animator == null || animator!!.isRunning()) {
            if (animator != null) {
                animator!!.cancel()
                return
            }
            val interpolator: Interpolator = AnticipateOvershootInterpolator()
            ViewCompat.animate(fab).rotation(45f).withLayer().setDuration(500L).setInterpolator(interpolator).start()
            // The reveal grows from the button's centre, from radius 0 up to the overlay's
            // diagonal, so it covers the whole overlay wherever the button sits.
            animator = ViewAnimationUtils.createCircularReveal(flAction, getFabCenterX(), getFabCenterY(), 0f, getDiagonal(flAction.width, flAction.height))
            animator!!.addListener(object : SupportAnimator.AnimatorListener {
                override fun onAnimationStart() {
                    flAction.setBackgroundColor(resources.getColor(R.color.gray_e6_tranparent))
                    flAction.visibility = View.VISIBLE
                }

                override fun onAnimationEnd() {}
                override fun onAnimationCancel() {}
                override fun onAnimationRepeat() {}
            })
        } else {
            val interpolator: Interpolator = AnticipateOvershootInterpolator()
            ViewCompat.animate(fab).rotation(0f).withLayer().setDuration(500L).setInterpolator(interpolator).start()
            // The reversed animator replaces the field, so its end listener can set the field to
            // null and the next call takes the opening branch again.
            animator = animator!!.reverse()
            animator!!.addListener(object : SupportAnimator.AnimatorListener {
                override fun onAnimationEnd() {
                    animator = null
                    flAction.setBackgroundColor(resources.getColor(R.color.transparent))
                    flAction.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel() {}
                override fun onAnimationRepeat() {}
                override fun onAnimationStart() {}
            })
        }
        // Both branches share these settings: 200 ms with accelerate-decelerate easing, while the
        // button's rotation runs for 500 ms.
        animator!!.setInterpolator(AccelerateDecelerateInterpolator())
        animator!!.setDuration(200)
        animator!!.start()
    }

    fun getFabCenterX(): Int {
        // This is the centre in the parent's coordinates. A button 56 px wide at x 100 gives 28 +
        // 100 = 128.
        return (fab.width.toFloat() / 2 + fab.x).toInt()
    }

    fun getFabCenterY(): Int {
        return (fab.height.toFloat() / 2 + fab.y).toInt()
    }

    fun getDiagonal(width: Int, height: Int): Float {
        // Uses Pythagoras on the overlay size, so 300 by 400 gives 500.
        return Math.sqrt(Math.pow(width.toDouble(), 2.0) + Math.pow(height.toDouble(), 2.0))
            .toFloat()
    }

    override fun onItemClick(position: Int) {
        // Closes the open overlay first, then records the label that startChangeStatus sends.
        animateFAB(null)
        status = actions[position]
        startChangeStatus()
    }

    companion object {
        private fun onTouch(view: View, event: MotionEvent): Boolean {
            return false
        }
    }
}
