/*
 * Feeds Issue objects into an ArrayAdapter-backed list and draws each row as a photo loaded with
 * Picasso. Rows are reused through a view holder stored in the view's tag. Each bind first resets
 * the photo to the app's placeholder, then loads the issue's image: the video thumbnail for video
 * posts and the picture otherwise.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Issue;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IssueAdapter extends ArrayAdapter<Issue> {

    private Context context;
    private List<Issue> issues;

    public IssueAdapter(Context context, List<Issue> items) {
        // The same list is handed to ArrayAdapter and kept in issues, and getItem and getView read
        // from it.
        super(context, R.layout.item_stuff, items);
        this.context = context;
        this.issues = items;
    }

    @Override
    public Issue getItem(int position) {
        return issues.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IssueViewHolder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_stuff, null);
            holder = new IssueViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
            ImageView playImageView = (ImageView) convertView.findViewById(R.id.ivCategory);
            // Storing the holder in the tag lets later calls skip the view lookups when
            // convertView is reused.
            convertView.setTag(holder);

        } else {
            holder = (IssueViewHolder) convertView.getTag();
        }
        // Shown until the issue's image has loaded
        holder.photo.setImageResource(UMApp.getInstance().getPlaceholderImage());

        Issue item = issues.get(position);


        if(item.isVideoPost())
        item.getVideoThumb();
        else
            item.getPicture();


        // For example, when isVideoPost() is true the URL comes from getVideoThumb(), otherwise
        // from getPicture().
        String image = (item.isVideoPost())?item.getVideoThumb():item.getPicture();

        Picasso.get().load(image).into(holder.photo);

        return convertView;
    }

    private static class IssueViewHolder {
        public ImageView photo;
    }
}
