/*
 * Lists stored appendix five records in a ListView and decodes each record's JSON into a model
 * every time its row is bound. getView fills the zone, ward, road and tender text from the decoded
 * model and the date from the record's stored offline date. It wires the delete button to the
 * listener with the record's id, and a row tap with the record itself. Paging follows the other
 * report adapters: onReachedEnd fires when the last row is first reached, and that row shows a
 * loading view while app preferences report more pages.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.AppendixFiveModel;
import com.fendevel.smartcity311.model.AppendixFiveModel_DB;

import app.util.AppPreferences;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppendixReportAdapter extends ArrayAdapter<AppendixFiveModel_DB> {

    private Context context;
    private List<AppendixFiveModel_DB> items = new ArrayList<>();
    /**
     * Highest position bound so far. It is never reset, so onReachedEnd fires once for each new
     * last row.
     */
    private int lastPosition = 0;
    private AppendixListener listener;

    public AppendixReportAdapter(Context context, List<AppendixFiveModel_DB> items) {
        super(context, R.layout.item_appendix_report, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Reads the paging state from app preferences. A page count of 0 gives false; 1 of 3 pages
     * received gives true.
     */
    private boolean hasMorePages() {
        AppPreferences mSession = UMApp.getInstance().getPreferences();
        int lastReceivedPage = mSession.getLastReceivedPage();
        int totalPages = mSession.getPagesCount();
        return totalPages != 0 && lastReceivedPage < totalPages;
    }

    @Override
    public AppendixFiveModel_DB getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Swaps the list reference and redraws; lastPosition is kept, so a longer list can fire
     * onReachedEnd again.
     */
    @SuppressLint("NewApi")
    public void setItems(List<AppendixFiveModel_DB> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }


    public void setListener(AppendixListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Index of the last row, or -1 when the list is empty.
        final int total = items.size() - 1;

        // Example: with 5 rows, binding row 4 fires once. lastPosition then equals 4, so rebinding
        // that row is silent.
        if (listener != null && lastPosition != total && position == total) {
            listener.onReachedEnd();
        }

        lastPosition = Math.max(lastPosition, position);

        AppendixViewHolder holder;
        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_appendix_report, null);

            holder = new AppendixViewHolder();
            holder.zoneName = convertView.findViewById(R.id.txtZone);
            holder.wardName = convertView.findViewById(R.id.txtWard);
            holder.dateTime = convertView.findViewById(R.id.txtDateTime);
            holder.loadingItems = convertView.findViewById(R.id.loadingItems);
            holder.roadType = convertView.findViewById(R.id.txtRoadType);
            holder.tenderWorkName = convertView.findViewById(R.id.txtTenderWorkName);
            holder.roadName = convertView.findViewById(R.id.txtNameOfRoad);
            holder.photo = convertView.findViewById(R.id.ivPhoto);
            holder.deleteButton = convertView.findViewById(R.id.imgDelete);
            convertView.setTag(holder);

        } else {
            holder = (AppendixViewHolder) convertView.getTag();
        }
        // Captured by both click handlers below, so a tap reports the record bound to this row at
        // that moment.
        AppendixFiveModel_DB item = items.get(position);
        // The row fields come from parsing JSON. When parsing gives null, those fields are
        // cleared.
        AppendixFiveModel annexureReport = JsonUtils.jsonToAppendixFive(item.getAppendixFiveArrayList());

        if (annexureReport != null) {
            holder.zoneName.setText("" + StringUtils.nullToEmpty(annexureReport.getZoneName()));
            holder.wardName.setText("" + StringUtils.nullToEmpty(annexureReport.getWardName()));
            holder.roadType.setText("" + StringUtils.nullToEmpty(annexureReport.getRoadType()));
            holder.tenderWorkName.setText("" + StringUtils.nullToEmpty(annexureReport.getTenderWorkName()));
            holder.roadName.setText("" + StringUtils.nullToEmpty(annexureReport.getNameOfRoad()));
        } else {
            holder.zoneName.setText("");
            holder.wardName.setText("");
            holder.roadType.setText("");
            holder.tenderWorkName.setText("");
            holder.roadName.setText("");
        }

        // The stored offline date is shown as it is, with no date formatting.
        holder.dateTime.setText("" + StringUtils.nullToEmpty(item.getOffline_date()));

        boolean showLoading = position == total && hasMorePages();
        holder.loadingItems.setVisibility(showLoading ? View.VISIBLE : View.GONE);

        // Both click handlers call the listener directly, so setListener must be called before any
        // row can be tapped.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClicked(item.getId());
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(item);
            }
        });

        return convertView;
    }

    /**
     * onDeleteClicked receives the record's int id; onItemClicked receives the whole stored
     * record.
     */
    public interface AppendixListener {
        void onReachedEnd();

        void onDeleteClicked(int id);

        void onItemClicked(AppendixFiveModel_DB appendixFiveModel_db);
    }

    private static class AppendixViewHolder {
        private TextView zoneName;
        private TextView wardName;
        private TextView dateTime;
        private TextView roadType;
        private TextView tenderWorkName;
        private TextView roadName;
        private ImageView photo;
        private ImageView deleteButton;
        private ViewGroup loadingItems;
    }
}
