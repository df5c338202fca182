/*
 * Lists request categories whose comma-delimited role string contains a role, with their
 * version-filtered sub-types, in an expandable list. The user toggles sub-types, and Done saves
 * every shown parent and child in a background task. Afterwards the task either returns a summary
 * to the calling screen or reloads the search filter and opens the reports screen. The incoming
 * extras set `isReport`, which picks the role to match, and `askForCategory`, which picks between
 * those two endings. The adapter built in loadRequestTypes is shared by the click listener,
 * saveFilters and the task's result step.
 */
package com.fendevel.smartcity311.activity;

import app.util.Logger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ViewReportsActivity;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SubRequestType;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.adapter2.RequestTypeListAdapter;

import app.dialog.MessageDialog;

public class RequestTypeActivity extends RoboActivity {

	@InjectView(R.id.lvRequestTypes)
	private ExpandableListView requestTypesList;

	@InjectView(R.id.ivBack)
	private ImageButton backButton;

	@InjectView(R.id.tfSubmit)
	private TextView submitButton;
	
	private RequestTypeListAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * Read from the incoming extras, and also set to true on the intent that opens the reports
	 * screen.
	 */
	private String reportExtraKey = "extra.is.report";
	private boolean isReport = false;
	private boolean askForCategory = false;
	/**
	 * Raised in saveFilters for each filtered child, and `subCategoryName` keeps the first such
	 * child's name.
	 */
	int subCategoryCount = 0;
	String subCategoryName = "";
	String title = "";

	public void backClick(View view) {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// The back key goes through the back button's click handler instead of the default back
		// handling.
		backButton.performClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_type);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(reportExtraKey)) {
				isReport = bundle.getBoolean(reportExtraKey);
			}
			if(bundle.containsKey("title")){
				title = bundle.getString("title");
			}
			// Only the key's presence counts, and its value is never read.
			if(bundle.containsKey("ask_for_category")){
				askForCategory = true;
			}
			if(askForCategory) submitButton.setVisibility(View.VISIBLE);
		}

		try {
			loadRequestTypes();
		}
		catch (SQLException e) {
			Logger.error(e.getMessage());
			// A load failure is logged and rethrown unchecked, so the screen does not open with an
			// empty list.
			throw new RuntimeException(e);
		}
	}
	
	public void onDoneClick(View view){
		// In category mode the search filter is saved first and the task goes on to the reports
		// screen. Otherwise the task returns a summary to the caller. On newer versions the task
		// runs on the thread pool instead of the serial executor.
		if(askForCategory){
			saveSettings();
        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				new ApplyFilterTask(false).execute();
			}
			else {
				new ApplyFilterTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				new ApplyFilterTask(true).execute();
			}
			else {
				new ApplyFilterTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	private class ApplyFilterTask extends AsyncTask<Void, Void, Void> {
		
		boolean returnToCaller;
		
		public ApplyFilterTask(boolean returnToCaller){
			this.returnToCaller = returnToCaller;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog cannot be cancelled, which blocks input while the database writes run.
			progressDialog = new ProgressDialog(RequestTypeActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.progress_dialog_applying_filter));
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			saveFilters();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// No UI work is done if the activity is already finishing.
			if (isFinishing()) return;

			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			
			// An empty summary means no sub-type was chosen, so the user is alerted and stays
			// here.
			if(!TextUtils.isEmpty(adapter.getFilterSummary())){
				if(returnToCaller){
					Intent intent = new Intent();
					intent.putExtra("extra_request", adapter.getFilterSummary());
					intent.putExtra("extra_sub_cat_count", subCategoryCount);
					// The name goes out only for exactly one filtered sub-type. A count of 1 sends
					// that child's name, and a count of 3 sends the count alone.
					if(subCategoryCount == 1){
						intent.putExtra("extra_sub_cat_name", subCategoryName);
					}
		    		setResult(Activity.RESULT_CANCELED, intent);
		    		finish();
				} else {
					// Both request lists are reloaded with the force flag before the reports
					// screen opens.
					UMApp.getInstance().getSearchFilter().loadRequests(RequestTypeActivity.this, true);
					UMApp.getInstance().getSearchFilter().loadSubRequests(RequestTypeActivity.this, true);
					
					Intent intent = new Intent(RequestTypeActivity.this, ViewReportsActivity.class);
					intent.putExtra("title", title);
					intent.putExtra(reportExtraKey, true);
					startActivity(intent);
					finish();
				}
			} else {
				MessageDialog dialog = new MessageDialog(RequestTypeActivity.this);
				dialog.setMessage(R.string.alert_select_category);
				dialog.show();
			}
		}
	}

	private void saveFilters() {
		try {
			// Group 0 is skipped, matching the null child entry under key "0". Every child is
			// saved whether or not it is filtered.
			for (int i = 1; i < adapter.getGroupCount(); i++) {
				RequestType parentType = adapter.getGroup(i);
				
				UMApp.getInstance().getDatabaseHelper().save(parentType);

				for (int j = 0; j < adapter.getChildrenCount(i); j++) {
					SubRequestType childType = adapter.getChild(i, j);
					
					if(childType.isFiltered()){
						subCategoryCount++;
						if(subCategoryCount == 1) subCategoryName = childType.getName();
					}
					UMApp.getInstance().getDatabaseHelper().save(childType);
				}
			}
		}
		catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
	}

	private void loadRequestTypes() throws SQLException {
		List<RequestType> parents = null;
		HashMap<String,List<SubRequestType>> childMap = new HashMap<String,List<SubRequestType>>();
		// A sub-type is kept only when min_version_300 ≤ version code ≤ max_version_300.
		int levelVer = UMApp.getVersionCode(this);
		
		// user_role_str holds a comma-delimited list of role ids
		if(isReport){
			// The commas around the role mean role 6 matches ",3,6,9," but not ",16,". So the
			// stored string needs commas at both ends for its first and last ids to match.
			parents = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class).queryBuilder().where().like("user_role_str",
					"%," + UMApp.getInstance().getPreferences().getUserRole() + ",%").query();
			
		} else {
			parents = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class).queryBuilder().where().like("user_role_str",
					"%,6,%").query();
		}
		
		// Here i runs from 1 to size, so key "i" holds the children of parents.get(i-1). With 3
		// parents the keys are "1", "2" and "3".
		for (int i = 1; i < parents.size() + 1; i++) {
			List<SubRequestType> children = UMApp.getInstance().getDatabaseHelper().getDao(SubRequestType.class).queryBuilder()
					.where().le("min_version_300", levelVer).and()
					.ge("max_version_300", levelVer).and()
					.eq("parent_cat_id", parents.get(i-1).getCategoryId()).query();

			childMap.put("" + i, children);
		}

		childMap.put("" + 0, null);
		
		adapter = new RequestTypeListAdapter(this, parents, childMap);
		requestTypesList.setAdapter(adapter);

		for (int i = 0; i < parents.size(); i++) requestTypesList.expandGroup(i);
		
		requestTypesList.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
					int childPosition, long id) {

				// Marks the filter as changed so that saveSettings will persist it.
				UMApp.getInstance().getSearchFilter().setChanged(true);

				adapter.toggleChildFiltered(groupPosition, childPosition);
				
				// Returning true consumes the click.
				return true;
			}
		});
	}

	/**
	 * Settings are saved only if isChanged() is true. It is set to false after the save.
	 */
	private void saveSettings() {
		// A failed save is only logged, and the changed flag is still cleared.
		UMApp app = UMApp.getInstance();
		
		if (app.getSearchFilter().isChanged()) {
			try {
				app.getDatabaseHelper().save(app.getSearchFilter());
			}
			catch (SQLException e) {
				Logger.error(e.getMessage());
			}
			app.getSearchFilter().setChanged(false);
		}
	}
}
