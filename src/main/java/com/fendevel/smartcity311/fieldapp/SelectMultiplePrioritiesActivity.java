/*
 * Lets the user tick one or more issue priorities as a filter and returns the chosen names to the
 * caller. onCreate loads every IssuePriority through the app's database helper and binds them to
 * PriorityAdapter. The adapter inserts a "show all" row at index 0 and keeps that row, the
 * allSelected flag and each row's filtered flag in step whenever a checkbox is clicked. Groups
 * have no children, so the expandable list acts as a flat checklist. onDoneClick saves the real
 * priority rows and returns the adapter's joined filter text, or shows an alert when nothing is
 * ticked.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.Logger;
import app.dialog.MessageDialog;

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
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SelectMultiplePrioritiesActivity extends RoboActivity {
	@InjectView(R.id.elvPriority)
	private ExpandableListView expandableListView;
	
	@InjectView(R.id.ivBack)
	private ImageButton backButton;
	
	/**
	 * Created in loadPriorities during onCreate; onDoneClick reads it, so it exists before the
	 * done button can be used.
	 */
	private PriorityAdapter adapter;
	
	/**
	 * Database errors surface as SQLException, which onCreate logs and rethrows unchecked, so the
	 * screen never opens with an empty list.
	 */
	private void loadPriorities() throws SQLException {
		HashMap<String, List<IssuePriority>> result = new HashMap<String, List<IssuePriority>>();
		List<IssuePriority> priorities = UMApp.getInstance().getDbHelper().getAll(IssuePriority.class);
		for (int i = 1; i < priorities.size() + 1; i++) {
			result.put(String.valueOf(i), null);
		}
		result.put(String.valueOf(0), null);

		// The adapter inserts its header into this same list, so from here on index i holds
		// database priority i-1.
		adapter = new PriorityAdapter(this, priorities, result);
		expandableListView.setAdapter(adapter);
		// Because the header is already in the list, priorities.size() counts it and every group,
		// header included, gets expanded.
		for (int i = 0; i < priorities.size(); i++) {
			expandableListView.expandGroup(i);
		}
	}
    
	public void backClick(View v) {
		finish();
	}
	
    @Override
	public void onBackPressed() {
		// Simulates a tap on the back button, so the hardware back key takes whatever path that
		// button's click handler takes.
		backButton.performClick();
	}
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_multiple_priority);
		try {
			loadPriorities();
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
	}
    
    public void onDoneClick(View v) {
		// Starts at 1 to skip the header row, which is not a stored priority. getChildrenCount is
		// 0 for every group, so the inner loop saves nothing.
		for (int i = 1; i < adapter.getGroupCount(); i++) {
			try {
				UMApp.getInstance().getDbHelper().save(adapter.getGroup(i));
				for (int j = 0; j < adapter.getChildrenCount(i); j++){
					UMApp.getInstance().getDbHelper().save(adapter.getChild(i, j));
				}
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}
		// An empty filter text means no row is ticked and allSelected is false; the dialog keeps
		// the user here instead of returning an empty selection.
		if (!TextUtils.isEmpty(adapter.getFilterText())) {
			Intent intent = new Intent();
			intent.putExtra("extra_request", adapter.getFilterText());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(R.string.alert_select_priority);
			dialog.show();
		}
	}
	
    /**
     * Adapter over the priority list with a synthetic header at index 0. setAllSelected and
     * toggleGroupFilter keep allSelected equal to the header's filtered flag.
     */
    private class PriorityAdapter extends BaseExpandableListAdapter {
		private Context context;
		private List<IssuePriority> priorities;
		private boolean allSelected;

		public PriorityAdapter(Context context, List<IssuePriority> groupStrings,
				HashMap<String, List<IssuePriority>> dataList) {
			this.context = context;
			this.priorities = groupStrings;
			
			// Row 0 is the "show all" entry
			IssuePriority prioritiy = new IssuePriority();
			prioritiy.setFiltered(false);
			prioritiy.setName(this.context.getString(R.string.show_all_Priority));
			priorities.add(0, prioritiy);
			
			// A full selection is assumed when the app filter holds as many priorities as there
			// are real rows (size minus the header); for example 4 stored priorities and 4 in the
			// filter list tick every row. Otherwise rows keep the filtered flags they were loaded
			// with.
			if(UMApp.getInstance().getFilter().getPriorityList().size() == priorities.size() -1)  {
				setAllSelected(true);
			}
		}

		@Override
		public IssuePriority getGroup(int groupPosition) {
			return priorities.get(groupPosition);
		}

		/**
		 * When allSelected is set, returns the show-all label; otherwise it joins the names of
		 * ticked rows 1 onward with ";" and cuts the last one. For example, ticked rows A and C
		 * build "A;C;", returned as "A;C"; with no ticked row the result stays empty.
		 */
		public String getFilterText() {
			String textOfSelected = "";
			String allText = context
					.getString(R.string.show_all_Priority);
			if (isAllSelected()) {
				textOfSelected = allText;
			} else {
				for (int i = 1; i < priorities.size(); i++) {
					if (priorities.get(i).isFiltered()) {
						textOfSelected += priorities.get(i).getName() + ";";
					}
				}
				if (!TextUtils.isEmpty(textOfSelected)) {
					textOfSelected = textOfSelected.substring(0,
							textOfSelected.length() - 1);
				}
			}
			return textOfSelected;
		}

		public boolean isAllSelected() {
			return allSelected;
		}

		/**
		 * Sets every row, header included, to the same state, so a header click ticks or clears
		 * the whole list at once.
		 */
		public void setAllSelected(boolean allSelected) {
			for (int i = 0; i < priorities.size(); i++) {
				IssuePriority group = getGroup(i);
				group.setFiltered(allSelected);
			}
			this.allSelected = allSelected;
			notifyDataSetChanged();
		}

		/**
		 * Flips one real row, then recomputes the header: it is ticked only if rows 1 onward are
		 * all filtered. With 3 priorities and two ticked, ticking the third finds no unticked row,
		 * so the header and allSelected become true; unticking any row clears both again.
		 */
		public void toggleGroupFilter(int position) {
			IssuePriority group = getGroup(position);
			group.setFiltered(!group.isFiltered());
			IssuePriority tempGroup;
			boolean allSelected = true;

			for (int i = 1; i < priorities.size(); i++) {
				tempGroup = priorities.get(i);
				if (!tempGroup.isFiltered()) {
					allSelected = false;
					break;
				}
			}
			IssuePriority allGroup = getGroup(0);
			allGroup.setFiltered(allSelected);
			this.allSelected = allSelected;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return priorities.size();
		}

		@Override
		public Office getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		/**
		 * convertView is reused through the PriorityViewHolder kept in its tag, so inflation, view
		 * lookups and the font load happen only for newly created rows.
		 */
		@Override
		public View getGroupView(final int position, boolean isExpanded,
				View convertView, ViewGroup parent) {
			PriorityViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_request_type, null);
				ImageView icon = (ImageView) convertView
						.findViewById(R.id.ivIcon);
				TypefaceTextView title = (TypefaceTextView) convertView
						.findViewById(R.id.tfRequestTitle);
				CheckBox checkBox = (CheckBox) convertView
						.findViewById(R.id.cbChecked);
				LinearLayout parentDivider = (LinearLayout) convertView
						.findViewById(R.id.llParentDivider);
				LinearLayout childDivider = (LinearLayout) convertView
						.findViewById(R.id.llChildDivider);

				holder = new PriorityViewHolder();
				holder.icon = icon;
				holder.title = title;
				holder.checkBox = checkBox;
				holder.parentDivider = parentDivider;
				holder.childDivider = childDivider;
				Typeface tf = Typeface.createFromAsset(context.getAssets(),
						String.format("fonts/%s.ttf", "OpenSans-Regular"));
				holder.title.setTypeface(tf);

				convertView.setTag(holder);
			} else {
				holder = (PriorityViewHolder) convertView.getTag();
			}
			final IssuePriority issuePriority = priorities.get(position);
			// The listener is replaced on every bind because a recycled view may now show another
			// position. Row 0 toggles everything, other rows only themselves, and both cases mark
			// the app filter as changed.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
						setAllSelected(!isAllSelected());
					} else {
						toggleGroupFilter(position);
					}
					UMApp.getInstance().getFilter().setChanged(true);
				}
			});

			// Priority rows show no icon and use only the parent divider.
			holder.icon.setVisibility(View.GONE);
			holder.title.setText(issuePriority.getName());
			holder.checkBox.setChecked(issuePriority.isFiltered());
			holder.childDivider.setVisibility(View.GONE);
			holder.parentDivider.setVisibility(View.VISIBLE);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			PriorityViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_request_type, null);
				ImageView icon = (ImageView) convertView
						.findViewById(R.id.ivIcon);
				TypefaceTextView title = (TypefaceTextView) convertView
						.findViewById(R.id.tfRequestTitle);
				CheckBox checkBox = (CheckBox) convertView
						.findViewById(R.id.cbChecked);
				LinearLayout parentDivider = (LinearLayout) convertView
						.findViewById(R.id.llParentDivider);
				LinearLayout childDivider = (LinearLayout) convertView
						.findViewById(R.id.llChildDivider);

				holder = new PriorityViewHolder();
				holder.icon = icon;
				holder.title = title;
				holder.checkBox = checkBox;
				holder.parentDivider = parentDivider;
				holder.childDivider = childDivider;
				Typeface tf = Typeface.createFromAsset(context.getAssets(),
						String.format("fonts/%s.ttf", "OpenSans-Light"));
				holder.title.setTypeface(tf);

				convertView.setTag(holder);
			} else {
				holder = (PriorityViewHolder) convertView.getTag();
			}

			holder.icon.setVisibility(View.INVISIBLE);
			// Groups have no children (getChild returns null), so this is never reached
			throw new NullPointerException();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	     /**
	      * Caches a row's views so recycled rows skip findViewById.
	      */
	     private class PriorityViewHolder {
			ImageView icon;
			TypefaceTextView title;
			public CheckBox checkBox;
			LinearLayout parentDivider;
			LinearLayout childDivider;
		}
	}
}
