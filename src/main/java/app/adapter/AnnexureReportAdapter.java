/*
 * Shows road-checking form records in a ListView, one inflated row per record. The row layout
 * changes by report type and by whether the list holds drafts. getView binds the text, date, photo
 * and delete button, and it also drives paging. It calls the listener's onReachedEnd when the last
 * row is first bound, and the last row shows a loading view while app preferences report more
 * pages. Draft rows read created_at as milliseconds and the photo as a local file; other rows read
 * seconds and pass the photo to ImageLoader.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.AnnexureReportResult;
import com.fendevel.smartcity311.utils.ImageLoader;

import app.util.AppPreferences;
import app.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AnnexureReportAdapter extends ArrayAdapter<AnnexureReportResult.RoadCheckingFormsArray> {

    /**
     * Used only to get the layout inflater when a row has to be built.
     */
    private Context context;
    /**
     * Selects which optional sections each row shows. The switch handles "1", "2", "3" and "4";
     * any other value leaves all six optional sections hidden.
     */
    private String reportType = "";
    /**
     * The value "draft" shows the delete button, reads created_at as milliseconds and decodes the
     * photo from a local file. Any other value reads created_at as seconds and loads the photo
     * through ImageLoader.
     */
    private String mode = "";
    /**
     * Replaced wholesale by setItems. getCount, getItem and getView all read this list, not the
     * one handed to the superclass.
     */
    private List<AnnexureReportResult.RoadCheckingFormsArray> items = new ArrayList<>();
    /**
     * Highest position bound so far. It only grows and setItems never resets it, so onReachedEnd
     * fires once for each new last row.
     */
    private int lastPosition = 0;
    private AnnexureListener listener;

    public AnnexureReportAdapter(Context context, List<AnnexureReportResult.RoadCheckingFormsArray> items, String reportType,
                                 String mode) {
        super(context, R.layout.item_annexure_report, items);
        this.context = context;
        this.items = items;
        this.reportType = reportType;
        this.mode = mode;
    }

    /**
     * Convert Epoch time to Java Date()
     *
     * @param epochTime in seconds
     * @return Date()
     */
    private Date toDateFromSeconds(long epochTime) {

        // Formats the instant in the default time zone at minute precision and parses it back,
        // which drops seconds and milliseconds. For example, 90 seconds becomes 90000 ms, formats
        // to minute one, and parses back to 60000 ms. Format and parse share the same zone and
        // locale, so the minute survives the round trip.
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        simpleDateFormat.setTimeZone(timeZone);
        String dateString = simpleDateFormat.format(new Date(epochTime * 1000L));
        // Fallback when parsing fails: the current time is returned instead of the record's time.
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException p) {
            p.printStackTrace();
        }
        return date;
    }

    /**
     * Convert Epoch time to Java Date()
     *
     * @param epochTime in Milliseconds
     * @return Date()
     */
    private Date toDateFromMillis(long epochTime) {

        // Same minute truncation as toDateFromSeconds, but the input is already in milliseconds,
        // so it is not multiplied by 1000.
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        simpleDateFormat.setTimeZone(timeZone);
        String dateString = simpleDateFormat.format(new Date(epochTime));
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException p) {
            p.printStackTrace();
        }
        return date;
    }

    /**
     * Paging state lives in the app preferences. A page count of 0 gives false. Otherwise, last
     * page 2 of 5 gives true and 5 of 5 gives false.
     */
    private boolean hasMorePages() {
        AppPreferences mSession = UMApp.getInstance().getPreferences();
        int lastReceivedPage = mSession.getLastReceivedPage();
        int totalPages = mSession.getPagesCount();
        return totalPages != 0 && lastReceivedPage < totalPages;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AnnexureReportResult.RoadCheckingFormsArray getItem(int i) {
        return items.get(i);
    }

    /**
     * Swaps the list reference and asks the ListView to rebind visible rows. lastPosition is kept,
     * so a longer list fires onReachedEnd again at its new end.
     */
    @SuppressLint("NewApi")
    public void setItems(List<AnnexureReportResult.RoadCheckingFormsArray> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Final copy of the position for the delete handler, which reads items at click time.
        final int pos = position;
        // Index of the last row, or -1 for an empty list, where no position can match.
        final int total = items.size() - 1;

        // Fires when the last row is bound and the end had not been reached before. With 10 items
        // (total 9), binding row 9 after rows up to 7 fires once and sets lastPosition to 9.
        // Rebinding row 9 stays silent until setItems grows the list.
        if (listener != null && lastPosition != total && position == total) {
            listener.onReachedEnd();
        }

        // Must run after the check above; updating first would make lastPosition equal total and
        // suppress the callback.
        lastPosition = Math.max(lastPosition, position);

        AnnexureViewHolder holder;
        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // stored in the view tag.
        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_annexure_report, null);

            holder = new AnnexureViewHolder();
            holder.contractorName = convertView.findViewById(R.id.txtNameOfContractor);
            holder.plantLocation = convertView.findViewById(R.id.txtLocationOfPlant);
            holder.pmcName = convertView.findViewById(R.id.txtNameOfPmc);
            holder.zoneName = convertView.findViewById(R.id.txtZone);
            holder.wardName = convertView.findViewById(R.id.txtWard);
            holder.dateTime = convertView.findViewById(R.id.txtDateTime);
            holder.loadingItems = convertView.findViewById(R.id.loadingItems);
            holder.llLocationOfPlant = convertView.findViewById(R.id.llLocationOfPlant);
            holder.llProjectName = convertView.findViewById(R.id.llProjectName);
            holder.llRoadType = convertView.findViewById(R.id.llRoadType);
            holder.llTenderWorkName = convertView.findViewById(R.id.llTenderWorkName);
            holder.llNameOfRoad = convertView.findViewById(R.id.llNameOfRoad);
            holder.llProjectCode = convertView.findViewById(R.id.llProjectCode);
            holder.projectName = convertView.findViewById(R.id.txtProjectName);
            holder.roadType = convertView.findViewById(R.id.txtRoadType);
            holder.tenderWorkName = convertView.findViewById(R.id.txtTenderWorkName);
            holder.roadName = convertView.findViewById(R.id.txtNameOfRoad);
            holder.projectCode = convertView.findViewById(R.id.txtProjectCode);
            holder.photo = convertView.findViewById(R.id.ivPhoto);
            holder.llNameOfContractor = convertView.findViewById(R.id.llNameOfContractor);
            holder.llNameOfPmc = convertView.findViewById(R.id.llNameOfPmc);
            holder.deleteButton = convertView.findViewById(R.id.imgDelete);
            convertView.setTag(holder);

        } else {
            holder = (AnnexureViewHolder) convertView.getTag();
        }

        // Recycled rows keep their earlier visibility, so every optional section is hidden first
        // and the switch turns on only the sections the type needs.
        holder.llLocationOfPlant.setVisibility(View.GONE);
        holder.llProjectName.setVisibility(View.GONE);
        holder.llTenderWorkName.setVisibility(View.GONE);
        holder.llNameOfRoad.setVisibility(View.GONE);
        holder.llProjectCode.setVisibility(View.GONE);
        holder.llRoadType.setVisibility(View.GONE);

        // Type "1" shows plant location. Type "2" shows project name, road name and project code.
        // Types "3" and "4" hide contractor and PMC and show road name, tender work name and road
        // type.
        switch (reportType) {
            case "1":
                holder.llLocationOfPlant.setVisibility(View.VISIBLE);
                holder.llProjectName.setVisibility(View.GONE);
                holder.llNameOfRoad.setVisibility(View.GONE);
                holder.llProjectCode.setVisibility(View.GONE);
                break;
            case "2":
                holder.llLocationOfPlant.setVisibility(View.GONE);
                holder.llProjectName.setVisibility(View.VISIBLE);
                holder.llNameOfRoad.setVisibility(View.VISIBLE);
                holder.llProjectCode.setVisibility(View.VISIBLE);
                break;
            case "3":
            case "4":
                holder.llNameOfContractor.setVisibility(View.GONE);
                holder.llNameOfPmc.setVisibility(View.GONE);
                holder.llNameOfRoad.setVisibility(View.VISIBLE);
                holder.llTenderWorkName.setVisibility(View.VISIBLE);
                holder.llRoadType.setVisibility(View.VISIBLE);
                break;
        }

        holder.deleteButton.setVisibility(mode.equals("draft") ? View.VISIBLE : View.GONE);
        AnnexureReportResult.RoadCheckingFormsArray annexureReport = items.get(position);
        // Every field is filled whether or not its section is visible; nullToEmpty turns null
        // values into text.
        holder.contractorName.setText("" + StringUtils.nullToEmpty(annexureReport.getContractor_name()));
        holder.plantLocation.setText("" + StringUtils.nullToEmpty(annexureReport.getPlant_location()));
        holder.pmcName.setText("" + StringUtils.nullToEmpty(annexureReport.getPmc_name()));
        holder.zoneName.setText("" + StringUtils.nullToEmpty(annexureReport.getZone_name()));
        holder.wardName.setText("" + StringUtils.nullToEmpty(annexureReport.getWard_name()));
        // Project name and tender work name both show the record title; the report type decides
        // which one is visible.
        holder.projectName.setText("" + StringUtils.nullToEmpty(annexureReport.getTitle()));
        holder.tenderWorkName.setText("" + StringUtils.nullToEmpty(annexureReport.getTitle()));
        holder.roadType.setText("" + StringUtils.nullToEmpty(annexureReport.getSurface_type()));
        holder.roadName.setText("" + StringUtils.nullToEmpty(annexureReport.getRoad_name()));
        holder.projectCode.setText("" + StringUtils.nullToEmpty(annexureReport.getProject_code()));

        String presentableDate;
        // Drafts store created_at in milliseconds and other records in seconds, so each goes
        // through the matching converter before formatting.
        if (mode.equals("draft")) {
            Date date = toDateFromMillis(annexureReport.getCreated_at());
            presentableDate = UMApp.getInstance().formatDate(date, false);
        } else {
            Date date = toDateFromSeconds(annexureReport.getCreated_at());
            presentableDate = UMApp.getInstance().formatDate(date, false);
        }
        holder.dateTime.setText("" + presentableDate);

        // Only the last row shows the loading indicator, and only while preferences report more
        // pages.
        boolean showLoading = position == total && hasMorePages();
        holder.loadingItems.setVisibility(showLoading ? View.VISIBLE : View.GONE);

        // A new handler is set on every bind, so a recycled row never keeps the previous record's
        // id. It does nothing when no listener is set.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onDeleteClicked(items.get(pos).get_id());
            }
        });


        // Types "3" and "4" pass the site visit photo value to ImageLoader; the other types use
        // trackpath, and only when it is set.
        if (reportType.equals("3") || reportType.equals("4")) {
            ImageLoader.getInstance().displayImage(StringUtils.nullToEmpty(annexureReport.getSite_visited_photo()), holder.photo);
        } else {
            if (annexureReport.getTrackpath() != null) {
                // In draft mode trackpath is read as a local file path and decoded synchronously
                // on the calling thread; otherwise it is passed to ImageLoader.
                if (mode.equals("draft")) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(annexureReport.getTrackpath());
                        holder.photo.setImageBitmap(bitmap);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ImageLoader.getInstance().displayImage(annexureReport.getTrackpath(), holder.photo);
                }
            }
        }


        return convertView;
    }

    public void setListener(AnnexureListener listener) {
        this.listener = listener;
    }

    /**
     * onReachedEnd is called when the last row is first bound; onDeleteClicked receives the _id of
     * the row whose delete button was tapped.
     */
    public interface AnnexureListener {
        void onReachedEnd();

        void onDeleteClicked(String id);
    }

    /**
     * Keeps the row's child views in the row's tag, so findViewById runs only when a row is
     * inflated.
     */
    private static class AnnexureViewHolder {
        private TextView contractorName;
        private TextView plantLocation;
        private TextView pmcName;
        private TextView zoneName;
        private TextView wardName;
        private TextView dateTime;
        private TextView projectName;
        private TextView tenderWorkName;
        private TextView roadType;
        private TextView roadName;
        private TextView projectCode;
        private ImageView photo;
        private ImageView deleteButton;
        private ViewGroup loadingItems;
        private LinearLayoutCompat llLocationOfPlant;
        private LinearLayoutCompat llProjectName;
        private LinearLayoutCompat llRoadType;
        private LinearLayoutCompat llNameOfRoad;
        private LinearLayoutCompat llNameOfPmc;
        private LinearLayoutCompat llNameOfContractor;
        private LinearLayoutCompat llProjectCode;
        private LinearLayoutCompat llTenderWorkName;
    }
}
