/*
 * Shows yojana reports in a ListView. Each row has the yojana and phase names, a checking date, a
 * photo loaded by Picasso and a more button. getView binds the row and drives paging like the
 * other report adapters: onReachedEnd fires the first time the last row is bound, and the last row
 * shows a loading view while app preferences report more pages. setItems swaps the backing list
 * and redraws.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerYojanaReport;
import com.squareup.picasso.Picasso;

import app.util.AppPreferences;

import java.util.Date;
import java.util.List;

public class YojanaReportAdapter extends ArrayAdapter<InnerYojanaReport> {

    private Context context;
    private List<InnerYojanaReport> items;
    private YojanaListener listener;
    /**
     * Highest position bound so far. It only grows, so the end callback fires once for each new
     * last row.
     */
    private int lastPosition = 0;

    public YojanaReportAdapter(Context context, List<InnerYojanaReport> items) {
        super(context, R.layout.item_yojana_report, items);
        this.context = context;
        this.items = items;
    }

    /**
     * A page count of 0 gives false; 3 of 4 pages received gives true, and 4 of 4 gives false.
     */
    private boolean hasMorePages() {
        AppPreferences mSession = UMApp.getInstance().getPreferences();
        int lastReceivedPage = mSession.getLastReceivedPage();
        int totalPages = mSession.getPagesCount();
        return totalPages != 0 && lastReceivedPage < totalPages;
    }

    @Override
    public InnerYojanaReport getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setListener(YojanaListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws; lastPosition is kept, so a longer list can fire
     * onReachedEnd again.
     */
    @SuppressLint("NewApi")
    public void setItems(List<InnerYojanaReport> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        YojanaViewHolder holder;
        final int total = items.size() - 1;
        // Checked before lastPosition is updated. With an empty list total is -1, so no position
        // matches.
        if (listener != null && lastPosition != total && position == total) {
            listener.onReachedEnd();
        }

        lastPosition = Math.max(lastPosition, position);

        // A new row is inflated once and its views are cached in the tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_yojana_report, null);

            holder = new YojanaViewHolder();
            holder.postedBy = convertView.findViewById(R.id.textPostBy);
            holder.yojanaName = convertView.findViewById(R.id.textYojanaName);
            holder.phaseName = convertView.findViewById(R.id.textPhaseName);
            holder.checkingDate = convertView.findViewById(R.id.textCheckingDate);
            holder.photo = convertView.findViewById(R.id.ivPhoto);
            holder.moreButton = convertView.findViewById(R.id.imgMore);
            holder.photoFrame = convertView.findViewById(R.id.flPhoto);
            holder.loadingItems = convertView.findViewById(R.id.loadingItems);
            convertView.setTag(holder);
        } else
            holder = (YojanaViewHolder) convertView.getTag();

        // The background is set on every bind from the app's current photo background.
        holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());

        InnerYojanaReport yojanaReport = items.get(position);
        holder.postedBy.setText("AlexMorgan");
        holder.phaseName.setText(yojanaReport.getYojanaPhaseName());
        holder.yojanaName.setText(yojanaReport.getYojanaName());

        String presentableDate;
        // createdAt is in seconds. Multiplying by the long literal 1000L widens the value first,
        // so 3,000,000 gives 3,000,000,000 ms instead of overflowing int.
        int postedAt = yojanaReport.getCreatedAt();
        Date date = new Date(postedAt * 1000L);
        presentableDate = UMApp.getInstance().formatDate(date, false);
        holder.checkingDate.setText(presentableDate);

        // Picasso loads the image asynchronously into the view, and each bind starts a request for
        // the row's photo.
        Picasso.get().load(yojanaReport.getPhoto()).into(holder.photo);
        holder.moreButton.setVisibility(View.VISIBLE);

        // Only the last row shows the loading indicator, and only while more pages remain.
        boolean showLoading = position == total && hasMorePages();
        holder.loadingItems.setVisibility(showLoading ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Holds the row's views in the row's tag, so lookups run only when a row is inflated.
     */
    private class YojanaViewHolder {
        private TextView postedBy;
        private TextView yojanaName;
        private TextView phaseName;
        private TextView checkingDate;
        private ImageView photo;
        private ImageView moreButton;
        private FrameLayout photoFrame;
        private ViewGroup loadingItems;
    }

    /**
     * Only the end-of-list notification; this adapter sets no click handlers on its rows.
     */
    public interface YojanaListener {
        void onReachedEnd();
    }
}
