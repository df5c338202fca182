/*
 * Binds night-inspection records to list rows. Each row shows zone, ward, status, answer count,
 * inspector name and creation time, and the code shows or hides its trip, close-trip, add-problem,
 * send-mail and loading parts. The list lives in items, which getCount, getItem and getView all
 * read, so a list passed to setItems takes effect at once. Rows forward taps to an
 * InspectionListener set through setListener. Those tap handlers call it without a null check, so
 * the listener has to be set before rows can be tapped. Mail ticks are kept by inspection id so
 * they survive row recycling.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.NightInspectionReportResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import app.util.AppPreferences;
import app.util.StringUtils;

public class NightInspectionAdapter extends ArrayAdapter<NightInspectionReportResult.NightInspectionsArray> {

    /**
     * Backing list read by getCount, getItem and getView. The constructor stores the caller's list
     * itself, and setItems swaps in a new reference.
     */
    private List<NightInspectionReportResult.NightInspectionsArray> items = new ArrayList<>();
    /**
     * Fixed for the adapter's life, so every row takes the same branch of the mode switch in
     * getView.
     */
    private String mode = "";
    // The context for the current adapter.
    private Context context;

    /**
     * Highest position bound so far. It is compared with the last index so onLastItemReached fires
     * once per list size rather than on every rebind of the last row.
     */
    private int lastPosition = 0;
    private InspectionListener listener;
    // Ids of the inspections ticked for mail. A row takes its tick from here on every bind, so a
    // recycled row does not keep the tick of the inspection it showed before.
    private Set<String> mailCheckedIds = new HashSet<>();

    /**
     * Callbacks for paging, row taps, trip closing, adding a problem and mail ticks. Any position
     * passed is the row index in items.
     */
    public interface InspectionListener {
        void onLastItemReached();
        void onItemClick(NightInspectionReportResult.NightInspectionsArray item);
        void onCloseTripClick(String id, int pos);
        void onAddProblemClick(NightInspectionReportResult.NightInspectionsArray item);
        void onSendMailChecked(int position, boolean flag);
    }

    public NightInspectionAdapter(Context context, List<NightInspectionReportResult.NightInspectionsArray> objects, String mode) {
        super(context, R.layout.item_road_checking_form, objects);
        this.context=context;
        this.items=objects;
        this.mode = mode;
    }

    /**
     * Converts a Unix time in seconds to a Date cut down to the whole minute. The millisecond
     * value is formatted in the device time zone without seconds, then parsed back with the same
     * formatter, so for example 125 seconds becomes 120000 ms. If parsing fails, the current time
     * is returned instead.
     */
    private Date toDate(long timestamp) {
        Date date;
        TimeZone tz = Calendar.getInstance().getTimeZone();
        DateFormat formatter ;

        formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");

        formatter.setTimeZone(tz);
        String dateInString = formatter.format(new Date(timestamp*1000));
        date =  new Date();

        try {
            date = formatter.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Paging state lives in app preferences. More pages remain only when a page count is known
     * (non-zero) and the last received page is below it: page 2 of 5 gives true, while page 5 of 5
     * or a count of 0 gives false.
     */
    private boolean hasMorePages() {
        AppPreferences appPreferences = UMApp.getInstance().getAppPreferences();
        int lastReceivedPage = appPreferences.getLastReceivedPage();
        int pageCounts = appPreferences.getPagesCount();
        return pageCounts != 0 && lastReceivedPage < pageCounts;
    }

    private void onAddProblemButtonClicked(int position, View v) {
        listener.onAddProblemClick(items.get(position));
    }

    @Override
    public NightInspectionReportResult.NightInspectionsArray getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private static class InspectionViewHolder {

        private TextView zoneView,wardView,dateTimeView, userNameView,statusView, inspectionCountView;
        private TextView closeTripButton;
        private TextView addProblemButton;
        private LinearLayoutCompat tripLayout;
        private ViewGroup loadingView;
        private FrameLayout sendMailLayout;
        private TypefaceTextView issueIndexView;
        private CheckBox sendMailCheckBox;
    }

    public void setListener(InspectionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InspectionViewHolder viewHolder;
        final int lastItem = items.size() - 1;
        // With 10 items (last index 9) and lastPosition 7, binding row 9 fires the callback and
        // raises lastPosition to 9. Later rebinds of row 9 stay silent until setItems grows the
        // list.
        if (listener != null && lastPosition != lastItem && position == lastItem) {
            listener.onLastItemReached();
        }
        lastPosition = Math.max(lastPosition, position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent. The holder is stored as the view tag so recycled rows
            // skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.item_night_inspection, null);
            viewHolder = new InspectionViewHolder();
            viewHolder.userNameView = (TextView) convertView.findViewById(R.id.txtUserName);
            viewHolder.zoneView = (TextView) convertView.findViewById(R.id.txtZone);
            viewHolder.wardView = (TextView) convertView.findViewById(R.id.txtWard);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.txtStatus);
            viewHolder.inspectionCountView = (TextView) convertView.findViewById(R.id.txtNoOfInspection);
            viewHolder.dateTimeView = (TextView) convertView.findViewById(R.id.txtDateTime);
            viewHolder.loadingView = (ViewGroup) convertView.findViewById(R.id.loadingItems);
            viewHolder.tripLayout = (LinearLayoutCompat) convertView.findViewById(R.id.llTrip);
            viewHolder.closeTripButton = (TextView) convertView.findViewById(R.id.btnCloseTrip);
            viewHolder.addProblemButton = (TextView) convertView.findViewById(R.id.btnAddAnotherProblem);
            viewHolder.sendMailLayout = (FrameLayout) convertView.findViewById(R.id.fmSendMail);
            viewHolder.issueIndexView = (TypefaceTextView) convertView.findViewById(R.id.tvIssueIndex);
            viewHolder.sendMailCheckBox = (CheckBox) convertView.findViewById(R.id.cbSendMail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InspectionViewHolder)convertView.getTag();
        }
        // The row number shown to the user is one-based.
        viewHolder.issueIndexView.setText(""+(position+1));

        switch (this.mode){
            case "0":
                viewHolder.tripLayout.setVisibility(View.GONE);
                break;
            case "2":
                viewHolder.tripLayout.setVisibility(View.GONE);
                viewHolder.closeTripButton.setVisibility(View.GONE);
                break;
            case "SendMail":
                viewHolder.sendMailLayout.setVisibility(View.VISIBLE);
                viewHolder.tripLayout.setVisibility(View.GONE);
                viewHolder.closeTripButton.setVisibility(View.GONE);
                break;
            default:
                viewHolder.tripLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Runs after the switch, so the close-trip button is hidden in every mode.
        viewHolder.closeTripButton.setVisibility(View.GONE);

        NightInspectionReportResult.NightInspectionsArray inspection = items.get(position);

        viewHolder.zoneView.setText(""+ (StringUtils.valueOrEmpty(inspection.getZone_name())));
        viewHolder.wardView.setText(""+ (StringUtils.valueOrEmpty(inspection.getWard_name())));
        viewHolder.statusView.setText(""+ (StringUtils.valueOrEmpty(inspection.getStatus())));

        // The count is written when answers exist and cleared otherwise.
        if (inspection.getAnswers() != null) {
            viewHolder.inspectionCountView.setText("" + inspection.getAnswers().size());
        } else {
            viewHolder.inspectionCountView.setText("");
        }

        if (inspection.getUser_info() != null) {
            viewHolder.userNameView.setText((StringUtils.valueOrEmpty(inspection.getUser_info().getFirst_name()) + " " + StringUtils.valueOrEmpty(inspection.getUser_info().getLast_name())));
        } else {
            viewHolder.userNameView.setText("");
        }

        String createdAtDate = UMApp.getInstance().formatDateTime(toDate(inspection.getCreated_at()), false);
        viewHolder.dateTimeView.setText(""+createdAtDate);

        Long createdAtMillis = toDate(inspection.getCreated_at()).getTime();

        Long curDate = Long.valueOf(new Date().getTime());
        // Whole hours since creation: the difference is split into days and a remainder of whole
        // hours, then recombined as days*24+hours. An inspection created 8 h 59 min ago gives 8
        // and keeps the button, while 9 h 30 min gives 9 and hides it.
        Long difference = (curDate - createdAtMillis);
        Long days = difference / (24 * 60 * 60 * 1000);

        Long daysInMilli = (days) * 24 * 60 * 60 * 1000;
        difference = difference - daysInMilli;
        Long hours = difference / (60 * 60 * 1000);

        Long hour = (days * 24) + hours;

        // Another problem can only be added within 8 hours of the inspection's creation.
            if (hour > 8) {
                viewHolder.addProblemButton.setVisibility(View.GONE);
            } else {
                viewHolder.addProblemButton.setVisibility(View.VISIBLE);
            }

        // The loading row appears only on the last item, and only while hasMorePages reports more
        // to fetch.
        boolean showProgress = position == lastItem && hasMorePages();
        viewHolder.loadingView.setVisibility(showProgress ? View.VISIBLE : View.GONE);

        // Listeners are set again on every bind, so a recycled row reports its current position
        // rather than the one it was inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(items.get(position));
            }
        });

        viewHolder.addProblemButton.setOnClickListener(v -> onAddProblemButtonClicked(position, v));

        viewHolder.closeTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseTripClick(items.get(position).get_id(), position);
            }
        });

        // The tick is read back from mailCheckedIds by id on every bind. Since it is a set, rows
        // that share an id share one tick.
        viewHolder.sendMailCheckBox.setChecked(mailCheckedIds.contains(inspection.get_id()));
        viewHolder.sendMailCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled when onClick runs, so isChecked gives the new
                // state. The id set is updated first, then the listener receives the position and
                // that state.
                if (viewHolder.sendMailCheckBox.isChecked()) {
                    mailCheckedIds.add(items.get(position).get_id());
                } else {
                    mailCheckedIds.remove(items.get(position).get_id());
                }
                listener.onSendMailChecked(position, viewHolder.sendMailCheckBox.isChecked());
            }
        });

        return convertView;
    }

    @SuppressLint("NewApi")
    public void setItems(List<NightInspectionReportResult.NightInspectionsArray> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
