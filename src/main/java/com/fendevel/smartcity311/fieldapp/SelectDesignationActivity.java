/*
 * Lets the user pick designations from a list passed in under "data" and returns the picks to the
 * caller. In multi-select mode, a synthetic "All Designations" row is put at index 0. That row's
 * checked state is kept equal to whether every other row is checked, and it is removed again
 * before the list is returned with result code 92. In single-select mode, a tap clears all rows
 * and keeps one; onDoneClick then returns its id and name with RESULT_OK. The adapter reads the
 * shared designations list, and every handler that changes it refreshes the adapter.
 */
package com.fendevel.smartcity311.fieldapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;
import app.dialog.MessageDialog;

public class SelectDesignationActivity extends RoboActivity {
    /**
     * Initial checked state of the "All Designations" row, taken from the "is_all_selected" extra.
     */
    private boolean allSelected = true;
    /**
     * When true, no "All Designations" row is added, taps go to selectSingleItem, and the submit
     * text stays visible.
     */
    private boolean singleSelection = false;
    private String selectedName = "";

    /**
     * Set only by selectSingleItem; while it stays empty, onDoneClick shows an alert instead of
     * finishing.
     */
    private String selectedId = "";
    private DesignationAdapter adapter;
    @InjectView(R.id.lvProject)
    private ListView designationListView;
    @InjectView(R.id.tfSubmit)
    private TextView submitText;
    @InjectView(R.id.ivBack)
    private ImageButton backButton;
    /**
     * Each entry's filter flag is its checked state, and index 0 is the "All Designations" row in
     * multi-select mode.
     */
    private ArrayList<Designation> designations;
    private class DesignationViewHolder {
        TypefaceTextView title;
        ImageView icon;
        public CheckBox checkBox;
        LinearLayout parentDivider, childDivider;
    }

    /**
     * The check also counts the "All Designations" row at index 0, which is only true when every
     * row is checked. The removal then drops that row, so the caller gets back just the
     * designations with their flags.
     */
    public void onBackClick(View v){
        // at least one designation has to stay selected
        boolean selected = false;
        for(Designation designation : designations){
            if(designation.isFilter()){
                selected = true;
                break;
            }
        }
        if(!selected){
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage("You can't leave this empty. Please select at least ONE Designation.");
            messageDialog.show();
        }else{
            designations.remove(0);
            Intent intent = new Intent();
            intent.putExtra("data", designations);
            setResult(92, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the on-screen back button, so it takes the same
        // path as tapping that button.
        backButton.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_designation);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("data")) {
                designations = (ArrayList<Designation>) bundle.getSerializable("data");
            }

            if (bundle.containsKey("names")) {
                String names = bundle.getString("names");
            }

            if(bundle.containsKey("is_all_selected")){
                allSelected = bundle.getBoolean("is_all_selected");
            }
            if(bundle.containsKey("isSingleSelection")){
                singleSelection = bundle.getBoolean("isSingleSelection");
            }
            // The submit text is only needed when one item must be confirmed; multi-select results
            // are returned from onBackClick.
            if (!singleSelection) {
                submitText.setVisibility(View.GONE);
            }
        }
        setupAdapter();
    }

    public void onDoneClick(View view) {

        if (TextUtils.isEmpty(selectedId)) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessageResource(R.string.alert_select_designation);
            messageDialog.show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("designationId", selectedId);
        intent.putExtra("designation_name", selectedName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The adapter is attached before the list is checked. getView and getCount read the
     * designations field at draw time, so rows added here still appear.
     */
    void setupAdapter() {
        adapter = new DesignationAdapter();
        designationListView.setAdapter(adapter);

        if (this.designations == null) {
            designations = new ArrayList<>();
        } else {
            if (!singleSelection) {
                Designation altDepartment = new Designation();
                altDepartment.setFilter(allSelected);
                altDepartment.setName("All Designations");
                designations.add(0, altDepartment);
                // preselect every designation for this specific id
                if (UMApp.getInstance().getSession().getCityId().equals("55b8681128ebee6025aa23bd")) {
                    setAllFiltered(true);
                }
            }
        }
    }

    /**
     * Sets every row's flag, including the "All Designations" row, so that row stays in step with
     * the rest.
     */
    public void setAllFiltered(boolean filtered) {
        for (Designation designation : designations) {
            designation.setFilter(filtered);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Flips one row, then sets row 0 to the AND of all rows not named "All Designations". Example:
     * with three rows all checked, unchecking one makes allFiltered false, so row 0 is unchecked
     * as well.
     */
    public void toggleFilter(int position) {
        Designation designation = designations.get(position);
        designation.setFilter(!designation.isFilter());

        boolean allFiltered = true;
        for (Designation dept : designations) {
            if (!dept.getName().equals("All Designations")) {
                allFiltered &= dept.isFilter();
            }
        }
        designations.get(0).setFilter(allFiltered);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears every row first, so flipping the chosen row always leaves exactly that row checked.
     * The id and name are stored for onDoneClick.
     */
    public void selectSingleItem(boolean checked, int position) {
        setAllFiltered(false);
        selectedId = designations.get(position).getId();
        selectedName = designations.get(position).getName();
        Designation designation = designations.get(position);
        designation.setFilter(!designation.isFilter());
        adapter.notifyDataSetChanged();
    }

    public class DesignationAdapter extends BaseAdapter {
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            DesignationViewHolder holder;
            LayoutInflater layoutInflater =
                    (LayoutInflater) SelectDesignationActivity.this.getSystemService(SelectDesignationActivity.this.LAYOUT_INFLATER_SERVICE);

            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_request_type, null);
                holder = new DesignationViewHolder();

                ImageView icon = (ImageView) view.findViewById(R.id.ivIcon);
                TypefaceTextView title = (TypefaceTextView) view.findViewById(R.id.tfRequestTitle);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = (LinearLayout) view.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout) view.findViewById(R.id.llChildDivider);

                holder.icon = icon;
                holder.title = title;
                holder.checkBox = checkBox;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;
                Typeface tf = Typeface.createFromAsset(getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
                holder.title.setTypeface(tf);
                view.setTag(holder);
            } else {
                holder = (DesignationViewHolder) view.getTag();
            }

            final Designation designation = designations.get(position);
            holder.icon.setVisibility(View.INVISIBLE);
            holder.title.setText(designation.getName());
            holder.checkBox.setChecked(designation.isFilter());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the synthetic row at position 0 selects or clears everything; any other
                    // row is handled as single or multi selection.
                    if (position == 0 && designation.getName().equals("All Designations")) {
                        setAllFiltered(!designation.isFilter());
                    } else {
                        if (singleSelection) {
                            selectSingleItem(true, position);
                        } else {
                            toggleFilter(position);
                        }
                    }

                    // Marks the app-wide filter as changed after every checkbox tap, whichever
                    // branch ran.
                    UMApp.getInstance().getFilter().setChanged(true);
                }
            });
            holder.childDivider.setVisibility(View.VISIBLE);
            holder.parentDivider.setVisibility(View.GONE);
            return view;
        }

        @Override
        public int getCount() {
            // Returns 0 when no list was passed in, even before setupAdapter replaces null with an
            // empty list.
            return designations == null ? 0 : designations.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
