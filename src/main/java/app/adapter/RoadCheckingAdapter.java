/*
 * Shows road checking form issues in a flat list, binding each into a recycled row through a view
 * holder. It keeps its own reference to the issue list and overrides getItem and getCount to read
 * from it, so setIssues can swap in another list without using the superclass's list. The first
 * bind of the current last position fires OnLastItemListener so the caller can fetch more, and a
 * loading row appears under the last item while preferences report pages still to come. Video
 * posts get a play icon that opens PlayVideoActivity with the original video URL.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.PlayVideoActivity;
import com.fendevel.smartcity311.model.Issue;
import com.squareup.picasso.Picasso;

import app.util.AppPreferences;

import java.util.List;

public class RoadCheckingAdapter extends ArrayAdapter<Issue> {
    private Context context;

    /**
     * This list is the one read by getItem, getCount and getView; after setIssues it can differ
     * from the list passed to the superclass.
     */
    private List<Issue> issues;

    private OnLastItemListener lastItemListener;
    /**
     * Highest position bound so far; it keeps the last-item callback from firing again for the
     * same last position.
     */
    private int maxVisitedPosition = 0;

    public interface OnLastItemListener {
        void onLastItemShown();
    }

    public RoadCheckingAdapter(Context context, List<Issue> issues) {
        super(context, R.layout.item_road_checking_form, issues);
        this.context = context;
        this.issues = issues;
    }

    /**
     * True only when a page count is known (non-zero) and the last received page in preferences is
     * below it.
     */
    private boolean hasMorePages() {
        AppPreferences settings = UMApp.getInstance().getPreferences();

        int lastReceivedPage = settings.getLastReceivedPage();
        int page = settings.getPagesCount();

        boolean shouldLoading = false;
        if (page != 0 && lastReceivedPage < page) {
            shouldLoading = true;
        }
        return shouldLoading;
    }


    @Override
    public Issue getItem(int position) {
        return this.issues.get(position);
    }

    @Override
    public int getCount() {
        return this.issues.size();
    }

    @SuppressLint("NewApi")
    public void setIssues(List<Issue> issues) {
        // The new list is used as given, not copied, and replaces the old reference before the
        // refresh.
        this.issues = issues;
        notifyDataSetChanged();
    }

    public void setLastItemListener(OnLastItemListener listener) {
        lastItemListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Index of the last issue, or -1 for an empty list.
        final int size = issues.size() - 1;
        // For 10 issues, the first bind of position 9 fires and sets the maximum to 9, so
        // rebinding 9 does not fire; if the list grows to 20, position 19 fires again. With one
        // issue the maximum starts at 0, which already equals the last index, so it never fires.
        if (lastItemListener != null && maxVisitedPosition != size && position == size) { // if the last item is visible
            lastItemListener.onLastItemShown();
        }
        maxVisitedPosition = Math.max(maxVisitedPosition, position);

        final RoadCheckingViewHolder holder;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_road_checking_form, null);
            holder = new RoadCheckingViewHolder();
            holder.refIdText = (TextView) convertView.findViewById(R.id.textFormRefID);
            holder.projectCodeText = (TextView) convertView.findViewById(R.id.textFormProjectCode);
            holder.nameText = (TextView) convertView.findViewById(R.id.textFormName);
            holder.dateText = (TextView) convertView.findViewById(R.id.textCheckingDate);
            holder.indexText = (TextView) convertView.findViewById(R.id.tvIssueIndex);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.imgDelete);
            holder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.imgMore);
            holder.videoIcon = (ImageView) convertView.findViewById(R.id.imgVideoIcon);
            holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);
            holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
            convertView.setTag(holder);
        } else {
            holder = (RoadCheckingViewHolder) convertView.getTag();
        }
        // set frame
        int frame = UMApp.getInstance().getPhotoFrameResource();
        holder.photoFrame.setBackgroundResource(frame);

        /*************  GET CURRENT ISSUE ***************/
        final Issue issue = issues.get(position);

        /********** SET DATA TO TEXT VIEW   **********/

        String thumbUrl = issue.isVideoPost() ? issue.getVideoThumb() : issue.getPicture();

        // The thumbnail comes from the video thumbnail for video posts and from the picture
        // otherwise; only video posts show the play icon.
        if (issue.isVideoPost()) {
            holder.videoIcon.setVisibility(View.VISIBLE);

            // Created on each bind so the click opens this row's current issue, not one the
            // recycled view showed before.
            holder.videoIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayVideoActivity.class);
                    intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_URL, issue.getVideoOriginalUrl());
                    context.startActivity(intent);
                }
            });

        } else {
            holder.videoIcon.setVisibility(View.GONE);

        }
        holder.indexText.setVisibility(View.VISIBLE);
        // The shown index is one-based.
        holder.indexText.setText("" + (position + 1));

        holder.refIdText.setVisibility(View.VISIBLE);
        // These texts read from the issue's road checking form, which must be present.
        holder.refIdText.setText("No.: " + issue.getRoadcheckingform().getRcffilenumber());

        // Only the first entry of each lookup list is shown, so each list needs at least one
        // entry.
        holder.nameText.setText("L: " + issue.getRoadcheckingform().getLookupValues().getCheckingLocationLookups().get(0).getLookupValue().getCheckingLocation());
        holder.projectCodeText.setText("PC: " + issue.getRoadcheckingform().getLookupValues().getProjectCodeLookups().get(0).getLookupValue().getProjectCode());
        holder.dateText.setText("Dt: " + issue.getRoadcheckingform().getCheckingDate());

        // Null or empty thumbnails skip loading and clear the previous image.
        if (thumbUrl != null && !thumbUrl.equals("")) {
            // Picasso loads the thumbnail into the recycled image view.
            Picasso.get().load(thumbUrl).into(holder.photoView);
        } else {
            // The request is cancelled so a pending load for the recycled view's earlier issue
            // cannot fill the image after it is cleared.
            Picasso.get().cancelRequest(holder.photoView);
            holder.photoView.setImageDrawable(null);
        }


        // The delete icon is always hidden and the more icon always shown in this list.
        holder.deleteIcon.setVisibility(View.GONE);

        holder.moreIcon.setVisibility(View.VISIBLE);


        // The loading row shows only on the last position while more pages remain.
        boolean shouldLoading = position == size && hasMorePages();

        holder.loadingItems.setVisibility(shouldLoading ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Caches the subviews of one inflated row; it is stored in the view tag for reuse.
     */
    private static class RoadCheckingViewHolder {
        private TextView nameText, dateText, projectCodeText, refIdText;
        private ImageView deleteIcon;
        private TextView indexText;
        private ImageView photoView;
        private ImageView moreIcon;
        private ImageView videoIcon;
        private FrameLayout photoFrame;
        private ViewGroup loadingItems;

    }
}
