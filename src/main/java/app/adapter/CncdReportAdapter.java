/*
 * Binds challan results into item_cncd_report rows showing challan number, owner, charged amount,
 * mobile number, a photo loaded by Glide, and a creation time. The time is first cut to the minute
 * by formatDate and then rendered by the app's getFormattedDate. Paging follows the same pattern
 * in every bind: lastPosition drives onReachedEnd when the last row is first reached, and
 * canLoadMore decides whether that row shows the loading footer. Row taps go to the CncdListener
 * given to setListener, which the click handler calls without a null check.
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
import com.bumptech.glide.RequestBuilder;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.CndcListResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.util.AppPreferences;
import app.util.StringUtils;

public class CncdReportAdapter extends ArrayAdapter<CndcListResult.Challans> {

    public interface CncdListener {
        void onReachedEnd();
        void onItemClick(CndcListResult.Challans data);
    }

    /**
     * Read by getCount, getItem and getView; the constructor and setItems store the caller's list
     * reference.
     */
    private List<CndcListResult.Challans> challanList = new ArrayList<>();
    private Context context;
    /**
     * Highest position bound so far; it stops onReachedEnd from repeating while the same last row
     * is rebound.
     */
    private int lastPosition = 0;
    private CncdListener listener;


    public CncdReportAdapter(Context context, List<CndcListResult.Challans> challanList, String status) {
        super(context, R.layout.item_cncd_report, challanList);
        this.context = context;
        this.challanList = challanList;
    }

    // Round-trips the timestamp through the display format, which drops the seconds.
    private Date formatDate(long dateInSeconds) {
        Date date;
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        formatter.setTimeZone(timeZone);
        String dateString = formatter.format(new Date(dateInSeconds * 1000L));
        // Fallback used when parsing fails, so the caller then gets the current time instead of
        // the challan's time.
        date = new Date();
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    // True while the server still has pages that were not fetched yet.
    private boolean canLoadMore() {
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        int currentPage = prefs.getLastReceivedPage();
        int pagesCount = prefs.getPagesCount();
        // Example: page 1 of 3 returns true, page 3 of 3 returns false, and a pages count of 0
        // always returns false.
        return pagesCount != 0 && currentPage < pagesCount;
    }

    /**
     * Caches the row's child views in the view's tag so recycled rows skip findViewById.
     */
    private static class CncdViewHolder {
        private TypefaceTextView challanNo, ownerName, amount, mobile,dateTime;
        private ViewGroup loadingItems;
        private ImageView photo;
    }

    @Override
    public int getCount() {
        return challanList.size();
    }

    @Override
    public CndcListResult.Challans getItem(int position) {
        return challanList.get(position);
    }

    @SuppressLint("NewApi")
    public void setItems(List<CndcListResult.Challans> feedbackList) {
        this.challanList = feedbackList;
        notifyDataSetChanged();
    }

    public void setListener(CncdListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int totalCount = challanList.size();
        final int lastItem = totalCount - 1;
        if (listener != null) {
            // Fires only when binding the last index while the furthest bound position differs
            // from it; for an empty list the last index is -1 and nothing fires.
            if (lastPosition != lastItem && position == lastItem) {
                listener.onReachedEnd();
            }
        }
        lastPosition = Math.max(lastPosition, position);
        CncdViewHolder holder;
        final CndcListResult.Challans data = challanList.get(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_cncd_report, null);
            holder = new CncdViewHolder();
            holder.challanNo = (TypefaceTextView) convertView.findViewById(R.id.txtChallanNo);
            holder.ownerName = (TypefaceTextView) convertView.findViewById(R.id.txtOwnerName);
            holder.amount = (TypefaceTextView) convertView.findViewById(R.id.txtAmount);
            holder.mobile = (TypefaceTextView) convertView.findViewById(R.id.txtMobileNumber);
            holder.dateTime = (TypefaceTextView) convertView.findViewById(R.id.txtDateTime);
            holder.photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
            holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
            convertView.setTag(holder);
        } else {
            holder = (CncdViewHolder) convertView.getTag();
        }


        holder.challanNo.setText("" + StringUtils.orEmpty(data.getChallan_no()));
        holder.ownerName.setText("" + StringUtils.orEmpty(data.getOwner_name()));
        holder.amount.setText("" + StringUtils.orEmpty(data.getCharged_amt()));
        holder.mobile.setText("" + StringUtils.orEmpty(data.getMobile_number()));


        ((RequestBuilder) Glide.with(context)
                .load(StringUtils.orEmpty(data.getPhoto_url()))
                .centerCrop()).into(holder.photo);

        // createdAt is narrowed to int seconds, cut to the minute by formatDate, then passed with
        // false to the app's formatter.
        String date = UMApp.getInstance().getFormattedDate(formatDate(data.getCreatedAt().intValue()),false);

        holder.dateTime.setText("" + date );

        // Only the last row shows the footer, and only while canLoadMore holds.
        boolean loadingVisible = position == lastItem && canLoadMore();
        holder.loadingItems.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);

        // Set on each bind so a recycled view reports the challan it currently shows.
        convertView.setOnClickListener(view -> listener.onItemClick(data));
        return convertView;
    }




}
