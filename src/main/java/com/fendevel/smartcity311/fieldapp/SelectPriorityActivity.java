/*
 * Shows the issue priorities stored locally as a single-choice checkbox list and returns the
 * tapped one to the caller. onCreate takes a preselected IssuePriority from the "issue_priority"
 * extra. loadPriorities sorts the stored rows, using an IssuePriority instance as the comparator,
 * and marks the row whose code matches the preselection. The inner PriorityAdapter draws each
 * row's checkbox from that filtered flag. A tap marks only that row, stores it and returns it at
 * once with RESULT_OK through onDoneClick.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.Logger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class SelectPriorityActivity extends RoboActivity {
    @InjectView(R.id.lvPriority) private ListView priorityListView;
    @InjectView(R.id.ivBack) private ImageButton backButton;

    /**
     * Built once by loadPriorities; the adapter reads this list directly, so its order is the
     * display order.
     */
    private ArrayList<IssuePriority> priorities;
    /**
     * When nothing is passed in, loadPriorities puts a placeholder with code -1 here, so only a
     * stored priority with code -1 would start out checked.
     */
    private IssuePriority selectedPriority;

    private PriorityAdapter priorityAdapter;

    /**
     * The list is only built while priorities is null, so a later call keeps the existing list and
     * its flags but still creates a new adapter and click listener.
     */
    private void loadPriorities() throws SQLException {
        if (selectedPriority == null) {
            selectedPriority = new IssuePriority();
            selectedPriority.setCode(-1);
        }
        if (priorities == null) {
            priorities = new ArrayList<IssuePriority>();
            try {
                List<IssuePriority> issuePriorities = UMApp.getInstance().getDatabaseHelper().getAll(IssuePriority.class);
                if (issuePriorities != null) {
                    Collections.sort(issuePriorities, new IssuePriority());

                    for (IssuePriority issuePriority : issuePriorities) {
                        // Rows are matched by code, not by object identity, because the
                        // preselected priority arrives as a deserialized copy from the extras.
                        if (selectedPriority != null && issuePriority.getCode() == selectedPriority.getCode()) {
                            issuePriority.setFiltered(true);
                        } else {
                            issuePriority.setFiltered(false);
                        }
                    }
                    priorities.addAll(issuePriorities);
                }
            } catch (SQLException e) {
                // Rethrown so that onCreate logs it and turns it into a RuntimeException.
                throw e;
            }
        }

        priorityAdapter = new PriorityAdapter();
        priorityListView.setAdapter(priorityAdapter);
        // A tap both selects and confirms: the chosen row is marked, then onDoneClick returns it
        // right away without a separate done step.
        priorityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPriority = priorities.get(position);
                selectPriority(position);
                onDoneClick(null);
            }
        });
    }

    public void backClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        backButton.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_priority);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("issue_priority")) {
                selectedPriority = (IssuePriority) extras.getSerializable("issue_priority");
            }
        }

        try {
            loadPriorities();
        } catch (SQLException ex) {
            Logger.error(ex.getMessage());
            throw new RuntimeException(ex);
        }
    }

    /**
     * The null check only applies when the list has entries; with an empty list, whatever
     * selectedPriority holds, including the code -1 placeholder, is returned with RESULT_OK.
     */
    public void onDoneClick(View v) {
        if (priorities != null && priorities.size() > 0) {
            if (selectedPriority == null) {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("Please select ONE issue priority.");
                messageDialog.show();
                return;
            }
        }

        Intent data = new Intent();
        data.putExtra("issue_priority", selectedPriority);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Marks only the given index; for index 2 of four rows, the flags become false, false, true,
     * false. The list is redrawn only once the adapter exists.
     */
    public void selectPriority(int indexToBeSelected) {
        for (int i = 0; i < priorities.size(); i++) {
            if (indexToBeSelected == i) {
                priorities.get(i).setFiltered(true);
            } else {
                priorities.get(i).setFiltered(false);
            }
        }

        if (priorityAdapter != null) {
            priorityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the outer activity's priorities list; getItem and getItemId return null and 0, so rows
     * are drawn only by getView.
     */
    public class PriorityAdapter extends BaseAdapter {
        public PriorityAdapter() {
        }

        @Override
        public int getCount() {
            if (priorities == null) return 0;
            return priorities.size();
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
         * Reuses recycled rows through a ViewHolder kept in the view's tag, so the lookups and the
         * OpenSans-Regular typeface load happen only when a row is first inflated. It shares the
         * item_request_type layout, hiding the icon and parent divider and showing the child
         * divider. The checkbox mirrors the priority's filtered flag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_request_type, null);
                holder = new ViewHolder();

                ImageView iconImageView = (ImageView) convertView.findViewById(R.id.ivIcon);
                TypefaceTextView titleTextView = (TypefaceTextView)
                        convertView.findViewById(R.id.tfRequestTitle);
                CheckBox cbChecked = (CheckBox) convertView.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = (LinearLayout)
                        convertView.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout)
                        convertView.findViewById(R.id.llChildDivider);

                holder.icon = iconImageView;
                holder.title = titleTextView;
                holder.checkBox = cbChecked;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;
                Typeface typeface = Typeface.createFromAsset(
                    getAssets(),
                    String.format("fonts/%s.ttf", "OpenSans-Regular")
                );
                holder.title.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IssuePriority priority = priorities.get(position);
            holder.title.setText(priority.getName());
            holder.checkBox.setChecked(priority.isFiltered());
            holder.childDivider.setVisibility(View.VISIBLE);
            holder.parentDivider.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            TypefaceTextView title;
            LinearLayout parentDivider, childDivider;
            public CheckBox checkBox;
        }
    }
}
