/*
 * Lists users in a RecyclerView, showing name, designation, zone, ward and avatar, and reports row
 * taps by position. onBindViewHolder fills a row through UserViewHolder.bind and sets a tap
 * handler that passes the bound position to the ItemClickListener given to the constructor.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import com.fendevel.smartcity311.R;

public final class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {
    private ArrayList<InnerUser> users;
    private UserListAdapter.ItemClickListener clickListener;

    public interface ItemClickListener {
        void onItemClick(int postion);
    }

    public UserListAdapter(ArrayList<InnerUser> data, ItemClickListener clickListner) {
        this.users = data;
        this.clickListener = clickListner;
    }

    /**
     * Forwards a tap to the listener with the position captured at bind time; the view argument is
     * not used.
     */
    private static final void dispatchClick(UserListAdapter adapter, int position, View view) {
        adapter.clickListener.onItemClick(position);
    }


    @Override
    public void onBindViewHolder(UserViewHolder holder, final int position) {
        holder.bind(this.users.get(position));
        // Each bind sets a new handler, so a reused row reports its current position.
        holder.itemView.setOnClickListener(view -> dispatchClick(this, position, view));
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        return new UserListAdapter.UserViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    public static final class UserViewHolder extends RecyclerView.ViewHolder {
        public UserViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Makes the details layout visible, then fills the texts. It uses "Other" when the
         * designation is null and passes "Other" as the fallback to valueOrDefault for zone and
         * ward.
         */
        public final void bind(InnerUser innerUser) {
            ((LinearLayout) this.itemView.findViewById(R.id.userDetailsLayout)).setVisibility(View.VISIBLE);
            ((TypefaceTextView) this.itemView.findViewById(R.id.nameText)).setText(innerUser.getAuthorName());
            ((TypefaceTextView) this.itemView.findViewById(R.id.designationText)).setText(innerUser.getDesignation() == null ? "Other" : innerUser.getDesignation());
            ((TypefaceTextView) this.itemView.findViewById(R.id.zoneText)).setText(UMApp.getInstance().valueOrDefault(innerUser.getZoneName(), "Other"));
            ((TypefaceTextView) this.itemView.findViewById(R.id.wardText)).setText(UMApp.getInstance().valueOrDefault(innerUser.getWardName(), "Other"));
            Picasso picasso = Picasso.get();
            // The avatar object is used directly, so every user needs a non-null avatar; Picasso
            // then loads its thumb URL into avatarImage.
            InnerImage avatarUrl = innerUser.getAvatar_url();
            picasso.load(avatarUrl.getThumb()).into((ImageView) this.itemView.findViewById(R.id.avatarImage));
        }
    }
}
