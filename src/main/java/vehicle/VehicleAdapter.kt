/*
 * Binds each vehicle of a boring machine registration to an item_boring_vehicle row. Each bind
 * writes all six text fields and then shows or hides the photo view, so a recycled row keeps
 * nothing from the vehicle it showed before. A null list gives zero rows.
 */
package vehicle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.network.result.BoringMachineReqListResult

/**
 * Rows of the vehicles of one boring machine registration: number, type, RTO and policy
 * numbers, road tax, remark and the first vehicle photo.
 */
class VehicleAdapter(private val vehicles: List<BoringMachineReqListResult.BoringRegistration.BoringMachineVehicle>?) :
    RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_boring_vehicle, parent, false)
        return VehicleViewHolder(view)
    }

    override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
        // The !! is reached only when getItemCount is above zero, and that happens only when the
        // list is not null.
        val vehicle = vehicles!![position]
        holder.numberView.text = vehicle.vehicle_number
        holder.typeView.text = vehicle.vehicle_type
        holder.rtoView.text = vehicle.rto_number
        holder.policyView.text = vehicle.policy_number
        holder.roadTaxView.text = vehicle.road_tax_description
        holder.remarkView.text = vehicle.remark
        // The photo view is hidden both when the vehicle has no photo and when the photo has no
        // original.
        val photo = vehicle.photo?.getOriginal()
        if (photo != null) {
            holder.photoView.visibility = View.VISIBLE
            // Glide loads the original into the row's image view, using the view's context.
            Glide.with(holder.photoView.context).load(photo).into(holder.photoView)
        } else {
            // The view is set to GONE so the row collapses instead of showing an empty or stale
            // image.
            holder.photoView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = vehicles?.size ?: 0

    class VehicleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder and then reused on every bind.
         */
        val numberView: TextView = itemView.findViewById(R.id.tvVehicleNumber)
        val typeView: TextView = itemView.findViewById(R.id.tvVehicleType)
        val rtoView: TextView = itemView.findViewById(R.id.tvRtoNumber)
        val policyView: TextView = itemView.findViewById(R.id.tvPolicyNumber)
        val roadTaxView: TextView = itemView.findViewById(R.id.tvRoadTax)
        val remarkView: TextView = itemView.findViewById(R.id.tvRemark)
        val photoView: ImageView = itemView.findViewById(R.id.ivVehiclePhoto)
    }
}
