/*
 * Lists manhole inspection report entries that arrive in pages. getView fills each row from an
 * entry, loads its photo with Glide, and formats its creation time through toDate and the app's
 * date formatter. It shows a loading footer on the last row while hasMorePages says pages remain.
 * Paging progress is read from shared app preferences rather than kept in the adapter, and the
 * listener is asked for more data when the last row first comes into view. setItems swaps the
 * list, which getItem and getCount read instead of the superclass's list.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.ManholeInspectionReportResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.util.AppPreferences;
import app.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ManholeReportAdapter extends ArrayAdapter<ManholeInspectionReportResult.ManholeInspectionsArray> {


    private Context context;
    /**
     * Swapped by setItems. getItem and getCount read this field rather than the list given to the
     * superclass.
     */
    private List<ManholeInspectionReportResult.ManholeInspectionsArray> items = new ArrayList<>();
    private ManholeReportListener listener;

    /**
     * Highest row index bound so far. It is not reset when setItems swaps the list.
     */
    private int lastPosition = 0;

    public ManholeReportAdapter(Context context, List<ManholeInspectionReportResult.ManholeInspectionsArray> items, String type) {
        super(context, R.layout.item_manhole_inspection_report, items);
        this.context = context;
        this.items = items;
    }

    /**
     * onReachEnd signals that the last row came into view, and onItemClick receives the report
     * entry of the tapped row.
     */
    public interface ManholeReportListener {
        void onReachEnd();

        void onItemClick(ManholeInspectionReportResult.ManholeInspectionsArray item);

    }

    @Override
    public ManholeInspectionReportResult.ManholeInspectionsArray getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @SuppressLint("NewApi")
    public void setItems(List<ManholeInspectionReportResult.ManholeInspectionsArray> dataArrays) {
        this.items = dataArrays;
        notifyDataSetChanged();
    }

    public void setListener(ManholeReportListener listener) {
        this.listener = listener;
    }


    // Converts epoch seconds to a local Date, truncated to minutes by formatting and parsing again
    private Date toDate(long longVal) {

        Date date;
        Calendar calendar = Calendar.getInstance();
        TimeZone tz = calendar.getTimeZone();
        // The pattern keeps only day, month, year, hours, minutes and AM/PM. After the round trip
        // a time such as 10:42:37 becomes 10:42:00.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        sdf.setTimeZone(tz);
        // longVal is a long, so multiplying by 1000 gives milliseconds without int overflow.
        String localTime = sdf.format(new Date(longVal * 1000));
        // Starts as the current time, which is what the method returns if parsing fails.
        date = new Date();
        try {
            date = sdf.parse(localTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Last valid index. With 20 entries it is 19, and binding row 19 for the first time fires
        // onReachEnd.
        int count = items.size() - 1;
        // Notify once when the last row is shown for the first time
        if (listener != null && lastPosition != count)
            if (position == count) {
                listener.onReachEnd();
            }
        lastPosition = Math.max(lastPosition, position);
        ManholeReportViewHolder holder;
        if (convertView == null) {
            final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_manhole_inspection_report, null);
            holder = new ManholeReportViewHolder();
            holder.tvManholeNo = (TypefaceTextView) convertView.findViewById(R.id.txtManholeNo);
            holder.tvZone = (TypefaceTextView) convertView.findViewById(R.id.txtZone);
            holder.tvWard = (TypefaceTextView) convertView.findViewById(R.id.txtWard);
            holder.tvManholeType = (TypefaceTextView) convertView.findViewById(R.id.txtManholeType);
            holder.tvInspectorName = (TypefaceTextView) convertView.findViewById(R.id.txtInspectorName);
            holder.tvDateTime = (TypefaceTextView) convertView.findViewById(R.id.txtDateTime);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
            holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
            convertView.setTag(holder);
        } else {
            holder = (ManholeReportViewHolder) convertView.getTag();
        }

        final ManholeInspectionReportResult.ManholeInspectionsArray item = items.get(position);

        holder.tvZone.setText(StringUtils.nullSafe(item.getZone_name()) + "");
        holder.tvWard.setText(StringUtils.nullSafe(item.getWard_name()) + "");
        holder.tvManholeNo.setText(StringUtils.nullSafe(item.getManhole_no()) + "");
        holder.tvManholeType.setText(StringUtils.nullSafe(item.getManhole_type()) + "");
        holder.tvInspectorName.setText(StringUtils.nullSafe(item.getRoad_name()) + "");
        // Glide loads the photo into the recycled view, replacing any earlier request on that
        // view.
        Glide.with(context).
                load(StringUtils.nullSafe(item.getPhoto()))
                .centerCrop().into(holder.ivPhoto);

        // created_at is in epoch seconds. toDate converts it to a Date before the app's formatter
        // renders it.
        String incidentDate = UMApp.getInstance().formatDate(toDate(item.getCreated_at()), false);
        holder.tvDateTime.setText(incidentDate + "");

        // The footer shows only on the last row and only while more pages remain. For example,
        // page 2 of 5 shows it but page 5 of 5 does not.
        boolean hasMoreIssues = false;
        if (position == count) {
            if (hasMorePages())
                hasMoreIssues = true;
        }
        holder.loadingItems.setVisibility(hasMoreIssues ? View.VISIBLE : View.GONE);

        // The click listener captures this row's entry, so a recycled view reports the entry it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
        return convertView;
    }

    /**
     * Returns true only when a total page count is known (non-zero) and the last received page is
     * below it. For example, 3 of 3 gives false, and so does a total of 0.
     */
    private boolean hasMorePages() {
        AppPreferences pref = UMApp.getInstance().getPreferences();
        int recentPage = pref.getLastReceivedPage();
        int totalPages = pref.getPagesCount();
        if (totalPages != 0 && recentPage < totalPages) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Caches a row's child views so they are looked up only when the row is inflated.
     */
    private static class ManholeReportViewHolder {
        private TypefaceTextView tvManholeNo;
        private TypefaceTextView tvManholeType;
        private TypefaceTextView tvInspectorName;
        private TypefaceTextView tvZone;
        private TypefaceTextView tvWard;
        private TypefaceTextView tvDateTime;
        private ImageView ivPhoto;
        private ViewGroup loadingItems;
    }
}
