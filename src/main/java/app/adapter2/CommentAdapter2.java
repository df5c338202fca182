/*
 * Fills a ListView with comments, each row showing the author's first name prefixed with "@", the
 * comment text, a formatted creation time and an avatar thumbnail loaded by Picasso. getView
 * inflates a row only when no recycled view is offered, caching the child views in a holder stored
 * as the view's tag. The adapter keeps the caller's list, and add inserts at index 0, so the
 * newest comment appears at the top.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter2 extends ArrayAdapter<InnerComment> {

    private Context context;
    /**
     * The same list passed to the ArrayAdapter constructor; add and getItem work on it directly.
     */
    private List<InnerComment> comments;

    /**
     * Day/month/year with 24-hour time, in the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    public CommentAdapter2(Context context, List<InnerComment> comments) {
        super(context, R.layout.item_comment, comments);
        this.context = context;
        this.comments = comments;
    }

    /**
     * Picasso loads the URL in the background and sets the image on the destination when it
     * arrives.
     */
    private void loadAvatar(String urlAvatarSpec, ImageView destination) {
        Picasso.get()
                .load(urlAvatarSpec)
                .into(destination);
    }

    @Override
    public void add(InnerComment comment) {
        // New comments go to the top of the list
        comments.add(0, comment);
        // Inserting at 0 shifts every existing index by one, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public InnerComment getItem(int i) {
        return comments.get(i);
    }

    @Override
    public View getView(int i, View convertViewParam, ViewGroup viewGroup) {
        View convertView = convertViewParam;
        // Only a freshly inflated view gets a holder; a recycled view already carries one in its
        // tag, which the cast below relies on.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_comment, null);

            CommentViewHolder holder = new CommentViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.username = (TypefaceTextView) convertView.findViewById(R.id.tfUsername);
            holder.commentText = (TypefaceTextView) convertView.findViewById(R.id.tfComment);
            holder.dateText = (TypefaceTextView) convertView.findViewById(R.id.tfDate);
            convertView.setTag(holder);
        }

        CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
        final InnerComment comment = getItem(i);

        holder.username.setText(String.format("@%s", comment.getUser().getFirst_name()));
        holder.commentText.setText(comment.getContent());
        // created_at is in seconds, and multiplying by 1000L gives the long milliseconds Date
        // expects, for example 60 becomes 60000.
        String dateStr = dateFormat.format(new Date(comment.getCreated_at() * 1000L));
        holder.dateText.setText(dateStr);
        // Uses the thumbnail entry of the user's avatar URLs.
        loadAvatar(comment.getUser().getAvatar_url().getThumb(), holder.avatar);

        return convertView;
    }

    private class CommentViewHolder {
        public ImageView avatar;
        public TypefaceTextView username;
        public TypefaceTextView commentText;
        public TypefaceTextView dateText;
    }
}
