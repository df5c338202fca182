/*
 * Binds note records to list rows that show an @-handle, the note text, a formatted date and the
 * author's avatar. getView first checks whether the last row is coming into view in order to call
 * onReachEnd, then reuses or inflates the row and fills it from the record's user info.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class CitizenNotesAdapter extends ArrayAdapter<InnerComment> {

    private Context context;
    private List<InnerComment> notes;
    private NotesListener listener;
    /**
     * Highest row index bound so far. It is never reset, so onReachEnd fires again only after the
     * list's last index grows past it.
     */
    private int lastPosition = 0;


    public CitizenNotesAdapter(Context context, List<InnerComment> items) {
        super(context, R.layout.item_citizen_notes, items);
        this.context = context;
        this.notes = items;
    }

    public interface NotesListener {
        void onReachEnd();
    }

    @Override
    public InnerComment getItem(int position) {
        return notes.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Last valid index. For ten notes it is 9, and reaching row 9 fires onReachEnd and lifts
        // lastPosition to 9, so the callback fires again only after the list grows.
        int count = notes.size() - 1;
        // Notify once when the last row is shown for the first time
        if (listener != null && lastPosition != count)
            if (position == count) {
                listener.onReachEnd();
            }
        lastPosition = Math.max(lastPosition, position);
        final InnerComment citizenComment = getItem(position);

        NotesViewHolder holder;
        if (convertView == null) {
            final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_citizen_notes, null);
            holder = new NotesViewHolder();
            holder.tvAuthor = (TypefaceTextView) convertView.findViewById(R.id.tvAuthor);
            holder.tvCommentText = (TypefaceTextView) convertView.findViewById(R.id.tvCommentText);
            holder.tvDate = (TypefaceTextView) convertView.findViewById(R.id.tfDate);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);

            convertView.setTag(holder);
        } else {
            holder = (NotesViewHolder) convertView.getTag();
        }

        String authorName = null;
        String commentDate = null;

        // The placeholder is set first so that a recycled row does not show the previous author's
        // avatar while Picasso loads the new one.
        holder.ivAvatar.setImageResource(UMApp.getInstance().getAvatarPlaceholder());
        // First and last names are joined with no separator and every space is removed, so "Mary
        // Ann" and "Lee" become "@MaryAnnLee".
        authorName = citizenComment.getUserInfo().getFirst_name() + citizenComment.getUserInfo().getLast_name();
        authorName = authorName.replace(" ", "");
        holder.tvAuthor.setText("@" + authorName);
        holder.tvCommentText.setText(citizenComment.getContent());
        // Seconds since the epoch are turned into milliseconds as a long before formatting.
        commentDate = UMApp.getInstance().formatDate(new Date(citizenComment.getCreated_at() * 1000L), false);
        holder.tvDate.setText(commentDate);

        Picasso.get().
                load(citizenComment.getUserInfo().getAvatar_url().getThumb())
                .into(holder.ivAvatar);


        return convertView;
    }

    /**
     * Holds the row's child views so they are looked up once per inflated row.
     */
    private static class NotesViewHolder {
        private TextView tvAuthor;
        private TextView tvCommentText;
        private TextView tvDate;
        private ImageView ivAvatar;
    }

}
