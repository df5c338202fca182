/*
 * Lists worker attendance records in rows built from item_worker_attendance, showing name, beat,
 * date, punch-in and punch-out times and an avatar. Each bind hands the record to the holder's
 * bind, which formats both times through formatTime. It then attaches two callbacks that report
 * the bound position: a tap on the row calls onItemSelected and the check-out button calls
 * onCheckOut. The check-out button is shown only for records with no punch-out time.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.InnerAttendance;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> {
   private Context context;
   private ArrayList<InnerAttendance> attendances;
   /**
    * Receives row positions, not records, so the caller must look the position up in the same list
    * it passed in.
    */
   private AttendanceAdapter.AttendanceClickListener listener;

   public AttendanceAdapter(Context context, ArrayList<InnerAttendance> data, AttendanceAdapter.AttendanceClickListener itemClicks) {
      this.context = context;
      this.attendances = data;
      this.listener = itemClicks;
   }

   @Override
   public void onBindViewHolder(AttendanceAdapter.AttendanceViewHolder holder, int position) {
      // Both lambdas below capture the position at bind time, so they report that index until the
      // row is bound again.
      holder.bind(this.attendances.get(position), this.context);
      ((TypefaceTextView)holder.itemView.findViewById(R.id.checkOutButton)).setOnClickListener(it -> this.listener.onCheckOut(position));
      holder.itemView.setOnClickListener(it -> this.listener.onItemSelected(position));
   }

   @Override
   public AttendanceAdapter.AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_worker_attendance, parent, false);
      return new AttendanceAdapter.AttendanceViewHolder(view);
   }

   @Override
   public int getItemCount() {
      return this.attendances.size();
   }

   public interface AttendanceClickListener {
      void onItemSelected(int position);

      void onCheckOut(int position);
   }

   public static final class AttendanceViewHolder extends RecyclerView.ViewHolder {

      public AttendanceViewHolder(View itemView) {
         super(itemView);
      }

      // Converts a UTC timestamp into the local display format; null if it cannot be formatted.
      public final String formatTime(String time) {
         // A missing time gives an empty string, which differs from the null returned when parsing
         // or formatting fails.
         if(time == null) {
            return "";
         } else {
            String formattedDate = null;
            try {
               SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
               inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
               Date date = null;

               try {
                  // A parse failure is only logged and date stays null. The format call below then
                  // throws, and the outer catch turns that into a null result.
                  date = inputFormat.parse(time);
               } catch (ParseException e) {
                  e.printStackTrace();
               }

               // The display pattern puts the day first and uses a 12-hour clock with an AM/PM
               // marker.
               SimpleDateFormat formatForDisplay = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
               inputFormat.setTimeZone(TimeZone.getDefault());
               formattedDate = formatForDisplay.format(date);
            } catch (Exception e) {
               e.printStackTrace();
            }

            return formattedDate;
         }
      }

      public final void bind(InnerAttendance attendance, Context context) {
         ((TypefaceTextView)this.itemView.findViewById(R.id.workerName)).setText(attendance.getUser_info().getFirst_name() + " " + attendance.getUser_info().getLast_name());
         // A null or empty beat falls back to the not_available string resource.
         if(attendance.getBeat_info() != null && attendance.getBeat_info().length() > 0) {
            ((TypefaceTextView)this.itemView.findViewById(R.id.beatInfo)).setText(attendance.getBeat_info());
         } else {
            ((TypefaceTextView)this.itemView.findViewById(R.id.beatInfo)).setText(context.getString(R.string.not_available));
         }

         ((TypefaceTextView)this.itemView.findViewById(R.id.attendanceDate)).setText(attendance.getAdate());
         ((TypefaceTextView)this.itemView.findViewById(R.id.punchInTime)).setText(this.formatTime(attendance.getPunch_in_time()));
         // A punch-out time marks the record as closed, so the punch-out row is shown and the
         // check-out button hidden. Otherwise the reverse happens. Both branches set both views,
         // so a reused row never keeps the other state.
         if(attendance.getPunch_out_time() != null) {
            ((LinearLayout)this.itemView.findViewById(R.id.punchOutLayout)).setVisibility(View.VISIBLE);
            ((TypefaceTextView)this.itemView.findViewById(R.id.checkOutButton)).setVisibility(View.GONE);
            ((TypefaceTextView)this.itemView.findViewById(R.id.punchOutTime)).setText(this.formatTime(attendance.getPunch_out_time()));
         } else {
            ((LinearLayout)this.itemView.findViewById(R.id.punchOutLayout)).setVisibility(View.GONE);
            ((TypefaceTextView)this.itemView.findViewById(R.id.checkOutButton)).setVisibility(View.VISIBLE);
         }

         // Picasso loads the thumbnail URL of the user's avatar into the row's avatar image.
         Picasso.get().load(attendance.getUser_info().getAvatar_url().getThumb()).into((ImageView)this.itemView.findViewById(R.id.avatarImage));
      }
   }
}
