/*
 * Lists household members in a ListView as cards showing photo, age, birth date, name,
 * relationship and a selection check box. getView inflates or recycles a row whose tag holds a
 * MemberViewHolder, then bindMemberView fills it from the member at that position. Tapping a photo
 * with a stored address opens ShowPhotoActivity. Ticking the box writes the selection straight to
 * the member object. setMembers replaces the list without redrawing, so callers follow it with
 * notifyDataSetChanged.
 */
package app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.ShowPhotoActivity;
import com.fendevel.smartcity311.network.result.Member;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MemberAdapter extends BaseAdapter {
    private List<Member> members = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Birth dates come in as "yyyy-MM-dd" and are shown as "MMM dd, yyyy": "1990-03-07" becomes
     * "Mar 07, 1990". Locale.US keeps month names in English whatever the device locale.
     */
    private DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US),
            displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

    public MemberAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (this.members != null) {
            return this.members.size();
        }

        return 0;
    }

    @Override
    public Member getItem(int position) {
        // For a null list or an out-of-range position, this returns null instead of throwing.
        if (this.members != null && this.members.size() > position) {
            return this.members.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the given list object itself; nothing is redrawn here.
     */
    public void setMembers(List<Member> members) {
        this.members = members;
    }

    private void bindMemberView(final Member member, MemberViewHolder holder, int position) {
        // The frame background is reset on every bind because rows are recycled.
        holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoPlaceholder());

        // A thumb containing "http" is loaded by Picasso; any other non-empty value is treated as
        // a local URI; an empty thumb gets the placeholder.
        if (!TextUtils.isEmpty(member.getThumb()) && member.getThumb().contains("http")) {
            Picasso.get()
                    .load(member.getThumb())
                    .placeholder(UMApp.getInstance().getPhotoPlaceholder())
                    .into(holder.photoView);

            // The tag holds the photo address for the click handler. It is cleared when the
            // thumb is empty, and the image is reset to the placeholder.
            holder.photoView.setTag(member.getThumb());

        } else if (!TextUtils.isEmpty(member.getThumb())) {
            // A local image is set directly with setImageURI, without going through Picasso.
            holder.photoView.setImageURI(Uri.parse(member.getThumb()));

            holder.photoView.setTag(member.getThumb());
        } else {
            // Cancelling the pending Picasso load stops an image fetched for the row's previous
            // member from replacing the placeholder later.
            Picasso.get().cancelRequest(holder.photoView);
            holder.photoView.setImageResource(UMApp.getInstance().getPhotoPlaceholder());
            holder.photoView.setTag(null);
        }

        // The address is read from the view tag at click time, so it follows whichever member the
        // recycled row now shows. A null tag becomes "", and the tap does nothing.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                String photoUrl = tag == null ? "" : tag.toString();
                if (!TextUtils.isEmpty(photoUrl)) {
                    Intent intent = new Intent(context, ShowPhotoActivity.class);
                    // Passes the photo address and a fixed title as extras.
                    intent.putExtra("extra.photo.url", photoUrl);
                    intent.putExtra("extra.title", "Hawker Photo");
                    context.startActivity(intent);
                }
            }
        });

        // An age of 34 shows as "34 Years old".
        holder.ageView.setText(member.getAge() + " Years old");

        if (!TextUtils.isEmpty(member.getDob())) {
            try {
                // A birth date that cannot be parsed shows the not-available text, and the stack
                // trace is printed.
                Date date = this.isoDateFormat.parse(member.getDob());
                holder.dobView.setText("Birth Date: " + this.displayDateFormat.format(date));
            } catch (ParseException e) {
                holder.dobView.setText("Birth Date: " + this.context.getString(R.string.not_available));
                e.printStackTrace();
            }
        } else {
            holder.dobView.setText("Birth Date: " + this.context.getString(R.string.not_available));
        }

        // The name is the first name, a space, then the last name.
        holder.nameView.setText(member.getFirstName() + " " + member.getLastName());
        holder.relationView.setText("Relation: " + member.getRelationship());

        // The listener is removed before setChecked so the recycled box's old listener does not
        // fire. That listener is bound to the row's previous member and would overwrite its
        // selection.
        holder.selectedCheckBox.setOnCheckedChangeListener(null);
        holder.selectedCheckBox.setChecked(member.isSelected());
        holder.selectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                member.setIsSelected(isChecked);
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated with no parent, and its holder is created once and kept in the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hawkmembers, null);
            convertView.setTag(new MemberViewHolder(convertView));
        }

        final Member member = getItem(position);
        MemberViewHolder holder = (MemberViewHolder) convertView.getTag();

        this.bindMemberView(member, holder, position);

        return convertView;
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets values.
     */
    protected class MemberViewHolder {
        private FrameLayout photoFrame;
        private ImageView photoView;
        private TypefaceTextView nameView, ageView, dobView, relationView;
        private CheckBox selectedCheckBox;

        public MemberViewHolder(View itemView) {
            this.photoFrame = itemView.findViewById(R.id.flPhoto);
            this.photoView = itemView.findViewById(R.id.ivPhoto);
            this.nameView = itemView.findViewById(R.id.tvMemberName);
            this.ageView = itemView.findViewById(R.id.tvMemberAge);
            this.dobView = itemView.findViewById(R.id.tvMemberDOB);
            this.relationView = itemView.findViewById(R.id.tvMemberRelation);
            this.selectedCheckBox = itemView.findViewById(R.id.cbCard);
        }
    }
}
