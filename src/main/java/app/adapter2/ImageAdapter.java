/*
 * Shows a list of image file paths as preview rows, each with a remove control. The caller owns
 * the path list and passes it in. The adapter reads that list for the row count and for each bound
 * row, and sends remove clicks back to the caller's listener by position. Changing the list and
 * notifying the adapter are left to the caller.
 */
package app.adapter2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;

import com.fendevel.smartcity311.R;

import java.io.File;
import java.util.ArrayList;

public final class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private final ArrayList<String> imageData;
    private final OnImageRemoveListener listener;

    public interface OnImageRemoveListener {
        void onItemRemove(int position);
    }

    public ImageAdapter(ArrayList<String> imageData, OnImageRemoveListener listener) {
        this.imageData = imageData;
        this.listener = listener;
    }

    /**
     * Passes the position captured when the row was bound to the listener; the clicked view is not
     * used.
     */
    private static final void onRemoveClick(ImageAdapter imageAdapter, int position, View view) {
        imageAdapter.getListener().onItemRemove(position);
    }

    public final OnImageRemoveListener getListener() {
        return this.listener;
    }

    public void onBindViewHolder(ImageViewHolder imageViewHolder, int position) {
        imageViewHolder.showImage(imageData.get(position));
        // Each bind installs a fresh click handler that captures the position passed to this bind,
        // and also forces the remove icon visible.
        imageViewHolder.itemView.findViewById(R.id.imgRemove).setOnClickListener((v -> onRemoveClick(ImageAdapter.this, position, v)));
        imageViewHolder.itemView.findViewById(R.id.imgRemove).setVisibility(View.VISIBLE);
    }

    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_add_image, viewGroup, false);
        return new ImageViewHolder(view);
    }

    public int getItemCount() {
        return this.imageData.size();
    }

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageViewHolder(View view) {
            super(view);
        }

        /**
         * Decodes the whole file at full size into a bitmap and shows it; when the file can't be
         * decoded, decodeFile returns null and the preview ends up empty.
         */
        public final void showImage(String item) {
            File file = new File(item);
            String absolutePath = file.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
            ((ImageView) itemView.findViewById(R.id.imgPreview)).setImageBitmap(bitmap);
        }
    }
}
