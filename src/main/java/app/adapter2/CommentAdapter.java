/*
 * Fills a ListView with comments, showing each author's capitalised name, the comment text, a
 * formatted date, the avatar and up to five attached photos. It also signals when the last row is
 * first drawn so that more comments can be loaded. getView reuses rows through a CommentHolder
 * kept in each row's tag, and collectPhotos gathers the attached images. Tapping the photo opens
 * ViewMultiplePhotosActivity with the full photo list. A CommentListener set through setListener
 * receives both the end-of-list signal and delete taps; the delete icon appears only on the
 * current user's comments of the mining type.
 */
package app.adapter2;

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
import com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewMultiplePhotosActivity;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter for comment list
 */
public class CommentAdapter extends ArrayAdapter<InnerComment> {

    /**
     * Highest position drawn so far; it keeps onReachedEnd from firing again each time the last
     * row is redrawn.
     */
    private int maxPosition = 0;

    /**
     * Compared with a string resource to decide whether delete icons may appear.
     */
    private String type;

    private Context context;

    private List<InnerComment> comments;

    private CommentListener listener;

    public CommentAdapter(Context context, List<InnerComment> comments, String type) {
        super(context, R.layout.item_citizen_comment_list, comments);
        this.context = context;
        this.comments = comments;
        this.type = type;
    }

    /**
     * Reads directly from the list passed to the constructor.
     */
    @Override
    public InnerComment getItem(int position) {
        return this.comments.get(position);
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    /**
     * Expects the view's tag to hold the photo list that getView stores on the comment photo, and
     * passes that list to the viewer as the image_urls extra.
     */
    public void openPhotoViewer(View v) {
        ArrayList<InnerImage> photos = (ArrayList<InnerImage>) v.getTag();

        Intent intent = new Intent(context, ViewMultiplePhotosActivity.class);
        intent.putExtra("image_urls", photos);
        context.startActivity(intent);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Example with 10 comments: lastItem is 9, and the first time row 9 is drawn maxPosition
        // is below 9, so onReachedEnd fires. maxPosition then becomes 9, and later redraws of row
        // 9 stay silent until the list grows, say to 20, which moves lastItem to 19.
        int lastItem = comments.size() - 1;
        if (listener != null && maxPosition != lastItem) {
            if (position == lastItem) {
                listener.onReachedEnd();
            }
        }
        maxPosition = Math.max(maxPosition, position);

        CommentHolder holder;
        InnerComment item = getItem(position);

        // A new row is inflated and its views are looked up once; recycled rows get them back from
        // the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_citizen_comment_list, null);

            holder = new CommentHolder();

            holder.author = (TypefaceTextView) convertView.findViewById(R.id.tvAuthor);
            holder.commentText = (TypefaceTextView) convertView.findViewById(R.id.tvCommentText);
            holder.date = (TypefaceTextView) convertView.findViewById(R.id.tfDate);
            holder.photoCount = (TypefaceTextView) convertView.findViewById(R.id.textPhotoCount);
            holder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.delete = (ImageView) convertView.findViewById(R.id.ivDelete);
            holder.photo = (ImageView) convertView.findViewById(R.id.ivCommentPhoto);
            holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);

            convertView.setTag(holder);

        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        final String author = String.format("%s %s", UMApp.capitalize(item.getUser().getFirst_name())
                , UMApp.capitalize(item.getUser().getLast_name()));
        holder.author.setText(author);
        holder.commentText.setText(item.getContent());
        // created_at is in seconds, and multiplying by 1000L gives milliseconds for Date using
        // long arithmetic.
        String dateString = UMApp.getInstance().formatDate(new Date(item.getCreated_at() * 1000L), false);
        holder.date.setText(dateString);
        Picasso.get().load(item.getUser().getAvatar_url().getThumb()).into(holder.avatar);

        ArrayList<InnerImage> photos = collectPhotos(item);
        // Only the first photo's thumbnail is shown, and the counter appears only for two or more
        // photos, so a single photo shows no number.
        if (photos.size() > 0) {
            holder.photoFrame.setVisibility(View.VISIBLE);

            if (photos.size() > 1) {
                holder.photoCount.setVisibility(View.VISIBLE);
                holder.photoCount.setText("" + photos.size());
            } else {
                holder.photoCount.setVisibility(View.GONE);
            }

            Picasso.get().load(photos.get(0).getThumb()).into(holder.photo);
            // The whole photo list is stored on the view's tag so that openPhotoViewer can read it
            // on click.
            holder.photo.setTag(photos);
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoViewer(v);
                }
            });

        } else {
            holder.photoFrame.setVisibility(View.GONE);
        }
        // The click handler is attached to every row, but the icon is visible only on the user's
        // own mining comments; a tap reports the bound position.
        holder.delete.setVisibility(isOwnMiningComment(item.getUser().getId()) ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Checks the five photo slots in order and keeps each one that is non-null and has a
     * thumbnail, so the result holds zero to five images with no gaps.
     */
    private ArrayList<InnerImage> collectPhotos(InnerComment comment) {
        ArrayList<InnerImage> photos = new ArrayList<>();

        // Collect comment photos
        if (comment.getPhotoUrl() != null && comment.getPhotoUrl().getThumb() != null) {
            photos.add(comment.getPhotoUrl());
        }
        if (comment.getPhotoUrl2() != null && comment.getPhotoUrl2().getThumb() != null) {
            photos.add(comment.getPhotoUrl2());
        }
        if (comment.getPhotoUrl3() != null && comment.getPhotoUrl3().getThumb() != null) {
            photos.add(comment.getPhotoUrl3());
        }
        if (comment.getPhotoUrl4() != null && comment.getPhotoUrl4().getThumb() != null) {
            photos.add(comment.getPhotoUrl4());
        }
        if (comment.getPhotoUrl5() != null && comment.getPhotoUrl5().getThumb() != null) {
            photos.add(comment.getPhotoUrl5());
        }
        return photos;
    }

    /**
     * True only when this adapter's type matches the mining comment type and the author's ID
     * matches the logged-in user's ID; both comparisons ignore case.
     */
    private boolean isOwnMiningComment(String userId) {
        return type.equalsIgnoreCase(UMApp.getInstance().getString(R.string.type_commment_mining))
                && userId.equalsIgnoreCase(UMApp.getInstance().getUserSession().getUserId());
    }

    /**
     * onReachedEnd fires when the last row is first drawn; onDeleteClick receives the position of
     * the row whose delete icon was tapped.
     */
    public interface CommentListener {
        public void onReachedEnd();

        public void onDeleteClick(int position);
    }

    private static class CommentHolder {
        TextView author;
        TextView commentText;
        TextView date;
        TextView photoCount;
        ImageView avatar;
        ImageView photo;
        ImageView delete;
        FrameLayout photoFrame;
    }
}
