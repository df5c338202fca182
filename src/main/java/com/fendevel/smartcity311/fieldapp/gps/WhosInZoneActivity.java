/*
 * Shows a zone's attendance records as a searchable list in one of two modes, chosen by the
 * optional isIn extra. onCreate takes the record list from a static map in WhosInAMCActivity or
 * WhosInActivity, depending on whether the session's effective app id equals one hard-coded id,
 * and copies its elements into displayedAttendances. The inner AttendanceAdapter renders
 * displayedAttendances and rebuilds it from allAttendances after each search edit. The row click
 * handler reads the record at the same position and opens GPSAttendanceMapActivity. The same
 * hard-coded id also turns on the search bar, extra row details and the fuller set of map extras.
 */
package com.fendevel.smartcity311.fieldapp.gps;

import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerAttendance;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Expects intent extras that carry "title"; the "isIn" extra is optional and leaves isIn at true
 * when absent.
 */
public class WhosInZoneActivity extends Activity {
    private TextView titleView;
    private ListView officerList;
    private AttendanceAdapter adapter;
    private LinearLayout searchLayout;
    private ImageView clearButton;
    private EditText searchEdit;


    /**
     * Full record list for the zone; after onCreate it is the same list object that sits in the
     * source activity's static map, and filter only reads from it.
     */
    private ArrayList<InnerAttendance> allAttendances = new ArrayList<>();
    /**
     * Subset currently shown; getView and the click handler both index it by row position, and
     * filter calls notifyDataSetChanged after rebuilding it so rows and positions stay in step.
     */
    private ArrayList<InnerAttendance> displayedAttendances = new ArrayList<InnerAttendance>();
    /**
     * True for the punched-in list, where names, designation and avatar are read from the record's
     * nested user and clicks open the map; false reads those fields from the record itself and
     * ignores clicks.
     */
    public boolean isIn = true;
    /**
     * Takes a View so it fits the android:onClick handler signature; it just closes this screen.
     */
    public void btnBackClick(View v) {
        finish();
    }


    /**
     * Parses a UTC timestamp and returns it as a local 12-hour clock time. A null input gives an
     * empty string; if parsing fails, now stays null, formatting it throws into the outer catch
     * and null is returned.
     */
    public String formatTime(String time) {
        if (time != null) {
            try {
                String timeString = time;
                // The input is read as UTC; DateFormat.parse reads from the start of the string
                // and ignores any trailing text after the seconds.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss");
                Date now = null;
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    now = sdf.parse(timeString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Output uses the device's default zone and locale, e.g. a time part of 14:05:00
                // UTC prints as 02:05 PM on a device set to UTC and is shifted by the zone offset
                // elsewhere.
                sdf = new SimpleDateFormat("hh:mm a");
                sdf.setTimeZone(TimeZone.getDefault());
                timeString = sdf.format(now);
                return timeString;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        else
            return "";
    }


    /**
     * Decides the mode, loads the zone's records, wires the views, and installs the click and
     * search listeners before setting the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whos_in_zone);

        // isIn must be set before any row is bound, because getView and filter both branch on it.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("isIn")) {
                isIn = b.getBoolean("isIn");
            }
        }

        // The source map depends on the effective app id: the hard-coded id reads key "0" from
        // WhosInAMCActivity, others read the selected zone from WhosInActivity. If the map is
        // null, both lists stay empty.
        if (UMApp.getInstance().getSession().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")) {
            if (WhosInAMCActivity.attendanceMap != null) {
                // allAttendances becomes the shared list from the map, while displayedAttendances
                // receives copies of its references, so clearing the displayed list during
                // filtering leaves the source list intact.
                allAttendances = (ArrayList<InnerAttendance>) WhosInAMCActivity.attendanceMap.get("0");
               displayedAttendances.addAll(allAttendances);
            }
        } else {
            if (WhosInActivity.attendanceByKey != null) {
                // The key is the selected zone position as a string, e.g. position 3 looks up "3".
                allAttendances = (ArrayList<InnerAttendance>) WhosInActivity.attendanceByKey.get("" + WhosInActivity.selectedZonePosition);
               displayedAttendances.addAll(allAttendances);
            }
        }

        this.titleView = (TextView) findViewById(R.id.tfTitle);
        String title = getIntent().getExtras().getString("title");
        titleView.setText(title);

        officerList = (ListView) findViewById(R.id.lvOfficer);
             searchEdit = (EditText) findViewById(R.id.edName);
         clearButton = (ImageView) findViewById(R.id.ivClose);
            searchLayout = (LinearLayout) findViewById(R.id.llSearch);
        // The search bar is shown only for the hard-coded app id; for other apps the list is never
        // filtered.
        if(UMApp.getInstance().getSession().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")){
            searchLayout.setVisibility(View.VISIBLE);
        }else{
            searchLayout.setVisibility(View.GONE);
        }
        officerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the punched-in list reacts to taps.
                if (!isIn)
                    return;
                InnerAttendance attendance = displayedAttendances.get(position);
                String inwardName = null,
                        inzonename = null,
                        outwardName = null,
                        outzonename = null;
                Intent intent;
                if (UMApp.getInstance().getSession().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")) {
                     inzonename = displayedAttendances.get(position).getZoneName();
                    inwardName = displayedAttendances.get(position).getWardName();
                    String outTime = formatTime(displayedAttendances.get(position).getPunch_out_time());
                    if (outTime != null) {
                        outzonename = displayedAttendances.get(position).getZoneName1();
                        outwardName = displayedAttendances.get(position).getWardName1();
                    }
                    intent = new Intent(WhosInZoneActivity.this, GPSAttendanceMapActivity.class);
                    intent.putExtra("is_gps_monitoring", true);
                    intent.putExtra("extra.location", new LatLng(attendance.getLatitude(), attendance.getLongitude()));
                    // The in address prefers the office address when it is present and non-empty,
                    // and otherwise falls back to the record's own address.
                    intent.putExtra("extra_in_address", (attendance.getOfficeInfo() != null
                            && attendance.getOfficeInfo().getAddress() != null
                            && !attendance.getOfficeInfo().getAddress().isEmpty())
                            ? attendance.getOfficeInfo().getAddress()
                            : attendance.getAddress());

                    // The out address follows the same rule, using office_info1 and address1.
                    intent.putExtra("extra_out_address", (attendance.getOffice_info1() != null
                            && attendance.getOffice_info1().getAddress() != null
                            && !attendance.getOffice_info1().getAddress().isEmpty())
                            ? attendance.getOffice_info1().getAddress()
                            : attendance.getAddress1());
                    intent.putExtra("extra_notes_in", attendance.getNotes());
                    intent.putExtra("extra_notes_out", attendance.getNotes1());
                    intent.putExtra("extra.attendance.id", attendance.getId());
                    intent.putExtra("extra_in_zone_name", inzonename);
                    intent.putExtra("extra_in_ward_name", inwardName);
                    intent.putExtra("extra_out_zone_name", outzonename);
                    intent.putExtra("extra_out_ward_name", outwardName);
                    // Both times go through formatTime, so the receiver gets an empty string for a
                    // missing time and null for one that cannot be parsed.
                    intent.putExtra("inTime",formatTime(attendance.getPunch_in_time()) );
                    intent.putExtra("outTime", formatTime(attendance.getPunch_out_time()));
                    // Selfie thumbs are put only when the selfie object exists; otherwise the
                    // receiver sees no such extra.
                    if (attendance.getPunch_in_selfie() != null) {
                        intent.putExtra("extra_in_selfie", attendance.getPunch_in_selfie().getThumb());
                    }
                    if (attendance.getPunch_out_selfie() != null) {
                        intent.putExtra("extra_out_selfie", attendance.getPunch_out_selfie().getThumb());
                    }
                    startActivity(intent);
                } else {
                    // Other apps pass only the location, address and notes under their own extra
                    // keys.
                    intent = new Intent(WhosInZoneActivity.this, GPSAttendanceMapActivity.class);
                    intent.putExtra("extra.location", new LatLng(attendance.getLatitude(), attendance.getLongitude()));
                    intent.putExtra("extra.address", attendance.getAddress());
                    intent.putExtra("extra.notes", attendance.getNotes());
                    startActivity(intent);
                }
            }
        });

        adapter = new AttendanceAdapter();
        officerList.setAdapter(adapter);

        // Filtering happens in afterTextChanged, once the edit is applied, so it sees the final
        // text.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                WhosInZoneActivity.this.searchEdit.getText().toString().toLowerCase(Locale.getDefault());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rebuilds the displayed list from the full list, so deleting characters
                // widens the results again.
                adapter.filter(s.toString(), isIn);
                // The clear icon is shown only while there is text to clear.
                if (s.toString().length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

            }
        });




    }


    /**
     * Setting empty text also fires the text watcher; the method then hides the clear icon itself
     * and restores the full list for the current mode.
     */
    public void onEditTextClear(View v) {
        searchEdit.setText("");
        clearButton.setVisibility(View.GONE);
        adapter.filter("", isIn);
    }

    /**
     * Binds displayedAttendances to item_whosin_officer rows and owns the search filtering.
     */
    public class AttendanceAdapter extends BaseAdapter {

        /**
         * Lower-cases the query with the default locale and rebuilds displayedAttendances from
         * allAttendances, then refreshes the list.
         */
        public void filter(String textSearch, boolean isIn) {
            String charText = textSearch.toLowerCase(Locale.getDefault());
            displayedAttendances.clear();
            Log.d("WhosInAdapter", "filter: charText.length() " + charText.length());
            Log.d("WhosInAdapter", "filter: listAttendances.size() " + allAttendances.size());
            // An empty query restores every record in its original order.
            if (charText.length() == 0) {
                displayedAttendances.addAll(allAttendances);
            }
            else
            {
                Log.d("WhosInAdapter", "filter: charText.length() " + charText.length());
                for (InnerAttendance attendance : allAttendances)
                {
                    // Fields are tried in order: full name, zone, ward, then the user's statutory
                    // authority. The else-if chain adds each record at most once even if several
                    // fields match. For example, the query "nor" matches a record whose zone is
                    // "North" even when its name does not contain it.
                    if (isIn) {
                        // A null last name is matched as empty here. A null user throws.
                        if ((StringUtils.nullToEmpty(attendance.getUser().getFirst_name()) + " " + StringUtils.nullToEmpty(attendance.getUser().getLast_name())).toLowerCase(Locale.getDefault())
                                .contains(charText)) {
                            displayedAttendances.add(attendance);
                        } else if (UMApp.getInstance().valueOrDefault(attendance.getZoneName(),"Other").toLowerCase(Locale.getDefault())
                                .contains(charText)) {
                            displayedAttendances.add(attendance);
                        } else if (UMApp.getInstance().valueOrDefault(attendance.getWardName(), "Other").toLowerCase(Locale.getDefault())
                                .contains(charText)) {
                            displayedAttendances.add(attendance);
                        }

                        else if (UMApp.getInstance().valueOrDefault(attendance.getUser().getStatutary_authority(),"Other").toLowerCase(Locale.getDefault())
                                .contains(charText)) {
                            displayedAttendances.add(attendance);
                        }
                    }
                    else {
                        // The other mode matches only on the record's own first and last name,
                        // joined by a space, so a query can span both, e.g. "n s" matches first
                        // name ending in "n" followed by a last name starting with "s".
                        if ((StringUtils
                                .nullToEmpty(attendance.getFirst_name()) + " " + StringUtils
                                .nullToEmpty(attendance.getLast_name())).toLowerCase(Locale.getDefault())
                                .contains(charText)) {
                            displayedAttendances.add(attendance);
                        }
                    }
                }
            }
            // This is the adapter's own instance, so the ListView redraws from the new list.
            adapter.notifyDataSetChanged();
        }


        /**
         * The row count always matches the filtered list, so positions passed to getView and the
         * click handler stay in range.
         */
        @Override
        public int getCount() {
            if (displayedAttendances == null)
                return 0;
            return displayedAttendances.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when given and resets every conditional view for the current record,
         * because a recycled row still carries the previous record's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OfficerViewHolder holder = null;

            View view = convertView;
            LayoutInflater vi = (LayoutInflater)WhosInZoneActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated without a parent and its child views are cached once in a
            // holder.
            if (view == null) {
                view = vi.inflate(R.layout.item_whosin_officer, null);

                holder = new OfficerViewHolder();
                holder.textWard = ((TextView)view.findViewById(R.id.textWard));
                holder.textZone = ((TextView)view.findViewById(R.id.textZone));
                holder.textName = ((TextView)view.findViewById(R.id.textName));
                holder.textOfficeName = ((TextView)view.findViewById(R.id.textOfficeName));
                holder.textTime = ((TextView)view.findViewById(R.id.textTime));
                holder.avatarImage = ((ImageView)view.findViewById(R.id.ivAvatar));
                holder.clockImage = ((ImageView)view.findViewById(R.id.ivClock));
                holder.textNotes = ((TextView)view.findViewById(R.id.textNotes));
                holder.llOffice = ((LinearLayout)view.findViewById(R.id.llOffice));
                holder.llNotes = ((LinearLayout)view.findViewById(R.id.llNotes));
                holder.textInFaceVerified = ((TextView)view.findViewById(R.id.textInFaceVerified));
                holder.textOutFaceVerified = ((TextView)view.findViewById(R.id.textOutFaceVerified));
                holder.textInInOffice = ((TextView)view.findViewById(R.id.textInInOffice));
                holder.textOutInOffice = ((TextView)view.findViewById(R.id.textOutInOffice));
                holder.llInFaceVerified = ((LinearLayout)view.findViewById(R.id.llInFaceVerified));
                holder.llOutFaceVerified = ((LinearLayout)view.findViewById(R.id.llOutFaceVerified));
                holder.llInInOffice = ((LinearLayout)view.findViewById(R.id.llInInOffice));
                holder.llOutInOffice = ((LinearLayout)view.findViewById(R.id.llOutInOffice));
                holder.llDesignation = ((LinearLayout)view.findViewById(R.id.llDesignation));
                holder.textDesignationName = ((TextView)view.findViewById(R.id.textDesignationName));
                holder.llTimeDifference = (LinearLayout)view.findViewById(R.id.llTimeDifference);
                holder.textTimeDifference = ((TextView)view.findViewById(R.id.textTimeDifference));

                // The holder rides on the view's tag so recycled rows skip the findViewById
                // lookups.
                view.setTag(holder);
            }
            else {

                holder = (OfficerViewHolder) view.getTag();
            }

            final InnerAttendance attendance = (InnerAttendance) displayedAttendances.get(position);

            // In the punched-in list the name and designation come from the nested user; otherwise
            // they come from the record. The last name and designation are turned from null into
            // empty.
            String firstName = isIn ? attendance.getUser().getFirst_name() : attendance.getFirst_name();
            String lastName = StringUtils.nullToEmpty(isIn ? attendance.getUser().getLast_name() : attendance.getLast_name());
            String designationName = StringUtils.nullToEmpty(isIn ? attendance.getUser().getDesignation() : attendance.getDesignation());

            // Hidden first so that for other apps, or when a punch time is missing, a recycled row
            // never shows an old duration.
            holder.llTimeDifference.setVisibility(View.GONE);
            if("53a908d6ed39fc707e8b4567".equals(UMApp.getInstance().getSession().getEffectiveAppId())) {
                // A duration is shown only when both punch times are non-empty. Both are
                // reformatted to "dd-MM-yyyy HH:mm" and passed out first, then in; an empty result
                // keeps the row hidden.
                if (!StringUtils.nullToEmpty(attendance.getPunch_in_time()).equals("") && !StringUtils.nullToEmpty(attendance.getPunch_out_time()).equals("")) {

                    String diffInTime = UMApp.getTimeDifference("dd-MM-yyyy HH:mm", UMApp.formatDateTime(attendance.getPunch_out_time(), "dd-MM-yyyy HH:mm"), UMApp.formatDateTime(attendance.getPunch_in_time(), "dd-MM-yyyy HH:mm"));

                    if (StringUtils.nullToEmpty(diffInTime).equals(""))
                        holder.llTimeDifference.setVisibility(View.GONE);
                    else {
                        holder.llTimeDifference.setVisibility(View.VISIBLE);
                        holder.textTimeDifference.setText("" + diffInTime);
                    }
                }
                else
                {
                    holder.llTimeDifference.setVisibility(View.GONE);

                }
            }
            // Each name part is capitalised and the rest lower-cased, e.g. "aNNa" becomes "Anna".
            // With only a first name, a trailing space follows; with no first name the text is
            // cleared.
            if (!StringUtils.nullToEmpty(firstName).equals("") && !StringUtils.nullToEmpty(lastName).equals("")) {
                holder.textName.setText(firstName.substring(0, 1).toUpperCase(Locale.getDefault()) + firstName.substring(1).toLowerCase(Locale.getDefault()) + " " +
                                                lastName.substring(0, 1).toUpperCase(Locale.getDefault()) + lastName.substring(1).toLowerCase(Locale.getDefault()));
            } else if (!StringUtils.nullToEmpty(firstName).equals("")) {
               holder.textName.setText(firstName.substring(0, 1).toUpperCase(Locale.getDefault())+firstName.substring(1).toLowerCase(Locale.getDefault()) + " ");
            }
            else
            {
                holder.textName.setText("");
            }

            // Records without office info show "Other Location".
            if (attendance.getOfficeInfo() != null){
                holder.textOfficeName.setText(attendance.getOfficeInfo().getName());
            } else {
                holder.textOfficeName.setText("Other Location");
            }

            holder.textTime.setText(attendance.getTime());
            holder.textZone.setText(attendance.getZoneName());
            holder.textWard.setText(attendance.getWardName());

            // The four verification rows appear only for the hard-coded app id in the punched-in
            // list; in every other case all four are hidden.
            if(UMApp.getInstance().getSession().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567") && isIn){
                holder.llInFaceVerified.setVisibility(View.VISIBLE);
                holder.llOutFaceVerified.setVisibility(View.VISIBLE);
                holder.llInInOffice.setVisibility(View.VISIBLE);
                holder.llOutInOffice.setVisibility(View.VISIBLE);

                // Each flag shows "Yes" in the green button colour or "No" in the red button
                // colour.
                if(attendance.isIs_selfie_verified()){
                    holder.textInFaceVerified.setText("Yes");
                    holder.textInFaceVerified.setTextColor(getResources().getColor(R.color.green_button));
                }else{
                    holder.textInFaceVerified.setText("No");
                    holder.textInFaceVerified.setTextColor(getResources().getColor(R.color.red_button));
                }

                if(attendance.isIs_selfie_verified1()){
                    holder.textOutFaceVerified.setText("Yes");
                    holder.textOutFaceVerified.setTextColor(getResources().getColor(R.color.green_button));
                }else{
                    holder.textOutFaceVerified.setText("No");
                    holder.textOutFaceVerified.setTextColor(getResources().getColor(R.color.red_button));
                }

                if(attendance.isIs_in_office()){
                    holder.textInInOffice.setText("Yes");
                    holder.textInInOffice.setTextColor(getResources().getColor(R.color.green_button));
                }else{
                    holder.textInInOffice.setText("No");
                    holder.textInInOffice.setTextColor(getResources().getColor(R.color.red_button));
                }

                if(attendance.isIs_in_office1()){
                    holder.textOutInOffice.setText("Yes");
                    holder.textOutInOffice.setTextColor(getResources().getColor(R.color.green_button));
                }else{
                    holder.textOutInOffice.setText("No");
                    holder.textOutInOffice.setTextColor(getResources().getColor(R.color.red_button));
                }
                if(StringUtils.nullToEmpty(attendance.getPunch_in_time()).equals("")) {
                    holder.llOutFaceVerified.setVisibility(View.GONE);
                }
                else
                    holder.llOutFaceVerified.setVisibility(View.VISIBLE);
                // The out-in-office row stays visible only when a punch-out time exists.
                if(StringUtils.nullToEmpty(attendance.getPunch_out_time()).equals("")) {
                    holder.llOutInOffice.setVisibility(View.GONE);
                }
                else
                    holder.llOutInOffice.setVisibility(View.VISIBLE);
            }else{
                holder.llInFaceVerified.setVisibility(View.GONE);
                holder.llOutFaceVerified.setVisibility(View.GONE);
                holder.llInInOffice.setVisibility(View.GONE);
                holder.llOutInOffice.setVisibility(View.GONE);
            }
            // Designation is shown only for the hard-coded app id and may be an empty string.
            if(UMApp.getInstance().getSession().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")){
                holder.llDesignation.setVisibility(View.VISIBLE);
                holder.textDesignationName.setText(designationName);
            }else{
                holder.llDesignation.setVisibility(View.GONE);
            }

            // Null or blank notes show "Not Available".
            String notes = attendance.getNotes();
            if(notes==null || notes.trim().equals("")){
                holder.textNotes.setText("Not Available");
            }else{
                holder.textNotes.setText(notes);
            }
            // The clock and office rows show only in the punched-in list.
            if (isIn) {
                holder.clockImage.setVisibility(View.VISIBLE);
                holder.llOffice.setVisibility(View.VISIBLE);
                holder.llNotes.setVisibility(View.VISIBLE);
            } else {
                holder.clockImage.setVisibility(View.GONE);
                holder.llOffice.setVisibility(View.GONE);
                holder.llOffice.setVisibility(View.GONE);
            }
            // When there is no thumb, any pending load is cancelled and the image is cleared, so a
            // recycled row does not keep the previous row's avatar. In the punched-in list a null
            // user throws.
            if(isIn && attendance.getUser().getAvatar_url() != null && attendance.getUser().getAvatar_url().getThumb() != null)
            {
                Picasso.get().load(
                                (isIn) ? attendance.getUser().getAvatar_url().getThumb()
                                        : attendance.getAvatar_url().getThumb())
                        .into(holder.avatarImage);
            }else if(!isIn && attendance.getAvatar_url()!=null && attendance.getAvatar_url().getThumb()!=null)
            {
                Picasso.get().load(
                                (isIn) ? attendance.getUser().getAvatar_url().getThumb()
                                        : attendance.getAvatar_url().getThumb())
                        .into(holder.avatarImage);
            }else{
                Picasso.get().cancelRequest(holder.avatarImage);
                holder.avatarImage.setImageDrawable(null);
            }

            // This final step decides notes visibility and overrides the earlier setting: notes
            // are hidden only for the hard-coded app id outside the punched-in list.
            if(UMApp.getInstance().getSession().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567") && !isIn){
                holder.llNotes.setVisibility(View.GONE);
            }else{
                holder.llNotes.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * Caches one row's child views; getView creates it on inflate and reads it back from the row's
     * tag on reuse.
     */
    private class OfficerViewHolder {
        TextView textName,textTime,textOfficeName,textWard,textZone, textNotes,textInFaceVerified,textOutFaceVerified,textInInOffice,textOutInOffice,textDesignationName,textTimeDifference;
                ImageView avatarImage, clockImage;
        LinearLayout llInFaceVerified,llOutFaceVerified, llInInOffice, llOutInOffice, llOffice,llNotes,llDesignation,llTimeDifference;
    }

}
