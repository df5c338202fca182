/*
 * Shows saved manhole inspection drafts in a list. Each row's record stores the form as a JSON
 * string, which getView parses to fill in zone, ward, manhole type, inspector and a thumbnail from
 * the first photo file. The offline date is read from the record itself. setItems swaps the whole
 * list, and getItem and getCount read that field so the adapter follows the swapped list. The
 * listener is told when the last row first appears and when a row is tapped.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.ManholeInspectionModel_DB;
import com.fendevel.smartcity311.view.TypefaceTextView;

import com.fendevel.smartcity311.model.ManholeInspectionForm;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManholeDraftAdapter extends ArrayAdapter<ManholeInspectionModel_DB> {


    private Context context;
    /**
     * This field is replaced by setItems, while the ArrayAdapter superclass keeps the
     * constructor's list. That is why getItem and getCount are overridden to read this field
     * instead.
     */
    private List<ManholeInspectionModel_DB> items = new ArrayList<>();
    private DraftListener listener;

    /**
     * Highest row index bound so far. It is not reset, even when setItems swaps the list.
     */
    private int lastPosition = 0;

    public ManholeDraftAdapter(Context context, List<ManholeInspectionModel_DB> items, String type) {
        super(context, R.layout.item_manhole_inspection_report_draft, items);
        this.context = context;
        this.items = items;
    }

    /**
     * onReachEnd signals that the last row came into view, and onItemClick receives the draft
     * record of the tapped row.
     */
    public interface DraftListener {
        void onReachEnd();

        void onItemClick(ManholeInspectionModel_DB item);

    }

    @Override
    public ManholeInspectionModel_DB getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @SuppressLint("NewApi")
    public void setItems(List<ManholeInspectionModel_DB> dataArrays) {
        this.items = dataArrays;
        notifyDataSetChanged();
    }

    public void setListener(DraftListener listener) {
        this.listener = listener;
    }



    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Last valid index. With 5 drafts it is 4, and binding row 4 for the first time fires
        // onReachEnd.
        int count = items.size() - 1;
        // Notify once when the last row is shown for the first time
        if (listener != null && lastPosition != count)
            if (position == count) {
                listener.onReachEnd();
            }
        lastPosition = Math.max(lastPosition, position);
        ManholeDraftAdapter.DraftViewHolder holder;
        if (convertView == null) {
            final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_manhole_inspection_report_draft, null);
            holder = new ManholeDraftAdapter.DraftViewHolder();
            holder.tvInspectorName = (TypefaceTextView) convertView.findViewById(R.id.txtInspectorName);
            holder.tvZone = (TypefaceTextView) convertView.findViewById(R.id.txtZone);
            holder.tvWard = (TypefaceTextView) convertView.findViewById(R.id.txtWard);
            holder.tvManholeType = (TypefaceTextView) convertView.findViewById(R.id.txtManholeType);
            holder.tvDateTime = (TypefaceTextView) convertView.findViewById(R.id.txtDateTime);
            holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
            convertView.setTag(holder);
        } else {
            holder = (ManholeDraftAdapter.DraftViewHolder) convertView.getTag();
        }

        final ManholeInspectionModel_DB item = items.get(position);

        // The form is stored as JSON text and is parsed again on every bind.
        ManholeInspectionForm formData = JsonUtils.jsonToRecord(item.getDataArrayList());

        if (formData != null) {
            holder.tvZone.setText(StringUtils.nullSafe(formData.getZoneName()) + "");
            holder.tvWard.setText(StringUtils.nullSafe(formData.getWardName()) + "");
            holder.tvManholeType.setText(StringUtils.nullSafe(formData.getManholeType()) + "");
            holder.tvInspectorName.setText(StringUtils.nullSafe(formData.getInspectorName()) + "");
            // Clears any image Glide is loading or has shown in this recycled view before deciding
            // whether to load a new one. This way a draft without a photo shows none.
            Glide.with(context).clear(holder.ivPhoto);
            if (formData.getPhotoPaths() != null && !formData.getPhotoPaths().isEmpty()) {
                // Only the first saved photo path is used, and only if that file still exists on
                // the device.
                File file = new File(StringUtils.nullSafe(formData.getPhotoPaths().get(0)));
                if(file.exists()) {
                    Glide.with(context).load(file).centerCrop().into(holder.ivPhoto);
                }
            }
        }
        // The date comes from the record itself rather than the parsed form, so it is set even
        // when parsing gives null.
        holder.tvDateTime.setText(StringUtils.nullSafe(item.getOffline_date()) + "");
        // The loading footer is always hidden on draft rows.
        holder.loadingItems.setVisibility(View.GONE);
        // Each bind sets a new click listener that captures this row's record, so taps on a
        // recycled view report the draft it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });

        return convertView;
    }


    /**
     * Caches a row's child views so they are looked up only when the row is inflated.
     */
    private static class DraftViewHolder {
        private TypefaceTextView tvManholeType;
        private TypefaceTextView tvInspectorName;
        private TypefaceTextView tvZone;
        private TypefaceTextView tvWard;
        private TypefaceTextView tvDateTime;
        private ViewGroup loadingItems;
        private ImageView ivPhoto;
    }
}
