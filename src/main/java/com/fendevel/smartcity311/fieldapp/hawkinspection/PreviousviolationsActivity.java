/*
 * Lists a vendor's earlier reports in one of two modes, chosen by the "showGeneralRemarks" extra:
 * violations by default, or general remarks. Reports with no content for the chosen mode are
 * removed from the VendorDetail's own report list before it is handed to ViolationAdapter. The
 * adapter is also told which field to show, and an empty-state text appears when no reports
 * remain.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.VendorDetail;
import com.fendevel.smartcity311.view.TypefaceTextView;

import roboguice.activity.RoboActivity;

import app.adapter2.ViolationAdapter;

public class PreviousviolationsActivity extends RoboActivity {

	private ListView listView;

	private TypefaceTextView titleView;

	private VendorDetail vendorDetail;

	private TextView noIssuesView;

	private ViolationAdapter reportAdapter;

	/**
	 * False means violation mode; it becomes true only when the extra is present and true.
	 */
	private boolean showGeneralRemarks = false;

	public void btnBackClick(View v) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_previousviolations);

		FrameLayout titleView = (FrameLayout) findViewById(R.id.title);
		this.titleView = (TypefaceTextView) findViewById(R.id.tfTitle);
		listView = (ListView) findViewById(R.id.lvPeopleAtSite);
		noIssuesView = (TextView) findViewById(R.id.tfNoIssues);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {

			if (bundle.containsKey("showGeneralRemarks")) {
				showGeneralRemarks = bundle
						.getBoolean("showGeneralRemarks");
			}

			if (bundle != null
					&& bundle.containsKey("vendorDetails")) {
				vendorDetail = (VendorDetail) bundle
						.getSerializable("vendorDetails");
			}
		}

		if (showGeneralRemarks) {
			this.titleView.setText("Previous General Remarks");
		} else {
			this.titleView.setText("Previous Violations");
		}
		reportAdapter = new ViolationAdapter(this);
		if (vendorDetail != null && vendorDetail.getReportInfo() != null) {

			// keep only the reports that have content for the selected mode
			for (int i = 0; i < vendorDetail.getReportInfo().size(); i++) {
				// Removal happens in place, and i-- keeps the item that shifts into slot i from
				// being skipped. For [A, B with no violation, C], removing B at i=1 sets i to 0,
				// the loop raises it back to 1, and C is checked. The two checks never both apply
				// in one pass, since they need opposite modes.
				if (!showGeneralRemarks
						&& vendorDetail.getReportInfo().get(i).getViolation() == null) {
					vendorDetail.getReportInfo().remove(i);
					i--;
				}

				if (showGeneralRemarks
						&& vendorDetail.getReportInfo().get(i).getRemarks() == null) {
					vendorDetail.getReportInfo().remove(i);
					i--;
				}
			}

			// The adapter gets the trimmed list, which is the same list object that vendorDetail
			// holds.
			reportAdapter.setReports(vendorDetail.getReportInfo());
		}
		reportAdapter.setShowRemarks(showGeneralRemarks);
		listView.setAdapter(reportAdapter);

		// This is checked after filtering, so a vendor whose reports all lacked the chosen field
		// still shows the empty text.
		if (vendorDetail != null && vendorDetail.getReportInfo() != null
				&& vendorDetail.getReportInfo().size() > 0) {
			noIssuesView.setVisibility(View.GONE);
		} else {
			noIssuesView.setVisibility(View.VISIBLE);
		}

	}
}
