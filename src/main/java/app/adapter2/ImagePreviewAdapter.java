/*
 * Displays image paths as centre-cropped thumbnails loaded with Glide, each with a delete icon
 * that reports its position through OnPhotoRemoveListener. The adapter keeps the caller's list
 * without copying it. Removing the item from that list and notifying the adapter is left to
 * whoever handles the callback.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fendevel.smartcity311.R;

import java.util.List;

public class ImagePreviewAdapter extends RecyclerView.Adapter<ImagePreviewAdapter.PhotoViewHolder> {
    public Context context;
    private OnPhotoRemoveListener listener;
    private List<String> imagePaths;

    public interface OnPhotoRemoveListener {
        void onPhotoRemove(int position);
    }

    public ImagePreviewAdapter(Context context, List<String> photos, OnPhotoRemoveListener listener) {
        this.context = context;
        this.listener = listener;
        this.imagePaths = photos;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Recycling is switched off for every bound holder, so the RecyclerView does not hand
        // these rows to other positions.
        holder.setIsRecyclable(false);


        ((RequestBuilder) Glide.with(context)
                .load(imagePaths.get(position))
                .centerCrop())
                .into(holder.photoImage);



        // The listener may be null, and then the delete icon does nothing. Otherwise it reports
        // the position captured at bind time.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPhotoRemove(position);
            }
        });
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vbd_image, parent, false);

        return new PhotoViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's current size, so it changes as soon as the caller
        // changes the list.
        return imagePaths.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoImage;
        private ImageView deleteButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            photoImage = itemView.findViewById(R.id.ivPhoto);
            deleteButton = itemView.findViewById(R.id.ivDeletePhoto);

        }
    }
}
