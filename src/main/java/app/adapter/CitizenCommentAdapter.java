/*
 * Binds comment records to list rows that show the author, text, date, avatar, an optional photo
 * preview and an optional document link. getView does all the work. It first checks whether the
 * last row has come into view and, if so, asks the listener for more data. It then reuses or
 * inflates a row and fills it from the comment. Photos gathered by collectPhotos are stored on the
 * preview's tag so that openPhotos can pass the whole list to the multi-photo screen. The delete
 * icon appears only when isDeletable allows it and reports the row position back to the listener,
 * and tapping a document row queues a system download.
 */
package app.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class CitizenCommentAdapter extends ArrayAdapter<InnerComment> {

    private Context context;
    /**
     * This is the same list handed to the superclass, and getItem reads from it by index.
     */
    private List<InnerComment> comments;
    private CommentListener listener;
    /**
     * Compared case-insensitively with the mining comment type string to decide whether delete
     * icons may appear at all.
     */
    private String commentType;
    /**
     * Highest row index bound since the list size last changed. It is set to -1 after a size
     * change so that even row 0 can trigger the end callback.
     */
    private int lastPosition = 0;
    /**
     * Last seen value of size minus one. It starts at -1, so the first getView call always counts
     * as a size change and resets lastPosition.
     */
    private int lastCount = -1;


    public CitizenCommentAdapter(Context context, List<InnerComment> items, String commentType) {
        super(context, R.layout.item_citizen_comment_list, items);
        this.context = context;
        this.comments = items;
        this.commentType = commentType;
    }

    /**
     * Callbacks to the hosting screen. onReachEnd is called when the last row is first bound for
     * the current list size, and onDelete receives the bound row position when the delete icon is
     * tapped.
     */
    public interface CommentListener {
        void onReachEnd();

        void onDelete(int position);
    }

    @Override
    public InnerComment getItem(int position) {
        return comments.get(position);
    }

    /**
     * The listener may stay null, and both callbacks are skipped in that case.
     */
    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    /**
     * Checks the five photo slots in a fixed order and keeps only those with a non-null thumbnail,
     * so the result holds 0 to 5 images in slot order. For example, if slots 1 and 3 are filled,
     * the result is a two-item list with slot 1 first, and that image becomes the preview.
     */
    private ArrayList<InnerImage> collectPhotos(InnerComment comment) {
        ArrayList<InnerImage> images = new ArrayList<>();
        if (comment.getPhotoUrl() != null && comment.getPhotoUrl().getThumb() != null) {
            images.add(comment.getPhotoUrl());
        }

        if (comment.getPhotoUrl2() != null && comment.getPhotoUrl2().getThumb() != null) {
            images.add(comment.getPhotoUrl2());
        }

        if (comment.getPhotoUrl3() != null && comment.getPhotoUrl3().getThumb() != null) {
            images.add(comment.getPhotoUrl3());
        }

        if (comment.getPhotoUrl4() != null && comment.getPhotoUrl4().getThumb() != null) {
            images.add(comment.getPhotoUrl4());
        }

        if (comment.getPhotoUrl5() != null && comment.getPhotoUrl5().getThumb() != null) {
            images.add(comment.getPhotoUrl5());
        }
        return images;
    }

    /**
     * Returns true only when the adapter shows mining-type comments and the comment author's id
     * matches the logged-in user's id, ignoring case. For any other comment type the delete icon
     * is never shown.
     */
    private boolean isDeletable(String userId) {
        if (commentType.equalsIgnoreCase(UMApp.getInstance().getString(R.string.type_commment_mining))) {
            String userLoggedin = UMApp.getInstance().getPreferences().getUserId();

            if (userId.equalsIgnoreCase(userLoggedin)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Click handler for the photo preview. getView stores the comment's image list in the view
     * tag, and this method passes that list to the multi-photo screen under the "image_urls"
     * extra.
     */
    public void openPhotos(View v) {
        ArrayList<InnerImage> images = (ArrayList<InnerImage>) v.getTag();
        Intent intent = new Intent(context, ViewMultiplePhotosActivity.class);
        intent.putExtra("image_urls", images);
        context.startActivity(intent);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // count is the last valid index, for example 19 for 20 comments, or -1 for an empty list.
        int count = comments.size() - 1;
        // When the size changes, lastPosition drops to -1. For example, if a page of 10 more
        // comments raises the last index from 9 to 19, reaching row 19 fires onReachEnd again.
        if (count != lastCount) {
            lastCount = count;
            lastPosition = -1;
        }
        // Notify once when the last row is shown for the first time
        if (listener != null && lastPosition != count)
            if (position == count) {
                listener.onReachEnd();
            }
        // lastPosition only grows for a given list size, so once the last row has been reached, scrolling back up and
        // down again fires no second end callback for the same list size.
        lastPosition = Math.max(lastPosition, position);

        final InnerComment citizenComment = getItem(position);
        ArrayList<InnerImage> images = null;

        CommentViewHolder holder;
        // Each new row is inflated once and its child views are cached in the holder. Recycled
        // rows reuse the holder from the tag, so every field below must be set or cleared on each
        // bind.
        if (convertView == null) {
            final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_citizen_comment_list, null);
            holder = new CommentViewHolder();
            holder.tvAuthor = (TypefaceTextView) convertView.findViewById(R.id.tvAuthor);
            holder.tvCommentText = (TypefaceTextView) convertView.findViewById(R.id.tvCommentText);
            holder.tvDate = (TypefaceTextView) convertView.findViewById(R.id.tfDate);
            holder.tvPhotoCount = (TypefaceTextView) convertView.findViewById(R.id.textPhotoCount);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            holder.ivCommentPhoto = (ImageView) convertView.findViewById(R.id.ivCommentPhoto);
            holder.flPhoto = (FrameLayout) convertView.findViewById(R.id.flPhoto);
            holder.llDocument = (LinearLayout) convertView.findViewById(R.id.llDocumentLyt);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        String authorName = null;
        String commentDate = null;

        // The author line, avatar, photos and delete icon all depend on the user object, so a
        // comment without one shows empty text and no delete icon.
        if (citizenComment != null && citizenComment.getUser() != null) {
            authorName = String.format("%s %s", UMApp.formatName(citizenComment.getUser().getFirst_name()), UMApp.formatName(citizenComment.getUser().getLast_name()));
            holder.tvCommentText.setText(citizenComment.getContent());
            // created_at is in seconds, and multiplying by 1000L gives milliseconds as a long for
            // Date.
            commentDate = UMApp.getInstance().formatDate(new Date(citizenComment.getCreated_at() * 1000L), false);
            Picasso.get().load(citizenComment.getUser().getAvatar_url().getThumb()).error(R.drawable.img_place_holder).into(holder.ivAvatar);

            images = collectPhotos(citizenComment);
            holder.ivDelete.setVisibility(isDeletable(citizenComment.getUser().getId()) ? View.VISIBLE : View.GONE);
        } else {
            // Clears text and the delete icon left over from the comment this recycled row last
            // showed.
            holder.tvCommentText.setText(null);
            holder.ivDelete.setVisibility(View.GONE);
        }

        // These are set outside the branch so that a null name or date also blanks the recycled
        // row.
        holder.tvAuthor.setText(authorName);
        holder.tvDate.setText(commentDate);

        // The preview shows the first image's thumbnail. The count badge appears only for two or
        // more images, so three images show "3".
        if (images != null && images.size() > 0) {
            holder.flPhoto.setVisibility(View.VISIBLE);
            if (images.size() > 1) {
                holder.tvPhotoCount.setVisibility(View.VISIBLE);
                holder.tvPhotoCount.setText(images.size() + "");
            } else {
                holder.tvPhotoCount.setVisibility(View.GONE);
            }
            Picasso.get().load(images.get(0).getThumb()).into(holder.ivCommentPhoto);
            // The tag is replaced on every bind, so openPhotos always reads the current comment's
            // images.
            holder.ivCommentPhoto.setTag(images);
            holder.ivCommentPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotos(v);
                }
            });
        } else {
            holder.flPhoto.setVisibility(View.GONE);
        }

        // position is captured at bind time, and that captured value is what onDelete receives.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });

        if (citizenComment != null && citizenComment.getDocument_url() != null) {
            final String documentUrl = citizenComment.getDocument_url();
            holder.llDocument.setVisibility(View.VISIBLE);
            holder.llDocument.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file name is the text after the last slash, so a URL ending in
                    // /files/plan.pdf gives plan.pdf. With no slash, lastIndexOf returns -1 and
                    // the whole string is used.
                    String fileName = documentUrl.substring(documentUrl.lastIndexOf("/") + 1);
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(documentUrl);

                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // Allows Wi-Fi or mobile data but not roaming, and shows a notification that
                    // stays after completion. The file is saved in the public Downloads folder
                    // under that name.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    request.setAllowedOverRoaming(false);
                    request.setTitle(fileName);
                    request.setDescription("");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                    downloadManager.enqueue(request);
                }
            });
        } else {
            holder.llDocument.setVisibility(View.GONE);
        }


        return convertView;
    }


    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    private static class CommentViewHolder {
        TextView tvAuthor;
        TextView tvCommentText;
        TextView tvDate;
        TextView tvPhotoCount;
        ImageView ivAvatar;
        ImageView ivCommentPhoto;
        ImageView ivDelete;
        FrameLayout flPhoto;
        LinearLayout llDocument;
    }

}
