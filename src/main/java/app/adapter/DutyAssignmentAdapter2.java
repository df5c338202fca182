/*
 * Binds duty assignment results into expandable rows with the assignee's name, a due date and a
 * nested RecyclerView of zone and ward entries shown by DutyAssignmentAdapter. Whether a row is
 * expanded is stored in the duty object's flag; tapping the header flips it and redraws the whole
 * list. Starting a trip from a nested entry opens NightRoundCategoryActivity with the outer duty's
 * id and the chosen zone and ward. As in the other list adapters, lastPosition drives onReachedEnd
 * when the last row is first reached, and canLoadMore decides whether that row shows the loading
 * footer.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundCategoryActivity;
import com.fendevel.smartcity311.model.DutyAssignMentReportResult;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import app.util.AppPreferences;
import app.util.StringUtils;

public class DutyAssignmentAdapter2 extends ArrayAdapter<DutyAssignMentReportResult.DutiesArray> {

    /**
     * Callbacks for loading the next page and for a tap on a whole duty row.
     */
    public interface DutyListener {
        void onReachedEnd();
        void onDutyClick(DutyAssignMentReportResult.DutiesArray duty);
    }
    /**
     * Status given to the constructor, passed unchanged to every nested DutyAssignmentAdapter.
     */
    private String label ="";
    /**
     * Read by getCount, getItem and getView; the constructor and setDuties store the caller's list
     * reference.
     */
    private List<DutyAssignMentReportResult.DutiesArray> dutyList = new ArrayList<>();
    private Context context;
    private int lastPosition = 0;
    private DutyListener listener;


    /**
     * The list goes to the ArrayAdapter base too, but the overrides read dutyList, so setDuties
     * controls what is shown.
     */
    public DutyAssignmentAdapter2(Context context, List<DutyAssignMentReportResult.DutiesArray> original, String status) {
        super(context, R.layout.item_duty_assignment, original);
        this.context = context;
        this.dutyList = original;
        this.label = status;
    }

    // True while the server still has pages that were not fetched yet.
    private boolean canLoadMore() {
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        int currentPage = prefs.getLastReceivedPage();
        int pagesCount = prefs.getPagesCount();
        // Example: page 2 of 4 returns true, page 4 of 4 returns false, and a pages count of 0
        // returns false.
        return pagesCount != 0 && currentPage < pagesCount;
    }

    /**
     * Caches the row's views, including the nested list and its container, in the view's tag for
     * reuse.
     */
    private static class DutyViewHolder {
        private TextView userName, dateTime;
        private ViewGroup loadingItems;
        private RecyclerView zoneWardRecycler;
        private LinearLayout zoneWardLayout, mainLayout;
        private ImageView arrowIcon;
    }

    @Override
    public DutyAssignMentReportResult.DutiesArray getItem(int position) {
        return dutyList.get(position);
    }

    @Override
    public int getCount() {
        return dutyList.size();
    }

    @SuppressLint("NewApi")
    public void setDuties(List<DutyAssignMentReportResult.DutiesArray> feedbackList) {
        // lastPosition is kept, so onReachedEnd fires again only when the new last row is bound.
        this.dutyList = feedbackList;
        notifyDataSetChanged();

    }

    public void setListener(DutyListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // For an empty list this is -1, so neither the end callback nor the footer triggers.
        final int lastItem = dutyList.size() - 1;
        if (listener != null) {
            // Example: with 10 duties, binding position 9 fires once and lastPosition becomes 9;
            // rebinding 9 after an expand toggle does not fire again.
            if (lastPosition != lastItem && position == lastItem) {
                listener.onReachedEnd();
            }
        }
        lastPosition = Math.max(lastPosition, position);
        DutyViewHolder holder;
        final DutyAssignMentReportResult.DutiesArray data = dutyList.get(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_duty_assignment, null);
            holder = new DutyViewHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.txtUserName);
            holder.dateTime = (TextView) convertView.findViewById(R.id.txtDateTime);
            holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
            holder.zoneWardLayout = (LinearLayout) convertView.findViewById(R.id.llZoneWard);
            holder.zoneWardRecycler = (RecyclerView) convertView.findViewById(R.id.rvZoneWard);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.llDown);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.llMainView);
            convertView.setTag(holder);
        } else {
            holder = (DutyViewHolder) convertView.getTag();
        }


        if (data.getUser_info() != null) {
            // First and last name are joined by one space, and null parts become empty; without
            // user info the name is cleared so a recycled row shows no earlier name.
            holder.userName.setText(StringUtils.orEmpty(data.getUser_info().getFirst_name())+ " " + StringUtils.orEmpty(data.getUser_info().getLast_name()));
        }else {
            holder.userName.setText("" );
        }
        // Rewrites the due date from year-month-day to day-month-year order before display.
        holder.dateTime.setText(""+ StringUtils.orEmpty(StringUtils.convertDateFormat(data.getDue_date(), "yyyy-MM-dd", "dd-MM-yyyy")));
        boolean loadingVisible = position == lastItem && canLoadMore();
        holder.loadingItems.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);
        // The arrow and the nested list follow the data's flag rather than the view, so a recycled
        // view shows the state of the duty it is now bound to.
        if(data.isFlag()) {
            holder.arrowIcon.setImageResource(R.drawable.up_arrow);
            holder.zoneWardLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.arrowIcon.setImageResource(R.drawable.down_arrow);
            holder.zoneWardLayout.setVisibility(View.GONE);
        }

        // Toggles the expanded zone/ward list of this duty.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Flips the flag and redraws every row; the rebind above then swaps the arrow and
            // shows or hides the zone/ward list.
            data.setFlag(!data.isFlag());
            notifyDataSetChanged();
            }
        });

        // A new nested adapter is built on every bind; a null zone list is replaced by an empty
        // one so the nested list shows no rows.
        DutyAssignmentAdapter dutyAssignmentAdapter = new DutyAssignmentAdapter(context, label,
                data.getZoneDetailsArrays() != null ? data.getZoneDetailsArrays()
                        : new ArrayList<>(), new DutyAssignmentAdapter.DutyStartTripListener() {
            @Override
            public void onStartTrip(DutyAssignMentReportResult.DutiesArray.zoneDetailsArray dataArray) {
                // The zone and ward are built from the tapped entry's ids and names and passed as
                // extras to the next screen.
                Zone zone = new Zone();
                zone.setZoneId(dataArray.getZone_id());
                zone.setName(dataArray.getZone_name());

                Ward ward = new Ward();
                ward.setId(dataArray.getWard_id());
                ward.setName(dataArray.getWard_name());

                // The duty id comes from the outer duty captured at bind time; the title joins
                // zone and ward names as "zone, ward".
                context.startActivity(new Intent(context, NightRoundCategoryActivity.class)
                        .putExtra("dutyId",data.get_id())
                        .putExtra("selectedZone", zone)
                        .putExtra("selectedWard", ward)
                        .putExtra("withoutMoreTak",true)
                        .putExtra("title",zone.getName()+", "+ward.getName())
                );
            }
        });
        DividerItemDecoration divider = new DividerItemDecoration(holder.zoneWardRecycler.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.line_divider));
        // A fresh vertical layout manager replaces the old one on each bind, together with the new
        // adapter.
        holder.zoneWardRecycler.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        holder.zoneWardRecycler.setAdapter(dutyAssignmentAdapter);
        // Looks the duty up by position when tapped and calls the listener only if one is set.
        convertView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onDutyClick(dutyList.get(position));
            }
        });
        return convertView;
    }




}
