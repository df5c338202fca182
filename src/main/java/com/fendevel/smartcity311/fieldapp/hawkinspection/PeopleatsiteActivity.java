/*
 * Shows the members (allottees) of one VendorDetail in a list, lets the user add or edit them in
 * AddhawkerdetailsActivity, and returns the updated VendorDetail to its caller. The VendorDetail
 * arrives under the "vendorDetails" extra. Each time the add/edit screen returns, its VendorDetail
 * replaces the local one, and the adapter is pointed at the new member list. Tapping an item opens
 * the edit screen only for members whose id is empty, and the position is passed along. When
 * members exist, submitting needs at least one of them selected.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.VendorDetail;

import app.adapter2.MemberAdapter;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class PeopleatsiteActivity extends RoboActivity {

	@InjectView(R.id.lvPeopleAtSite)
	private ListView memberListView;

	@InjectView(R.id.tvHakwerInfoLabel)
	private TextView hawkerInfoLabel;

	private MemberAdapter memberAdapter;

	private VendorDetail vendorDetail;

	/**
	 * Request code shared by the add and edit launches, so onActivityResult handles both results
	 * the same way.
	 */
	private int requestCode = 90;

	public void btnAddclick(View view) {
		Intent intent = new Intent(PeopleatsiteActivity.this,
				AddhawkerdetailsActivity.class);
		// The whole VendorDetail is sent, not just a new member; onActivityResult reads the result
		// back under this same key and replaces vendorDetail with it.
		intent.putExtra("vendorDetails", vendorDetail);
		startActivityForResult(intent, requestCode);
	}

	public void btnBackClick(View view) {
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null && bundle.containsKey("vendorDetails")) {
				// The returned object replaces the local one entirely, so later taps and the final
				// submit use the list from the add/edit screen.
				vendorDetail = (VendorDetail) bundle
						.getSerializable("vendorDetails");

				// The adapter is handed the new list reference; without this it would keep showing
				// the old object's members.
				memberAdapter.setMembers(vendorDetail.getMembers());
				memberAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peopleatsite);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null
				&& bundle.containsKey("vendorDetails")) {
			VendorDetail vendor = (VendorDetail) bundle
					.getSerializable("vendorDetails");
			vendorDetail = (VendorDetail) bundle
					.getSerializable("vendorDetails");

		}

		memberAdapter = new MemberAdapter(this);
		// The label switches to the present-hawkers text only when a member list exists; a null
		// list keeps the prompt to add one.
		if (vendorDetail != null && vendorDetail.getMembers() != null) {
			memberAdapter.setMembers(vendorDetail.getMembers());
			hawkerInfoLabel.setText(getString(R.string.info_hawkers_present));
		} else {
			hawkerInfoLabel
					.setText("Please add allotee from above given plus button.");
		}

		memberListView.setAdapter(memberAdapter);
		memberListView.setItemsCanFocus(true);
		memberListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Indexes vendorDetail's member list directly, relying on the adapter
						// showing that same list in the same order with no header rows.
						String id = vendorDetail.getMembers().get(position)
								.getId();

						// only members without an id can be edited
						if (!TextUtils.isEmpty(id)) {
							return;
						} else {
							Intent intent = new Intent(
									PeopleatsiteActivity.this,
									AddhawkerdetailsActivity.class);
							intent.putExtra(
									"vendorDetails",
									vendorDetail);
							intent.putExtra("isedit", true);
							// The position tells the edit screen which member of the passed list
							// to change.
							intent.putExtra("position",
									position);
							startActivityForResult(intent, requestCode);
						}

					}
				});

	}

	/**
	 * Done Button clicked, either send the vendor details back to the
	 * calling activity or show a message if no allottee is selected.
	 */
	public void onSubmitClick(View v) {

		// Three outcomes: with members but none selected, the user is told to select one; with no
		// vendorDetail at all, to add one; otherwise vendorDetail is returned. For example, a
		// vendorDetail whose member list is null or empty skips both messages and is returned as
		// is.
		boolean hasSelectedUser = false;
		if (vendorDetail != null && vendorDetail.getMembers() != null
				&& vendorDetail.getMembers().size() > 0) {
			for (int i = 0; i < vendorDetail.getMembers().size(); i++) {
				if (vendorDetail.getMembers().get(i).isSelected()) {
					hasSelectedUser = true;
					break;
				}
			}
		}

		if (!hasSelectedUser) {
			if (vendorDetail != null && vendorDetail.getMembers() != null
					&& vendorDetail.getMembers().size() > 0) {
				showMessage("Please select atleast one allottee.");
				return;
			}
		}

		if (!hasSelectedUser && vendorDetail == null) {
			showMessage("Please add atleast one allottee.");
			return;
		}

		// The result uses the same "vendorDetails" key that the input arrived under.
		Intent intent = new Intent();
		intent.putExtra("vendorDetails", vendorDetail);
		setResult(Activity.RESULT_OK, intent);
		finish();

	}

	public void showMessage(String message) {
		MessageDialog messageDialog = new MessageDialog(
				this);
		messageDialog.setMessage(message);
		messageDialog.show();
	}
}
