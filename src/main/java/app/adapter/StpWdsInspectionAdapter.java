/*
 * Renders STP or WDS inspection records into recycled list rows and labels each station by the
 * list's type. The count and the items come from the items field, which updateItems replaces
 * before redrawing. Drawing the last row signals the listener set through setAnnexureListener,
 * which is the adapter's only paging hook.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.stp_wds.StpWdsReportListResponse;

import java.util.Date;
import java.util.List;

/**
 * Rows of the STP / WDS inspection list: station, zone and ward, inspector and date. Showing the
 * last row asks the listener for the next page.
 */
public class StpWdsInspectionAdapter extends ArrayAdapter<StpWdsReportListResponse.WdsStpInspection> {

    private final Context context;
    /**
     * Any value other than "2", null included, labels rows as WDS.
     */
    private final String fromType;
    /**
     * Held by reference; null shows no rows because getCount returns 0.
     */
    private List<StpWdsReportListResponse.WdsStpInspection> items;
    private AnnexureReportAdapter.AnnexureListener listener;

    /**
     * fromType is "2" for STP and "1" for WDS inspections.
     */
    public StpWdsInspectionAdapter(Context context, List<StpWdsReportListResponse.WdsStpInspection> items, String fromType) {
        super(context, R.layout.item_stp_wds_inspection, items);
        this.context = context;
        this.items = items;
        this.fromType = fromType;
    }

    public void setAnnexureListener(AnnexureReportAdapter.AnnexureListener listener) {
        this.listener = listener;
    }

    public void updateItems(List<StpWdsReportListResponse.WdsStpInspection> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public StpWdsReportListResponse.WdsStpInspection getItem(int position) {
        return items.get(position);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A given view is reused, and each field is overwritten below, so nothing from a previous
        // item remains.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stp_wds_inspection, parent, false);
        StpWdsReportListResponse.WdsStpInspection item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvStationName)).setText(
                ("2".equals(fromType) ? "STP: " : "WDS: ") + text(item.getStation_name()));
        ((TextView) convertView.findViewById(R.id.tvZone)).setText(text(item.getZone_name()));
        ((TextView) convertView.findViewById(R.id.tvWard)).setText(text(item.getWard_name()));
        String inspector = "";
        if (item.getUser_info() != null)
            inspector = (text(item.getUser_info().getFirst_name()) + " " + text(item.getUser_info().getLast_name())).trim();
        ((TextView) convertView.findViewById(R.id.tvAuthor)).setText(inspector);
        // Seconds since the epoch; the long multiplier avoids int overflow for values above
        // 2,147,483 seconds. Null or 0 leaves the date blank.
        Integer createdAt = item.getCreated_at();
        ((TextView) convertView.findViewById(R.id.tvSubmitDate)).setText(createdAt == null || createdAt == 0 ? ""
                : UMApp.getInstance().formatDate(new Date(createdAt * 1000L), false));
        // Fires each time the last position is drawn, so one page may be requested more than once;
        // for 15 items that is position 14.
        if (position == getCount() - 1 && listener != null)
            listener.onReachedEnd();
        return convertView;
    }
}
