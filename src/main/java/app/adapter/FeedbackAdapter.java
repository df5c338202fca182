/*
 * Shows a list of InnerFeedback entries in item_feedback rows: the author's avatar loaded by
 * Picasso, a handle built from the author's name, the content, email and creation time. A null
 * list counts as zero rows, and setFeedbacks swaps the list and redraws. Paging follows the same
 * pattern in every bind: lastPosition drives onReachedEnd when the last row is first reached, and
 * canLoadMore decides whether that row shows the loading footer.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerFeedback;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

import app.util.AppPreferences;
import app.util.Logger;

public class FeedbackAdapter extends BaseAdapter {

    public interface FeedbackListener {
        void onReachedEnd();
    }

    /**
     * May be null; getCount then reports zero rows, so getView is not asked for any position.
     */
    private List<InnerFeedback> feedbacks;
    private Context context;
    /**
     * Highest position bound so far; it keeps onReachedEnd from repeating while the last row is
     * rebound.
     */
    private int lastPosition = 0;
    private FeedbackListener listener;

    public FeedbackAdapter(Context context, List<InnerFeedback> original) {
        this.context = context;
        this.feedbacks = original;
    }

    // True while the server still has pages that were not fetched yet.
    private boolean canLoadMore() {
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        int currentPage = prefs.getLastReceivedPage();
        int pagesCount = prefs.getPagesCount();
        // Example: page 1 of 2 returns true, page 2 of 2 returns false, and a pages count of 0
        // returns false.
        return pagesCount != 0 && currentPage < pagesCount;
    }

    private static class FeedbackViewHolder {
        ImageView avatar;
        public ViewGroup loadingItems;
        TextView userName,email, content, dateTime;
    }

    @Override
    public int getCount() {
        // Also logs the size each time the list asks for the count.
        if (feedbacks == null) {
            Logger.verbose("Size 0");
            return 0;
        }
        Logger.verbose("Size " + feedbacks.size());
        return feedbacks.size();
    }

    @Override
    public InnerFeedback getItem(int position) {
        return feedbacks.get(position);
    }

    public void setFeedbacks(List<InnerFeedback> feedbackList) {
        this.feedbacks = feedbackList;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int totalCount = feedbacks.size();
        final int lastItem = totalCount - 1;
        if (listener != null) {
            // Example: with 20 feedbacks, binding position 19 fires once; it fires again only
            // after the list grows and its new last row is bound.
            if (lastPosition != lastItem && position == lastItem) {
                listener.onReachedEnd();
            }
        }
        lastPosition = Math.max(lastPosition, position);
        FeedbackViewHolder holder;
        final InnerFeedback feedback = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_feedback, null);
            holder = new FeedbackViewHolder();
            holder.email = (TypefaceTextView) convertView.findViewById(R.id.tvUserEmail);
            holder.userName = (TypefaceTextView) convertView.findViewById(R.id.tvUserName);
            holder.content = (TypefaceTextView) convertView.findViewById(R.id.tvContent);
            holder.dateTime = (TypefaceTextView) convertView.findViewById(R.id.tfDate);
            holder.avatar = (ImageView) convertView.findViewById(R.id.ivUserAvatar);
            holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
            convertView.setTag(holder);
        } else {
            holder = (FeedbackViewHolder) convertView.getTag();
        }
        // Cancels any avatar load still pending for this recycled ImageView, so an earlier row's
        // picture cannot land here, then shows the default avatar until a new load finishes.
        Picasso.get().cancelRequest(holder.avatar);
        holder.avatar.setImageResource(UMApp.getInstance().getDefaultAvatar());

        // Shown as "@Unknown" when the feedback has no user.
        String userName = "Unknown";
        if (feedback.getUser() != null) {
            // First and last names are joined with no separator and all spaces are removed.
            // Example: "ab c" and "d" give "abcd", shown as "@abcd".
            userName = feedback.getUser().getFirst_name() + feedback.getUser().getLast_name();
            userName = userName.replace(" ", "");
            if (feedback.getUser().getAvatar_url() != null) {
                Picasso.get().load(feedback.getUser().getAvatar_url().getThumb()).into(holder.avatar);
            } else {
                holder.avatar.setImageResource(UMApp.getInstance().getDefaultAvatar());
            }
        } else {
            holder.avatar.setImageResource( UMApp.getInstance().getDefaultAvatar());

        }
        holder.userName.setText("@" + userName);
        holder.content.setText(feedback.getContent());
        holder.email.setText(feedback.getEmail());
        // created_at is in seconds and is multiplied by 1000 for Date.
        String date = UMApp.getInstance().getFormattedDate(new Date(feedback.getCreated_at() * 1000L),false);
        holder.dateTime.setText(date);

        // Only the last row shows the footer, and only while canLoadMore holds.
        boolean loadingVisible = position == lastItem && canLoadMore();
        holder.loadingItems.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);

        return convertView;
    }
}
