/*
 * Lets the user pick one parking from all Parking records in the local database and returns it to
 * the caller as the activity result. onCreate reads an optional preselection, initSelection makes
 * sure a selection object exists, and loadParkings builds two lists that hold the same objects:
 * parkings is the full set and filteredParkings is what the list shows. Each entry's filtered flag
 * doubles as its checked state; loadParkings and setSelectedPosition set it and ParkingAdapter
 * draws it. Search text typed in the toolbar narrows filteredParkings by name, and tapping a row
 * selects it and finishes at once through onDoneClick.
 */
package com.fendevel.smartcity311.fieldapp.parkinginspection;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Parking;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;

public class SelectParkingActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView titleView;
    private ListView listView;
    private ViewGroup emptyView;
    /**
     * The caller's preselection from extra_data, or a placeholder with an empty server id; it is
     * replaced when a row is tapped.
     */
    private Parking selectedParking;
    /**
     * Every parking loaded from the database; filter reads from this list and never changes it.
     */
    private ArrayList<Parking> parkings;
    /**
     * The rows currently shown; the adapter indexes this list, so click positions refer to it.
     */
    private ArrayList<Parking> filteredParkings;
    ParkingAdapter adapter;
    /**
     * The latest search text, written by queryListener and read by filter and SubmitQueryRunnable;
     * it is null until the user types.
     */
    String searchQuery;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dustbin);

        // The preselection arrives as a serializable Parking under extra_data; without it,
        // initSelection supplies a placeholder.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("extra_data")) {
                selectedParking = (Parking) extras.getSerializable("extra_data");
            }
        }
        initViews();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleView.setText(getString(R.string.parkings));
        listView = findViewById(R.id.lvList);
        emptyView = findViewById(R.id.lNoIssues);
        initSelection();
    }
    private void loadParkings() {
        parkings = new ArrayList<>();
        filteredParkings = new ArrayList<>();
        // Index of the preselected parking; it stays -1 when nothing matches, so no scroll
        // happens.
        int selectedPos = -1;
        try {
            // A SQLException is only logged, which leaves both lists empty, so the empty view is
            // shown.
            List<Parking> entities = UMApp.getInstance().getDatabaseHelper().getAll(Parking.class);
            if (entities != null) {
                for (int i = 0; i < entities.size(); i++) {
                    // Server ids are compared case-insensitively, and selectedParking is never
                    // null here because initSelection runs first. Example: a preselected id abc12
                    // checks an entity with id ABC12 and unchecks every other entry.
                    if (selectedParking != null && selectedParking.getServerId().equalsIgnoreCase(entities.get(i).getServerId())) {
                        entities.get(i).setFiltered(true);
                        selectedPos = i;
                    } else {
                        entities.get(i).setFiltered(false);
                    }
                }
                // Both lists receive the same objects, so a flag set through one is seen through
                // the other, and selectedPos is also a valid index into filteredParkings.
                parkings.addAll(entities);
                filteredParkings.addAll(entities);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        adapter = new ParkingAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes the filtered list, not the full one, so the pick stays correct
                // while a search is active.
                selectedParking = filteredParkings.get(position);
                setSelectedPosition(position);
                // Tapping a row confirms it immediately; onDoneClick shows the dialog instead only
                // if that record's server id is null or empty.
                onDoneClick(null);
            }
        });
        emptyView.setVisibility(filteredParkings.size() == 0 ? View.VISIBLE : View.GONE);
        // Scrolls the list so the preselected row is visible.
        if (selectedPos != -1)
            listView.setSelection(selectedPos);
    }

    /**
     * Guarantees selectedParking is non-null before loadParkings compares server ids. onDoneClick
     * treats the placeholder's empty server id as no selection.
     */
    private void initSelection() {
        if (selectedParking == null) {
            selectedParking = new Parking();
            selectedParking.setServerId("");
        }
        loadParkings();
    }
    public void setSelectedPosition(int position) {
        // Only the filtered entries are touched: with three rows shown and position 1, row 1
        // becomes checked and rows 0 and 2 unchecked, while hidden parkings keep whatever flag
        // they had.
        for (int i = 0; i < filteredParkings.size(); i++) {
            if (position == i) {
                filteredParkings.get(i).setFiltered(true);
            } else {
                filteredParkings.get(i).setFiltered(false);
            }
        }
        // Guards calls made before loadParkings has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    public void backClick(View v) {
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_toilet, menu);
        // The search widget is the action view of the action_search item, and its searchable info
        // comes from this activity's component.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(queryListener);
        // Expanding the search restores searchQuery into the field; collapsing redraws the list.
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchExpandListener(SelectParkingActivity.this, searchView));
        return true;
    }
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            searchQuery = query;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // A null or empty submission resets the toolbar title to the default parkings label.
            if (query != null && query.length() > 0) {
                titleView.setText(query);
            } else {
                titleView.setText(getString(R.string.parkings));
            }
            return true;
        }
        @Override
        public boolean onQueryTextChange(String newText) {
            // Filtering runs on every keystroke; returning false leaves the SearchView's default
            // handling, such as suggestions, in place.
            searchQuery =newText;
            adapter.filter();
            return false;
        }
    };
    public void onDoneClick(View v) {
        // A selection is required only when there are parkings to pick from, and the placeholder's
        // empty server id counts as no selection. When the list is empty, the current
        // selectedParking, possibly the placeholder, is returned as it is.
        if (parkings != null && parkings.size() > 0 && (selectedParking == null || TextUtils.isEmpty(selectedParking.getServerId()))) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("Please select ONE Toilet.");
            dialog.show();
        } else {
            Intent i = new Intent();
            // The caller receives the chosen parking under extra_data plus a type string, with
            // RESULT_OK.
            i.putExtra("extra_data", selectedParking);
            i.putExtra("type", getString(R.string.parking_inspection_tag));
            setResult(RESULT_OK, i);
            finish();
        }
    }
    public class ParkingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // filteredParkings is null only before loadParkings runs.
            if (filteredParkings == null) {
                return 0;
            } else {
                return filteredParkings.size();
            }
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }


        public void filter() {
            // Nothing changes when there is no query yet or no parkings at all, so the list and
            // the empty view keep their last state.
            if (searchQuery != null && parkings != null && parkings.size() > 0) {
                filteredParkings.clear();
                if (!searchQuery.isEmpty()) {
                    for (Parking info : parkings) {
                        // Matching is a case-insensitive substring test on the name, and parkings
                        // without a name never match. Example: the query lot matches City Lot 4.
                        if (info.getName() != null && info.getName().toLowerCase().contains(searchQuery.toLowerCase())) {
                            filteredParkings.add(info);
                        }
                    }
                } else {
                    // An empty query restores the full list.
                    filteredParkings.addAll(parkings);
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility( filteredParkings.size() == 0 ? View.VISIBLE : View.GONE);
            }

        }
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder;
            LayoutInflater mInflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Rows are inflated once and then reused through a ViewHolder stored as the view's
            // tag; the font is loaded only when a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.item_toilet_type, null);
                viewHolder = new ViewHolder();
                ImageView icon = convertView.findViewById(R.id.ivIcon);
                TypefaceTextView titleText = convertView
                        .findViewById(R.id.tfRequestTitle);
                TypefaceTextView addressView = convertView
                        .findViewById(R.id.tfAddress);
                CheckBox cbChecked = convertView.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = convertView.findViewById(R.id.llParentDivider);
                LinearLayout childrenDivider = convertView.findViewById(R.id.llChildDivider);

                viewHolder.icon = icon;
                viewHolder.titleView = titleText;
                viewHolder.addressView = addressView;
                viewHolder.checkBox = cbChecked;
                viewHolder.parentDivider = parentDivider;
                viewHolder.childDivider = childrenDivider;
                Typeface type = Typeface.createFromAsset(getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
                viewHolder.titleView.setTypeface(type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Parking entity = filteredParkings.get(position);
            viewHolder.titleView.setText(entity.getName());
            viewHolder.addressView.setText(entity.getAddress());
            // The checkbox mirrors the entry's filtered flag, which holds the selection state.
            viewHolder.checkBox.setChecked(entity.isFiltered());
            // Visibility is set on every bind because recycled rows keep the state from their
            // previous position.
            viewHolder.parentDivider.setVisibility(View.GONE);
            viewHolder.childDivider.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.GONE);
            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            TypefaceTextView titleView, addressView;
            public CheckBox checkBox;
            LinearLayout parentDivider, childDivider;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button and leaves without setting a result.
        if(item.getItemId()==android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
