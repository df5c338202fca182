/*
 * Shows a list of image file paths in a RecyclerView, one row per path, and wires each row's
 * action button to a DogSterilizationAdapter.DogSterilizationListener. onCreateViewHolder inflates
 * item_add_image, onBindViewHolder passes the path to the holder to decode and sets the row's
 * visibilities, and getItemCount follows the size of the list given to the constructor. The
 * constructor stores that list without copying it.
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

import java.io.File;
import java.util.ArrayList;

import com.fendevel.smartcity311.R;

public final class AddImageAdapter extends RecyclerView.Adapter<AddImageAdapter.AddImageViewHolder> {
   private final ArrayList<String> imageData;
   /**
    * Passed unchanged to the listener's onPhotoMoved on every action-button click, together with
    * the row position.
    */
   private final int limit;
   private final DogSterilizationAdapter.DogSterilizationListener listener;

   public AddImageAdapter(ArrayList<String> imageData, int limit, DogSterilizationAdapter.DogSterilizationListener listener) {
      this.imageData = imageData;
      this.limit = limit;
      this.listener = listener;
   }

   public final DogSterilizationAdapter.DogSterilizationListener getListener() {
      return this.listener;
   }

   public final int getLimit() {
      return this.limit;
   }

   @Override
   public void onBindViewHolder(AddImageAdapter.AddImageViewHolder holder, int position) {
      // The holder decodes the file at this path every time the row is bound, and nothing is
      // cached between binds.
      holder.bindImage(this.imageData.get(position));
      ((ImageView)holder.itemView.findViewById(R.id.imageActionButton))
              .setOnClickListener(it -> getListener().onPhotoMoved(getLimit(), position));
      // Every bind shows the action button and hides imgPreview and flPhoto, so a reused row
      // cannot keep another row's state.
      holder.itemView.findViewById(R.id.imageActionButton).setVisibility(View.VISIBLE);
      holder.itemView.findViewById(R.id.imgPreview).setVisibility(View.GONE);
      holder.itemView.findViewById(R.id.flPhoto).setVisibility(View.GONE);
   }

   @Override
   public AddImageAdapter.AddImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_image, parent, false);
      return new AddImageAdapter.AddImageViewHolder(view);
   }

   @Override
   public int getItemCount() {
      return this.imageData.size();
   }

   public static final class AddImageViewHolder extends RecyclerView.ViewHolder {
      public AddImageViewHolder(View itemView) {
         super(itemView);
      }

      public final void bindImage(String image) {
         // decodeFile returns null when the file cannot be decoded, and that null is set on the
         // imagePreview view, leaving it with no bitmap.
         Bitmap myBitmap = BitmapFactory.decodeFile((new File(image)).getAbsolutePath());
         ((ImageView)this.itemView.findViewById(R.id.imagePreview)).setImageBitmap(myBitmap);
      }
   }
}
