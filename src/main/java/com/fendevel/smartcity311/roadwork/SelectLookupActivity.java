/*
 * Lets the user pick one lookup row for a given lookup code, add new rows or edit existing ones,
 * and sends the pick back to the calling activity as a result intent. onCreate reads the code,
 * caption, dropdown captions and preselected index from the extras and builds the list. Each
 * onResume then re-queries the Lookup table for that code and refreshes the adapter, so rows added
 * or edited in AddLookupActivity show up on return. The adapter keeps a copy of the preselected
 * row the first time it draws it, and onResume compares that copy with the reloaded row to flag it
 * as deleted or changed. Tapping a row returns it at once, and leaving by back returns the changed
 * row, a bare code for a deleted row, or a cancel.
 */
package com.fendevel.smartcity311.roadwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Lookup;
import com.fendevel.smartcity311.network.result.InnerDropdownCaption;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SelectLookupActivity extends RoboActivity {

    /**
     * Extra keys used both for the request and the result: the index names the preselected row on
     * the way in and the chosen row on the way out, and the code is echoed back in every RESULT_OK
     * intent, including the deleted-row case.
     */
    public static String EXTRA_LOOKUP_INDEX = "lookup_index";
    public static String EXTRA_LOOKUP_CODE = "lookup_code";
    public static String EXTRA_LOOKUP_CAPTION = "lookup_caption";
    /**
     * Carries a serialized ArrayList of InnerDropdownCaption, which onCreate casts back to the
     * list type.
     */
    public static String EXTRA_DROPDOWN_CAPTION = "lookup_dropdown_caption";

    /**
     * Result-only keys: the display text built from the chosen row, and that row's sync id.
     */
    public static String EXTRA_RETURN_VALUE = "lookup_return";
    public static String EXTRA_LOOKUP_ID = "lookup_id";

    private String lookupCode;
    private String lookupCaption;
    /**
     * Its size decides the generic layout: exactly two captions show and return both values, while
     * any other size or null shows and returns only the first value.
     */
    private ArrayList<InnerDropdownCaption> dropdownCaptions;
    /**
     * Rows for lookupCode, replaced on each successful onResume query; null until the first one,
     * which getCount treats as an empty list.
     */
    private List<Lookup> lookups;
    /**
     * RoboActivity fills these injected views once setContentView has run, so setupList can use
     * them from onCreate.
     */
    @InjectView(R.id.tfTitle) private TextView titleText;
    @InjectView(R.id.textAddLookup) private TextView addLookupText;

    @InjectView(R.id.lvLookup) private ListView listView;
    @InjectView(R.id.textDone) private TextView doneText;

    /**
     * Position of the chosen row in lookups, or -1 when no index was passed; with -1 no row
     * matches in getView, selectedLookup stays null and back returns a cancel.
     */
    private int selectedIndex = -1;
    private LookupAdapter adapter;

    /**
     * selectedLookup is the copy of the preselected row taken on its first draw; the two flags
     * record what onResume found when comparing it with the reloaded list, and at most one of them
     * is true at any time.
     */
    boolean editMode = false;
    Lookup selectedLookup = null;
    boolean lookupMissing = false;
    boolean lookupModified = false;

    /**
     * Starts AddLookupActivity with no lookup and no update flag, unlike the row edit link; the
     * new row appears when onResume re-queries on return.
     */
    public void btnAddProjectClick(View view) {

        Intent addProjectIntent = new Intent(this, AddLookupActivity.class);
        addProjectIntent.putExtra(AddLookupActivity.EXTRA_LOOKUP_CAPTION, lookupCaption);
        addProjectIntent.putExtra(AddLookupActivity.EXTRA_LOOKUP_CODE, lookupCode);
        addProjectIntent.putExtra(AddLookupActivity.EXTRA_LOOKUP_DROPDOWN_CAPTION, dropdownCaptions);
        startActivity(addProjectIntent);
    }

    /**
     * The result depends only on the flags onResume last set. A deleted row returns RESULT_OK with
     * only the code, with no index, id or value. A changed row returns the same extras as a row
     * tap, rebuilt from the reloaded list. Otherwise the caller gets RESULT_CANCELED.
     */
    public void btnBackClick(View view) {

        if (lookupMissing) {
            // Lookup item is deleted
            Intent returnIntent = new Intent();
            returnIntent.putExtra(EXTRA_LOOKUP_CODE, lookupCode);
            setResult(Activity.RESULT_OK, returnIntent);
        }
        else if (lookupModified) {
            // Lookup content is modified
            int lookUpIndex = selectedIndex;
            Intent returnIntent = new Intent();
            returnIntent.putExtra(EXTRA_LOOKUP_CODE, lookupCode);
            returnIntent.putExtra(EXTRA_LOOKUP_INDEX, lookUpIndex);
            // selectedIndex is in range here because onResume sets lookupModified only after
            // checking it against lookups.size().
            returnIntent.putExtra(EXTRA_LOOKUP_ID, lookups.get(lookUpIndex).getSyncId());
            // The display string must be built the same way as in the item click handler so that
            // both return paths give the caller the same text. A code outside these six is handled
            // as a generic lookup.
            if (lookupCode.equals("project_code")){
                returnIntent.putExtra(EXTRA_RETURN_VALUE, lookups.get(lookUpIndex).getProjectCode());
            }
            else if (lookupCode.equals("officer2")){
                returnIntent.putExtra(EXTRA_RETURN_VALUE, lookups.get(lookUpIndex).getOfficerName() + " , " + lookups.get(lookUpIndex).getOfficerDesignation());
            }
            else if (lookupCode.equals("contractor_name")){
                returnIntent.putExtra(EXTRA_RETURN_VALUE, lookups.get(lookUpIndex).getContractorName());
            }
            else if (lookupCode.equals("plant_location")){
                returnIntent.putExtra(EXTRA_RETURN_VALUE, lookups.get(lookUpIndex).getPlantLocation());
            }
            else if (lookupCode.equals("checking_location")){
                returnIntent.putExtra(EXTRA_RETURN_VALUE, lookups.get(lookUpIndex).getCheckingLocation());
            }
            else if (lookupCode.equals("zone_road_name")){
                returnIntent.putExtra(EXTRA_RETURN_VALUE, lookups.get(lookUpIndex).getZone() + " , " + lookups.get(lookUpIndex).getRoadName());
            }
            else {
                String returnText = "";
                // Example: with two dropdown captions and values "A" and "B", the return text is
                // "A , B"; with one caption it is "A". Both raw values are also returned under
                // their own keys.
                if (dropdownCaptions != null && dropdownCaptions.size() == 2) {
                    returnText = lookups.get(lookUpIndex).getLookupValue1() + " , " + lookups.get(lookUpIndex).getLookupValue2();
                } else {
                    returnText = lookups.get(lookUpIndex).getLookupValue1();
                }

                returnIntent.putExtra("lookup_value1", lookups.get(lookUpIndex).getLookupValue1());
                returnIntent.putExtra("lookup_value2", lookups.get(lookUpIndex).getLookupValue2());

                returnIntent.putExtra(EXTRA_RETURN_VALUE, returnText);
            }

            setResult(Activity.RESULT_OK, returnIntent);
        }
        else {
            setResult(Activity.RESULT_CANCELED);
        }

        finish();
    }

    /**
     * Flips between edit and pick mode and relabels the button with the action that switches back;
     * notifyDataSetChanged makes getView redraw every visible row in the new mode.
     */
    public void btnDoneClick(View view) {

        if (editMode) {
            editMode = false;
            doneText.setText(R.string.edit);
        }
        else {
            editMode = true;
            doneText.setText(R.string.done);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same result logic as the on-screen back button;
        // the view argument is not used there.
        btnBackClick(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_lookup);

        Bundle extras = getIntent().getExtras();

        if(extras != null) {
            // The index is read only when present, so selectedIndex otherwise keeps -1. The code
            // is read in every case and drives the query, the titles and the row display.
            if(extras.containsKey(EXTRA_LOOKUP_INDEX)) selectedIndex = extras.getInt(EXTRA_LOOKUP_INDEX);
            lookupCode = extras.getString(EXTRA_LOOKUP_CODE);
            if(extras.containsKey(EXTRA_LOOKUP_CAPTION)) lookupCaption = extras.getString(EXTRA_LOOKUP_CAPTION);
            if(extras.containsKey(EXTRA_DROPDOWN_CAPTION)) dropdownCaptions = (ArrayList<InnerDropdownCaption>) extras.getSerializable(EXTRA_DROPDOWN_CAPTION);
        }

        // This must run before onResume, which calls notifyDataSetChanged on the adapter created
        // here.
        setupList();
    }

    @Override
    protected void onResume() {

        // Re-querying on every resume is what picks up rows changed in AddLookupActivity. On
        // SQLException the trace is printed and lookups keeps its previous value.
        try {
            // Retrieve the lookups for the current lookup code
            lookups = UMApp.getInstance().getDatabaseHelper().getDao(Lookup.class).queryBuilder().where().eq("lookup_code", lookupCode).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Runs only after the preselected row has been drawn and captured. Example: the captured
        // row was at index 3 and the list now has 3 rows, so index 3 is out of range and the row
        // counts as missing. If index 3 exists but holds another sync id, that also counts as
        // missing.
        if (selectedLookup != null) {

            if (selectedIndex > lookups.size() - 1) {
                lookupModified = false;
                lookupMissing = true;
            }
            else {
                if (!selectedLookup.getSyncId().equals(lookups.get(selectedIndex).getSyncId())) {
                    lookupModified = false;
                    lookupMissing = true;
                }
                else {
                    // A differing value1 or value2 means the row was edited; a null value on the
                    // captured copy is also treated as edited.
                    if (selectedLookup.getLookupValue1() == null || !selectedLookup.getLookupValue1().equals(lookups.get(selectedIndex).getLookupValue1()) ||
                            selectedLookup.getLookupValue2() == null || !selectedLookup.getLookupValue2().equals(lookups.get(selectedIndex).getLookupValue2())) {
                        lookupModified = true;
                        lookupMissing = false;
                    }
                    else {
                        lookupModified = false;
                        lookupMissing = false;
                    }
                }
            }
        }

        // This also runs when nothing was captured yet, so the first resume shows the initial
        // rows.
        adapter.notifyDataSetChanged();

        super.onResume();
    }

    /**
     * The six known codes take their title and add-link text from string resources, while any
     * other code, including null, builds both from the caption. The adapter and tap handler are
     * then attached.
     */
    void setupList() {

        if (lookupCode != null && lookupCode.equals("project_code")) {
            titleText.setText(R.string.select_project_code);
            addLookupText.setText(R.string.add_project_code);
        } else if (lookupCode != null && lookupCode.equals("officer2")) {
            titleText.setText(R.string.select_officer);
            addLookupText.setText(R.string.add_officer);
        } else if (lookupCode != null && lookupCode.equals("contractor_name")) {
            titleText.setText(R.string.select_contractor_name);
            addLookupText.setText(R.string.add_contractor);
        } else if (lookupCode != null && lookupCode.equals("plant_location")) {
            titleText.setText(R.string.select_plant_location);
            addLookupText.setText(R.string.add_plant_location);
        } else if (lookupCode != null && lookupCode.equals("checking_location")) {
            titleText.setText(R.string.select_checking_location);
            addLookupText.setText(R.string.add_checking_location);
        } else if (lookupCode != null && lookupCode.equals("zone_road_name")) {
            titleText.setText(R.string.select_zone_and_road_name);
            addLookupText.setText(R.string.add_zone_and_road_name);
        } else {
            titleText.setText("Select " + lookupCaption);
            addLookupText.setText("Add " + lookupCaption);
        }


        adapter = new LookupAdapter();;
        listView.setAdapter(adapter);

        // The listener does not check editMode, so a tap returns the row in either mode. lookups
        // is indexed by position directly because the adapter's getItem returns null.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent returnIntent = new Intent();
                returnIntent.putExtra(EXTRA_LOOKUP_CODE, lookupCode);
                returnIntent.putExtra(EXTRA_LOOKUP_INDEX, position);
                returnIntent.putExtra(EXTRA_LOOKUP_ID, lookups.get(position).getSyncId());
                if (lookupCode.equals("project_code")) {
                    returnIntent.putExtra(EXTRA_RETURN_VALUE, lookups.get(position).getProjectCode());
                } else if (lookupCode.equals("officer2")) {
                    returnIntent.putExtra(EXTRA_RETURN_VALUE, lookups.get(position).getOfficerName() + " , " + lookups.get(position).getOfficerDesignation());
                } else if (lookupCode.equals("contractor_name")) {
                    returnIntent.putExtra(EXTRA_RETURN_VALUE, lookups.get(position).getContractorName());
                } else if (lookupCode.equals("plant_location")) {
                    returnIntent.putExtra(EXTRA_RETURN_VALUE, lookups.get(position).getPlantLocation());
                } else if (lookupCode.equals("checking_location")) {
                    returnIntent.putExtra(EXTRA_RETURN_VALUE, lookups.get(position).getCheckingLocation());
                } else if (lookupCode.equals("zone_road_name")) {
                    returnIntent.putExtra(EXTRA_RETURN_VALUE, lookups.get(position).getZone() + " , " + lookups.get(position).getRoadName());
                } else {
                    String returnText = "";
                    if (dropdownCaptions != null && dropdownCaptions.size() == 2) {
                        returnText = lookups.get(position).getLookupValue1() + " , " + lookups.get(position).getLookupValue2();
                    } else {
                        returnText = lookups.get(position).getLookupValue1();
                    }

                    returnIntent.putExtra("lookup_value1", lookups.get(position).getLookupValue1());
                    returnIntent.putExtra("lookup_value2", lookups.get(position).getLookupValue2());

                    returnIntent.putExtra(EXTRA_RETURN_VALUE, returnText);
                }


                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

    }

    /**
     * Reads lookups, lookupCode, editMode and selectedIndex straight from the activity. getItem
     * and getItemId return null and 0, so all access goes through positions into lookups.
     */
    public class LookupAdapter extends BaseAdapter {

        /**
         * Caches the row's child views in the view tag so a recycled row skips findViewById.
         */
        private class LookupViewHolder {
            LinearLayout itemLayout;
            TextView editView;
            TextView value1View;
            TextView value2View;
            CheckBox checkBox;
        }

        /**
         * Zero while lookups is null, so the list stays empty until the first successful query.
         */
        public int getCount() {
            if (lookups == null) return 0;
            return lookups.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * The officer and zone/road codes show two fields, the other fixed codes show one, and
         * generic codes follow the dropdown caption count. value2View visibility is set in every
         * branch because a recycled row may carry the previous row's state.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LookupViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_lookup, null);
                holder = new LookupViewHolder();

                holder.editView = (TextView) convertView.findViewById(R.id.textEdit);
                holder.value1View = (TextView) convertView.findViewById(R.id.textLookValue1);
                holder.value2View = (TextView) convertView.findViewById(R.id.textLookValue2);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.llLookupItem);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);

                convertView.setTag(holder);
            } else {
                holder = (LookupViewHolder) convertView.getTag();
            }

            if (lookupCode.equals("project_code")) {
                holder.value1View.setText(lookups.get(position).getProjectCode());
                holder.value2View.setVisibility(View.GONE);
            }
            else if (lookupCode.equals("officer2")) {
                holder.value1View.setText(lookups.get(position).getOfficerName());
                holder.value2View.setVisibility(View.VISIBLE);
                holder.value2View.setText(lookups.get(position).getOfficerDesignation());
            }
            else if (lookupCode.equals("contractor_name")) {
                holder.value1View.setText(lookups.get(position).getContractorName());
                holder.value2View.setVisibility(View.GONE);
            }
            else if (lookupCode.equals("plant_location")) {
                holder.value1View.setText(lookups.get(position).getPlantLocation());
                holder.value2View.setVisibility(View.GONE);
            }
            else if (lookupCode.equals("checking_location")) {
                holder.value1View.setText(lookups.get(position).getCheckingLocation());
                holder.value2View.setVisibility(View.GONE);
            }
            else if (lookupCode.equals("zone_road_name")) {
                holder.value1View.setText(lookups.get(position).getZone());
                holder.value2View.setVisibility(View.VISIBLE);
                holder.value2View.setText(lookups.get(position).getRoadName());
            }
            else {
                holder.value1View.setText(lookups.get(position).getLookupValue1());
                holder.value2View.setText(lookups.get(position).getLookupValue2());

                if (dropdownCaptions != null && dropdownCaptions.size() == 2) {
                    holder.value2View.setVisibility(View.VISIBLE);
                }
                else {
                    holder.value2View.setVisibility(View.GONE);
                }
            }


            // In edit mode the background is left as it was, so a highlight set earlier in pick
            // mode stays on the selected row.
            if (editMode) {
                holder.editView.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            }
            else {
                // In pick mode only the selected row shows a check mark. Its background is set, and
                // cleared on other rows so a recycled view does not keep the highlight.
                holder.editView.setVisibility(View.INVISIBLE);

                if (selectedIndex == position) {
                    holder.itemLayout.setBackgroundResource(R.color.gray_f6);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                    holder.editView.setVisibility(View.GONE);

                    // Only the first draw of the selected row captures its Lookup; later redraws
                    // keep that first copy as the baseline for onResume.
                    if (selectedLookup == null) selectedLookup = lookups.get(position);
                }
                else {
                    holder.itemLayout.setBackgroundResource(0);
                    holder.checkBox.setVisibility(View.GONE);
                }
            }


            // A new listener is attached on each bind so that it holds this row's position. It
            // opens AddLookupActivity in update mode with that row, and the cast needs Lookup to
            // be Serializable at runtime.
            holder.editView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    int lookUpIndex = selectedIndex;
                    Intent addProjectIntent = new Intent(SelectLookupActivity.this, AddLookupActivity.class);
                    addProjectIntent.putExtra(AddLookupActivity.EXTRA_LOOKUP_CODE, lookupCode);
                    addProjectIntent.putExtra(AddLookupActivity.EXTRA_LOOKUP, (Serializable) lookups.get(position));
                    addProjectIntent.putExtra(AddLookupActivity.EXTRA_MODE_UPDATE, true);
                    addProjectIntent.putExtra(AddLookupActivity.EXTRA_LOOKUP_CAPTION, lookupCaption);
                    addProjectIntent.putExtra(AddLookupActivity.EXTRA_LOOKUP_DROPDOWN_CAPTION, dropdownCaptions);
                    startActivity(addProjectIntent);
                }
            });

            return convertView;
        }
    }
}
