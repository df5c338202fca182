/*
 * Shows a list of InnerImage entries without editing. Each row loads the entry's original URL with
 * Picasso into its photo view, with a placeholder shown while the image loads. Every bind hides
 * the delete icon of the item_add_image layout, so no row offers removal here.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageAdapter2 extends RecyclerView.Adapter<ImageAdapter2.ImageViewHolder> {
    /**
     * Held by reference; the row count and each bind read this list directly.
     */
    private List<InnerImage> images;

    public ImageAdapter2(List<InnerImage> images) {
        this.images = images;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // A null URL cancels any pending load and clears the ImageView, so a recycled holder
        // does not show an earlier image.
        if (images.get(position).getOriginal() != null) {
            // img_place_holder shows until Picasso delivers the image into photoView.
            Picasso.get().load(images.get(position).getOriginal()).placeholder(R.drawable.img_place_holder).into(holder.photoView);
        } else {
            Picasso.get().cancelRequest(holder.photoView);
            holder.photoView.setImageDrawable(null);
        }
        // Set on every bind rather than once, since a reused holder keeps whatever visibility it
        // had before.
        holder.deleteView.setVisibility(View.GONE);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;
        private ImageView deleteView;

        public ImageViewHolder(View view) {
            super(view);
            photoView = (ImageView) view.findViewById(R.id.ivPhoto);
            deleteView = (ImageView) view.findViewById(R.id.ivDeletePhoto);
        }
    }
}
