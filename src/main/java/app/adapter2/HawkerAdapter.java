/*
 * Supplies hawker rows to a list widget from a list that setHawkers can replace, binding photo,
 * poster name, site number, violation count and creation date into item_hawker views. Paging state
 * comes from app preferences: when the last row is drawn and the stored last received page is
 * below the stored page count, the adapter calls the LoadMoreListener and shows that row's loading
 * indicator. Views are reused through a holder kept in each row's tag.
 */
package app.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.Hawker;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.AppPreferences;

public class HawkerAdapter extends BaseAdapter {

    static final SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy");
    private List<Hawker> hawkers = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private LoadMoreListener listener;

    public HawkerAdapter(Context context, List<Hawker> elements, boolean measurable) {
        this.context = context;
        this.hawkers = elements;
        int groupType = UMApp.getInstance().getPreferences().getIssueSortType();
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        if (hawkers == null)
            return 0;
        else
            return hawkers.size();
    }

    @Override
    public Hawker getItem(int i) {
        return hawkers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift whenever the list changes; hasStableIds returns false
        // to match.
        return i;
    }

    /**
     * True only when a page count is stored and the last received page is below it; for example
     * page 2 of 5 gives true, page 5 of 5 gives false, and a stored count of 0 always gives false.
     */
    private boolean hasMorePages() {
        AppPreferences preferences = UMApp.getInstance().getPreferences();
        int page = preferences.getLastReceivedPage();
        int totalPage = preferences.getPagesCount();
        if (totalPage != 0) {
            return page < totalPage;
        }
        return false;
    }

    public void setListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void setHawkers(List<Hawker> elements) {
        this.hawkers = elements;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View groupItem = view;
        HawkerViewHolder holder;
        // A new row is inflated only when no recycled view is offered; its holder is stored as the
        // tag so later calls reuse the looked-up views.
        if (view == null) {
            groupItem = inflater.inflate(R.layout.item_hawker, null);
            holder = new HawkerViewHolder(groupItem);
            groupItem.setTag(holder);
        }
        holder = (HawkerViewHolder) groupItem.getTag();

        Hawker hawker = getItem(i);
        bindHawker(hawker, holder);
        // Fires on every bind of the last row while more pages remain, so the listener can be
        // called more than once for the same page.
        if ((this.listener != null) && (i == getCount() - 1) && hasMorePages())
            this.listener.onLoadMore();

        // The loading footer is shown only on the last row and hidden on every other, which also
        // clears it on a recycled view that used to be last.
        boolean isLoading = (i == getCount() - 1) && hasMorePages();
        holder = (HawkerViewHolder) groupItem.getTag();
        holder.loadingItems.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        return groupItem;
    }

    private void bindHawker(Hawker hawker, HawkerViewHolder holder) {
        // The placeholder goes on the frame, and on the image too when there is no thumbnail URL,
        // so a recycled row does not keep the previous hawker's photo.
        holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPlaceholderRes());
        if (!TextUtils.isEmpty(hawker.getThumb()))
            Glide.with(context).load(hawker.getThumb()).placeholder(UMApp.getInstance().getPlaceholderRes()).into(holder.photo);
        else
            holder.photo.setImageResource(UMApp.getInstance().getPlaceholderRes());
        if (hawker.getCreatedAt() != 0) {

            // createdAt is in seconds; multiplying by 1000L gives milliseconds as a long, e.g.
            // 1000 seconds becomes 1,000,000 ms. A value of 0 is treated as missing.
            Date date = new Date(hawker.getCreatedAt() * 1000L);
            holder.postedDate.setText(UMApp.getInstance().formatDate(date, false));
        } else {
            holder.postedDate.setText(context.getString(R.string.not_available));

        }
        holder.postedBy.setText(hawker.getFirstName() + " " + hawker.getLastName());
        holder.siteNo.setText("Site No: " + hawker.getSiteNo());
        holder.violation.setText(hawker.getViolation_count() + "");
        // More than 3 violations shows the count in delete_color: 4 is highlighted, 3 stays black.
        holder.violation.setTextColor((hawker.getViolation_count() > 3) ?
                context.getResources().getColor(R.color.delete_color) :
                context.getResources().getColor(R.color.black));
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Caches the views looked up once per inflated row; bindHawker and getView read these fields
     * on each bind.
     */
    class HawkerViewHolder {
        private TypefaceTextView postedBy;
        private FrameLayout photoFrame;
        private TypefaceTextView siteNo;
        private TypefaceTextView violation;
        private ImageView photo;
        private TypefaceTextView postedDate;
        private LinearLayout loadingItems;

        public HawkerViewHolder(View view) {
            TypefaceTextView issueIndex = (TypefaceTextView) view.findViewById(R.id.tvIssueIndex);
            photoFrame = (FrameLayout) view.findViewById(R.id.flPhoto);
            photo = (ImageView) view.findViewById(R.id.ivPhoto);
            ImageView commentIcon = (ImageView) view.findViewById(R.id.imgCommentIcon);
            postedBy = (TypefaceTextView) view.findViewById(R.id.tvPostyBy);
            siteNo = (TypefaceTextView) view.findViewById(R.id.tvSiteNo);
            violation = (TypefaceTextView) view.findViewById(R.id.tvViolated);

            postedDate = (TypefaceTextView) view.findViewById(R.id.tvDate);

            ImageView more = (ImageView) view.findViewById(R.id.imgMore);
            loadingItems = (LinearLayout) view.findViewById(R.id.loadingItems);
            ProgressBar pbLoadingItems = (ProgressBar) view.findViewById(R.id.pbLoadingItems);
        }
    }
}
