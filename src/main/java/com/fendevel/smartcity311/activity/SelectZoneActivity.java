/*
 * Lets the user tick wards grouped under zones and returns the choice as a filter. populateZones
 * reads all Zone rows and, for each one, the Ward rows whose parent_id is that zone's id. It
 * builds a ZoneWardFilterAdapter over them and expands every group; a child tap toggles that ward
 * and marks the app filter as changed. onDoneClick starts ApplyFilterTask, which shows a progress
 * dialog and saves the zones and wards in the background while it collects the ticked wards. Back
 * on the main thread it returns the selection with result code 60, or shows an alert when the
 * adapter's selection summary is empty.
 */
package com.fendevel.smartcity311.activity;

import app.util.Logger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.model.ZoneModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.adapter2.ZoneWardFilterAdapter;

import app.dialog.MessageDialog;

public class SelectZoneActivity extends RoboActivity {

	@InjectView(R.id.lvZones)
	private ExpandableListView zonesList;

	@InjectView(R.id.ivBack)
	private ImageButton backButton;

	private ZoneWardFilterAdapter zoneAdapter;

	private ProgressDialog progressDialog;

	/**
	 * Rebuilt in onPreExecute on each Done tap, so repeated taps do not add the same wards twice.
	 */
	private ArrayList<ZoneModel> selectedZones = new ArrayList<ZoneModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_zone);
		try {
			populateZones();
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			// A database failure here ends the activity with an unchecked exception instead of
			// showing an empty list.
			throw new RuntimeException(e);
		}
	}

	private void populateZones() throws SQLException {
		HashMap<String, List<Ward>> mDataMap = new HashMap<String, List<Ward>>();

		List<Zone> zonesData = UMApp.getInstance().getDatabaseHelper().getAll(Zone.class);
		// Keys are shifted by one from list indices: with three zones, keys "1", "2" and "3" hold
		// the wards of zones 0, 1 and 2, and key "0" gets a null list below.
		for (int i = 1, j = 0; i < zonesData.size() + 1; i++, j++) {
			Zone zone = zonesData.get(j);
			List<Ward> wardDataList = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder().where()
					.eq("parent_id", zone.getZoneId()).query();
			mDataMap.put(String.valueOf(i), wardDataList);
		}
		mDataMap.put("0", null);

		zoneAdapter = new ZoneWardFilterAdapter(this, zonesData, mDataMap);
		zonesList.setAdapter(zoneAdapter);

		for (int i = 0; i < zonesData.size(); i++) {
			zonesList.expandGroup(i);
		}
		zonesList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				UMApp.getInstance().getFilter().setChanged(true);
				zoneAdapter.toggleWard(groupPosition, childPosition);
				return true;
			}
		});
	}

	public void backClick(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Routes system back through the back button's click, so any handler bound to it runs
		// instead of the default back behaviour.
		backButton.performClick();
	}

	public void onDoneClick(View v) {
		// executeOnExecutor only exists from Honeycomb on; from then on it runs the task on the
		// thread pool rather than the default serial queue.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new ApplyFilterTask().execute();
		} else {
			new ApplyFilterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private class ApplyFilterTask extends AsyncTask<Void, Void, Void> {
		int wardCount = 0;
		String firstWardName = "";

		@Override
		protected Void doInBackground(Void... params) {
			// Starts at group 1, so group 0 is neither saved nor read; every other zone and each
			// of its wards is saved whether or not the ward is ticked.
			for (int i = 1; i < zoneAdapter.getGroupCount(); i++) {
				Zone zone = zoneAdapter.getGroup(i);
				try {
					Zone mZone = zoneAdapter.getGroup(i);
					UMApp.getInstance().getDatabaseHelper().save(mZone);
					for (int j = 0; j < zoneAdapter.getChildrenCount(i); j++) {
						Ward ward = zoneAdapter.getChild(i, j);
						if (ward.isFiltered()) {
							ZoneModel zoneModel = new ZoneModel();
							zoneModel.setZone_id(zone.getZoneId());
							zoneModel.setZone_name(zone.getName());
							zoneModel.setWard_id(ward.getWardId());
							zoneModel.setWard_name(ward.getName());
							selectedZones.add(zoneModel);
							// wardCount counts ticked wards across all zones, and firstWardName
							// keeps the first one found; onPostExecute uses the name only when
							// exactly one was ticked.
							wardCount++;
							if (wardCount == 1) {
								firstWardName = ward.getName();
							}
						}

						UMApp.getInstance().getDatabaseHelper().save(ward);
					}
				} catch (SQLException e) {
					Logger.error(e.getMessage());
					throw new RuntimeException(e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The task may finish after the activity has closed; these checks skip the dialog and
			// result work then, with isDestroyed only available from API 17.
			if (isFinishing()) {
				return;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
				return;
			}

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// The adapter's summary, not wardCount, decides whether anything was chosen.
			if (!TextUtils.isEmpty(zoneAdapter.getSelectionSummary())) {
				UMApp.getInstance().getFilter().loadZones();
				UMApp.getInstance().getFilter().loadWards();

				Intent intent = new Intent();
				intent.putExtra("extra_request", zoneAdapter.getSelectionSummary());
				intent.putExtra("extra_ward_count", wardCount);
				try {
					// Selected wards travel as a JSON array of ZoneModel under "ZoneWardList"; a
					// serialisation failure is only printed and the key is left out.
					intent.putExtra("ZoneWardList", new Gson().toJson(selectedZones));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (wardCount == 1) {
					intent.putExtra("extra_ward_name", firstWardName);
				}
				// The caller must check for result code 60, not RESULT_OK.
				setResult(60, intent);
				finish();

			} else {
				MessageDialog dialog = new MessageDialog(SelectZoneActivity.this);
				dialog.setMessage(R.string.alert_select_zone);
				dialog.show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SelectZoneActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.progress_dialog_applying_filter));
			progressDialog.show();
			selectedZones = new ArrayList<>();
		}
	}

}
