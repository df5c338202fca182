/*
 * Lets the user pick one checklist category, shown under a toilets title, and hands it back to the
 * caller as a Serializable under "extra_data". onCreate reads any earlier choice into
 * filterCondition, then initViews sets up the toolbar and calls loadToiletTypes. loadToiletTypes
 * reads every CheckListCategories row, flags the one whose id matches that choice and fills the
 * RecyclerView. A tap arrives through onCategoryClick, which stores the tapped item, moves the
 * flag to it and finishes at once through onDoneClick with RESULT_OK.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.CheckListCategories;

import java.sql.SQLException;
import java.util.List;

import app.adapter2.CheckListAdapter;

import app.dialog.MessageDialog;

public class SelectToiletTypeActivity  extends AppCompatActivity  implements CheckListAdapter.OnCategoryClickListener{
    private Toolbar toolbar;
    private TextView titleText, tvNoIssues;
    private RecyclerView lvToiletType;
    private CheckListAdapter adapter;
    private CheckListCategories filterCondition;
    /**
     * Filled by loadToiletTypes; it stays null if the database read fails, and the empty-state
     * text is shown.
     */
    List<CheckListCategories> toiletType = null;
    private void initViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tvActionBarTitle);
        tvNoIssues = (TextView) findViewById(R.id.tvNoIssues);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText.setText(getString(R.string.toilets));
        lvToiletType = (RecyclerView) findViewById(R.id.lvToiletType);
        loadToiletTypes();
    }
    private void loadToiletTypes() {
        try {
            // A SQLException is only printed, leaving toiletType null and the screen in its empty
            // state.
            toiletType = UMApp.getInstance().getDatabaseHelper().getAll(CheckListCategories.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (toiletType != null) {
            for (CheckListCategories filter : toiletType) {
                // The id comparison ignores case, so an id "ab" matches a preselection of "AB";
                // with no preselection every item ends unflagged.
                if (filterCondition != null
                        && filter.getId().equalsIgnoreCase(filterCondition.getId())) {
                    filter.setFiltered(true);
                } else {
                    filter.setFiltered(false);
                }
            }
        }

        // From here on filterCondition is non-null; when nothing was passed in, onDoneClick
        // returns this empty instance.
        if (filterCondition == null) {
            filterCondition = new CheckListCategories();
        }
        // The adapter is only created for a non-empty list, so clicks, and with them
        // updateSelection, only happen when toiletType holds items.
        if (toiletType != null && toiletType.size() > 0) {
            adapter = new CheckListAdapter(toiletType,this);
            lvToiletType.setAdapter(adapter);
            tvNoIssues.setVisibility(View.GONE);
        } else {
            tvNoIssues.setVisibility(View.VISIBLE);
        }
    }
    public void updateSelection(int position)
    {
        // Flags exactly the item at position and clears the rest; for position 2 in a list of
        // four, only index 2 ends flagged.
        for (int i = 0; i < toiletType.size(); i++) {
            if (position == i) {
                toiletType.get(i).setFiltered(true);
            } else {
                toiletType.get(i).setFiltered(false);
            }
        }
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }
    @Override
    public void onCategoryClick(int pos) {
        filterCondition = toiletType.get(pos);
        updateSelection(pos);
        // Passing null works because onDoneClick never reads its View argument.
        onDoneClick(null);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_toilet_type);

        Bundle toiletTypeData = getIntent().getExtras();
        if (toiletTypeData != null) {
            if (toiletTypeData.containsKey("extra_data")) {
                filterCondition = (CheckListCategories) toiletTypeData
                        .getSerializable("extra_data");
            }
        }
        initViews();
    }
    public void onDoneClick(View v) {

        if (toiletType != null && toiletType.size() > 0
                && filterCondition == null) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("Please select ONE Toilet Type.");
            dialog.show();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("extra_data", filterCondition);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key, which finishes without setting a result,
        // so the caller sees RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
