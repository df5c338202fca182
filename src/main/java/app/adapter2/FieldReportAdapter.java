/*
 * Shows field inspection records in a RecyclerView. onCreateViewHolder inflates one row layout,
 * and onBindViewHolder passes the record at each position to FieldReportViewHolder.bind. bind
 * fills in the image, a 1-based index, the user's name, zone, ward and creation date.
 * onBindViewHolder also attaches a click handler that reports the row position to the
 * OnItemClickListener given to the constructor. The adapter keeps the caller's list rather than a
 * copy, so getItemCount reads its current size.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.FieldReportResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;
import com.fendevel.smartcity311.R;

import java.util.ArrayList;
import java.util.Date;

public final class FieldReportAdapter extends RecyclerView.Adapter<FieldReportAdapter.FieldReportViewHolder>{
   private final ArrayList<FieldReportResult.FieldInpectionsBean> data;
   private final Context context;
   private final OnItemClickListener itemClickListener;

   public FieldReportAdapter(ArrayList<FieldReportResult.FieldInpectionsBean> data, Context context, OnItemClickListener itemClickListener) {
      super();
      this.data = data;
      this.context = context;
      this.itemClickListener = itemClickListener;
   }


   @Override
   public void onBindViewHolder(FieldReportViewHolder holder, final int position) {
      // The displayed index is position + 1, so the first row shows 1 rather than 0.
      holder.bind(this.data.get(position), position+1, this.context);
      // The click listener is replaced on every bind, so a recycled row reports the position it
      // was most recently bound to.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            FieldReportAdapter.onItemClicked(FieldReportAdapter.this, position, view);
         }
      });
   }



   @Override
   public FieldReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      boolean attachToRoot = false;
      // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
      // is still passed so the row's layout params are resolved against it.
      View view = inflater.inflate(R.layout.item_field_report_jodhpur, parent, attachToRoot);
      return new FieldReportViewHolder(view);
   }

   @Override
   public int getItemCount() {
      return this.data.size();
   }

   /**
    * The listener is called without a null check, so the constructor must receive a non-null
    * OnItemClickListener.
    */
   private static final void onItemClicked(FieldReportAdapter adapter, int position, View view) {
      OnItemClickListener listener = adapter.itemClickListener;
      listener.onItemClick(position);
   }

   public interface OnItemClickListener {
      void onItemClick(int position);
   }

   public static final class FieldReportViewHolder extends RecyclerView.ViewHolder {
      public FieldReportViewHolder(View itemView) {
         super(itemView);
      }

      /**
       * createdAt is read as seconds and multiplied by 1000L to give the milliseconds that Date
       * expects, e.g. 90 becomes 90,000 ms.
       */
      public final void bind(FieldReportResult.FieldInpectionsBean bean, int position, Context context) {
         Picasso.get().load(bean.getImageUrl()).into((ImageView)this.itemView.findViewById(R.id.ivImage));
         ((TypefaceTextView)this.itemView.findViewById(R.id.tv_index)).setText(String.valueOf(position));
         ((TypefaceTextView)this.itemView.findViewById( R.id.tv_name)).setText( bean.getUserInfo().getFirst_name() + " " +  bean.getUserInfo().getLast_name());
          // A null zone shows the not_available string, the marker value "00-Others" shows
          // "Other", and any other value is shown as it is; the ward below follows the same rule.
          String zoneName="Other";
        if(bean.getZoneName()!=null ){
            if("00-Others".equals(bean.getZoneName())) {
                zoneName="Other";
            }else{
              zoneName=   bean.getZoneName().toString();
            }
        }else{
          zoneName= context.getString(R.string.not_available);
        }

          String wardName="Other";
        if(bean.getWardName()!=null){
         if("00-Others".equals(bean.getWardName())){
            wardName="Other";
         }else{
            wardName= bean.getWardName().toString();
         }
        }else {
           wardName= context.getString(R.string.not_available);
        }

         ((TypefaceTextView)this.itemView.findViewById( R.id.tv_zone)).setText( context.getString( R.string.zone_)+zoneName);
         ((TypefaceTextView)this.itemView.findViewById( R.id.tv_ward)).setText( context.getString( R.string.ward_)+wardName);
         ((TypefaceTextView)this.itemView.findViewById( R.id.tv_date)).setText( UMApp.getInstance().formatDate( new Date(bean.getCreatedAt().intValue() * 1000L),false));

      }
   }
}
