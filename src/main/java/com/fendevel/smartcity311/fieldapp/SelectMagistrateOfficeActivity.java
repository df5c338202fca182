/*
 * Shows the locally stored magistrate offices as a flat, checkable list and saves their checked
 * state when the user is done. The adapter puts a "show all" row at index 0 of the list it is
 * given. It keeps a flag that says whether every real office is checked, and that flag drives both
 * the top row and getSelectedNames. onDoneClick writes each real office back through the database
 * helper. It then returns the checked names, joined with semicolons, under "extra_request".
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.Logger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MagistrateOffices;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;
import app.dialog.MessageDialog;

public class SelectMagistrateOfficeActivity extends RoboActivity {

    private OfficeAdapter adapter;
    @InjectView(R.id.elvChallanStatus)
    private ExpandableListView officeList;
    @InjectView(R.id.ivBack)
    private ImageButton backButton;

    private class OfficeAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<MagistrateOffices> offices;
        /**
         * True only when every real office (index 1 onward) is checked; it is updated by
         * setAllFiltered and toggleFiltered.
         */
        private boolean allSelected;

        private class OfficeViewHolder {
            ImageView icon;
            TypefaceTextView title;
            public CheckBox checkBox;
            LinearLayout parentDivider, childDivider;
        }

        /**
         * The list is not copied; adding the "show all" row changes the caller's list too. If the
         * app filter holds as many offices as there are real offices, all rows start checked.
         * Example: 4 stored offices make the list size 5, so a filter with 4 entries checks
         * everything.
         */
        public OfficeAdapter(Context c, List<MagistrateOffices> magistrateOffices, HashMap<String, List<MagistrateOffices>> officeMap) {
            this.context = c;
            this.offices = magistrateOffices;
            MagistrateOffices magistrateOffice = new MagistrateOffices();
            magistrateOffice.setFiltered(false);
            magistrateOffice.setOfficeName(context.getString(R.string.show_all_magistrate_offices));
            offices.add(0, magistrateOffice);

            if(UMApp.getInstance().getFilter().getMagistrateOffices() != null && UMApp.getInstance().getFilter().getMagistrateOffices().size() == (offices.size() - 1)) {
                setAllFiltered(true);
            }
        }

        /**
         * Returns the "show all" label when everything is checked. Otherwise it joins the checked
         * real offices' names with ";" and drops the trailing separator, so "A;B;" becomes "A;B".
         * It returns "" when none are checked, which onDoneClick treats as no selection.
         */
        public String getSelectedNames() {
            if(isAllSelected()) {
                return context.getString(R.string.show_all_magistrate_offices);
            } else {
                String offices = "";
                for(int i = 1; i < this.offices.size(); i++) {
                    if(this.offices.get(i).isFiltered()) {
                        offices += this.offices.get(i).getOfficeName();
                        offices += ";";
                    }
                }
                return !TextUtils.isEmpty(offices) ? offices.substring(0, offices.length() - 1) : offices;
            }
        }

        public boolean isAllSelected() {
            return allSelected;
        }

        /**
         * Covers index 0 too, so the "show all" row matches the flag.
         */
        public void setAllFiltered(boolean filtered) {
            for(int i = 0; i < offices.size(); i++) {
                getGroup(i).setFiltered(filtered);
            }
            allSelected = filtered;
            notifyDataSetChanged();
        }

        /**
         * Flips one office, then recomputes the "show all" row and the flag from indexes 1 onward.
         * Unchecking any single office clears both.
         */
        public void toggleFiltered(int position) {

            MagistrateOffices office = getGroup(position);
            office.setFiltered(!office.isFiltered());

            boolean allFiltered = true;
            for(int i = 1; i < offices.size(); i++) {
                allFiltered = allFiltered && offices.get(i).isFiltered();
            }
            getGroup(0).setFiltered(allFiltered);
            allSelected = allFiltered;
            notifyDataSetChanged();
        }

        /**
         * Each group reports zero children, so this is never reached through getChildrenCount.
         */
        @Override
        public Office getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            OfficeViewHolder holder;

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.item_request_type, null);

                ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

                holder = new OfficeViewHolder();
                holder.icon = icon;
                holder.title = title;
                holder.checkBox = checkBox;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;
                Typeface tf = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Light"));
                holder.title.setTypeface(tf);
                convertView.setTag(holder);
            } else {
                holder = (OfficeViewHolder) convertView.getTag();
            }

            holder.icon.setVisibility(View.INVISIBLE);
            // offices have no child rows, so there is no child to show here
            throw new NullPointerException();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;

        }

        @Override
        public MagistrateOffices getGroup(int groupPosition) {
            return offices.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return offices.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final OfficeViewHolder holder;
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.item_request_type, null);

                ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

                holder = new OfficeViewHolder();
                holder.icon = icon;
                holder.title = title;
                holder.checkBox = checkBox;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;
                Typeface tf = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
                holder.title.setTypeface(tf);
                convertView.setTag(holder);
            } else {
                holder = (OfficeViewHolder) convertView.getTag();
            }

            // Rows are drawn as groups, and getGroupView binds the checkbox listener and state for
            // each row.
            final MagistrateOffices office = (MagistrateOffices) getGroup(groupPosition);

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The top row toggles based on the adapter's flag rather than its own
                    // checkbox. So tapping it when only some offices are checked selects them all.
                    if(groupPosition == 0) {
                        setAllFiltered(!isAllSelected());
                    } else {
                        toggleFiltered(groupPosition);
                    }

                    UMApp.getInstance().getFilter().setChanged(true);
                }
            });

            holder.icon.setVisibility(View.GONE);
            holder.title.setText(office.getOfficeName());
            holder.checkBox.setChecked(office.isFiltered());
            holder.childDivider.setVisibility(View.GONE);
            holder.parentDivider.setVisibility(View.VISIBLE);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * allOffices is the adapter's own list, so after the constructor adds the "show all" row, its
     * size includes that row. The expand loop then reaches every group.
     */
    private void loadOffices() throws SQLException {

        HashMap<String, List<MagistrateOffices>> officeHashMap = new HashMap<String, List<MagistrateOffices>>();
        List<MagistrateOffices> allOffices = UMApp.getInstance().getDatabaseHelper().getAll(MagistrateOffices.class);

        // Fills keys "1" to "n" plus "0" with null values. Example: 3 offices give the keys "0"
        // through "3".
        for(int i = 1; i < allOffices.size() + 1; i++) {
            officeHashMap.put("" + i, null);
        }

        officeHashMap.put("0", null);
        adapter = new OfficeAdapter(SelectMagistrateOfficeActivity.this, allOffices, officeHashMap);
        officeList.setAdapter(adapter);

        for (int i = 0; i < allOffices.size(); i++) {
            officeList.expandGroup(i);
        }
    }

    public void backClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        backButton.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_magistrate_office);
        // A database error while loading is logged and then rethrown, which ends the activity's
        // startup.
        try {
            loadOffices();
        } catch (SQLException ex) {
            Logger.error(ex.getMessage());
            throw new RuntimeException(ex);
        }
    }

    public void onDoneClick(View v) {
        try {
            // Starts at 1 so the synthetic "show all" row is never written to the database. The
            // inner loop does nothing, because getChildrenCount is 0.
            for(int i = 1; i < adapter.getGroupCount(); i++) {
                UMApp.getInstance().getDatabaseHelper().createOrUpdate(adapter.getGroup(i));

                for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                    UMApp.getInstance().getDatabaseHelper().createOrUpdate(adapter.getChild(i, j));
                }
            }
        } catch (SQLException ex) {
            Logger.error(ex.getMessage());
            throw new RuntimeException(ex);
        }
        // Offices are saved before this check, so an empty selection is still written to the
        // database before the alert appears.
        if(!TextUtils.isEmpty(adapter.getSelectedNames())) {
            Intent intent = new Intent();
            intent.putExtra("extra_request", adapter.getSelectedNames());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessageResource(R.string.alert_select_magisrate_office);
            messageDialog.show();
        }
    }
}
