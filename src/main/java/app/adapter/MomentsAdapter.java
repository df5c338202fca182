/*
 * Lists moment entries, each showing a user name, punch-in and punch-out times, purpose, location
 * and report date. getView checks whether the last row is first coming into view and, if so, asks
 * the listener for more. It then reuses or inflates a row and fills it, showing "N/A" for missing
 * punch dates. A loading footer appears on the last row while the paging state saved in
 * preferences says pages remain. setMoments swaps the backing list and redraws.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.MomentsList;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.util.AppPreferences;
import app.util.Logger;

import java.util.Date;
import java.util.List;

public class MomentsAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case getCount reports 0. setMoments replaces it.
     */
    private List<MomentsList> moments;
    /**
     * Highest row index bound so far. It is not reset when setMoments swaps the list.
     */
    private int lastPosition = 0;
    private MomentsListener listener;

    public MomentsAdapter(Context context, List<MomentsList> items) {
        this.context = context;
        this.moments = items;
    }

    public interface MomentsListener {
        void onReachEnd();
    }

    @Override
    public MomentsList getItem(int position) {
        return moments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so row ids cannot tell entries apart.
        return 0;
    }

    /**
     * Replaces the list reference without copying it and triggers a redraw.
     */
    public void setMoments(List<MomentsList> list) {
        this.moments = list;
        notifyDataSetChanged();
    }

    public void setListener(MomentsListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {

        // Treats a null list as empty, and logs the size on every call.
        if (moments == null) {
            Logger.verbose("Size " + 0);
            return 0;
        } else {
            Logger.verbose("Size " + moments.size());
            return moments.size();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Last valid index. For 8 moments it is 7, and binding row 7 for the first time fires
        // onReachEnd.
        final int count = moments.size() - 1;
        // Notify once when the last row is shown for the first time
        if (listener != null && lastPosition != count)
            if (position == count) {
                listener.onReachEnd();
            }
        lastPosition = Math.max(lastPosition, position);

        final MomentsList moment = getItem(position);

        MomentsViewHolder holder;
        if (convertView == null) {
            final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_moment, null);
            holder = new MomentsViewHolder();

            holder.tvUserName = (TypefaceTextView) convertView.findViewById(R.id.tvUserName);
            holder.tvInTime = (TypefaceTextView) convertView.findViewById(R.id.tvInTime);
            holder.tvOutTime = (TypefaceTextView) convertView.findViewById(R.id.tvOutTime);
            holder.tvPurpose = (TypefaceTextView) convertView.findViewById(R.id.tvPurpose);
            holder.tvWhereToGo = (TypefaceTextView) convertView.findViewById(R.id.tvWhereToGo);
            holder.tvReportedOn = (TypefaceTextView) convertView.findViewById(R.id.tvReportedOn);
            holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
            convertView.setTag(holder);
        } else {
            holder = (MomentsViewHolder) convertView.getTag();
        }
        // Shows "Unknown" when there is no user info. Otherwise the first and last names are
        // joined and every space removed, so "Jo" and "Van Dyke" give "JoVanDyke".
        String authorName = "Unknown";
        if (moment.getUser_info() != null) {
            authorName = moment.getUser_info().getFirst_name() + moment.getUser_info().getLast_name();
            authorName = authorName.replace(" ", "");

        }
        holder.tvUserName.setText("" + authorName);

        // Both a null value and the literal text "null" count as missing and show "N/A". Otherwise
        // the date and time are joined with a space.
        if (moment.getPunch_in_date() != null && !moment.getPunch_in_date().equals("null")) {
            holder.tvInTime.setText(moment.getPunch_in_date() + " " + moment.getPunch_in_time());
        } else {
            holder.tvInTime.setText("N/A");
        }
        if (moment.getPunch_out_date() != null && !moment.getPunch_out_date().equals("null")) {
            holder.tvOutTime.setText(moment.getPunch_out_date() + " " + moment.getPunch_out_time());
        } else {
            holder.tvOutTime.setText("N/A");
        }

        holder.tvPurpose.setText(moment.getPurpose());

        holder.tvWhereToGo.setText(moment.getLocation());

        // created_at is in seconds and is converted to milliseconds as a long before formatting.
        String reportedOn = UMApp.getInstance().formatDate(new Date(moment.getCreated_at() * 1000L), false);
        holder.tvReportedOn.setText(reportedOn);

        // The footer appears only on the last row and only while hasMorePages is true. For
        // example, page 1 of 4 shows it but page 4 of 4 does not.
        boolean hasMoreFlag = false;
        if (position == count) {
            if (hasMorePages())
                hasMoreFlag = true;
        }
        holder.loadingItems.setVisibility(hasMoreFlag ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Returns true only when the saved total page count is non-zero and the last received page is
     * below it. A total of 0 always gives false.
     */
    private boolean hasMorePages() {
        AppPreferences pref = UMApp.getInstance().getPreferences();
        int recentPage = pref.getLastReceivedPage();
        int totalPages = pref.getPagesCount();
        if (totalPages != 0 && recentPage < totalPages) {
            return true;
        }
        return false;
    }

    /**
     * Caches a row's child views so they are looked up only when the row is inflated.
     */
    private static class MomentsViewHolder {
        TextView tvUserName;
        TextView tvInTime;
        TextView tvOutTime;
        TextView tvPurpose;
        TextView tvWhereToGo;
        TextView tvReportedOn;
        public ViewGroup loadingItems;
    }
}
