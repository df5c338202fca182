/*
 * Shows a single property request and lets the signed-in officer send it on for approval or
 * rejection. onCreate reads the request from the "extra.issue.detail" extra into propertyRequest,
 * then calls bindDetails and updateActionButtons, both of which read that field and do nothing
 * when it is null. bindDetails fills the text fields and loads the document URLs into image views
 * with Picasso. updateActionButtons shows or hides Approve and Reject from the session role and
 * the request's status name. Either click opens AddRemarkActivity with the request id and a target
 * status, then closes this screen.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.PropertyResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class PropertyDetailActivity extends RoboActivity implements View.OnClickListener{

	@InjectView(R.id.imgOtherDocument)
	private ImageView imgOtherDocument;
	@InjectView(R.id.btnApprove)
	private TypefaceTextView btnApprove;
	@InjectView(R.id.btnReject)
	private TypefaceTextView btnReject;
	/**
	 * Null until onCreate finds a serialized PropInfoRequest under "extra.issue.detail"; every
	 * later method reads it.
	 */
	private PropertyResult.PropInfoRequest propertyRequest;

	@InjectView(R.id.txtPropertyType)
	private TypefaceTextView txtPropertyType;
	@InjectView(R.id.txtPropertyOwnerName)
	private TypefaceTextView txtPropertyOwnerName;
	@InjectView(R.id.txtAdd)
	private TypefaceTextView txtAdd;
	@InjectView(R.id.txtContactNumber)
	private TypefaceTextView txtContactNumber;
	@InjectView(R.id.txtDesc)
	private TypefaceTextView txtDesc;
	@InjectView(R.id.imgPhotoOfProperty)
	private ImageView imgPhotoOfProperty;
	@InjectView(R.id.imgAadharCard)
	private ImageView imgAadharCard;
	@InjectView(R.id.imgOldHouseReceipt)
	private ImageView imgOldHouseReceipt;
	@InjectView(R.id.imgWaterId)
	private ImageView imgWaterId;
	@InjectView(R.id.imgRegistrationCopy)
	private ImageView imgRegistrationCopy;

	private void bindDetails() {
		// Fields are filled only when the session's corporation id equals this one value, compared
		// case-insensitively; for any other corporation every view keeps what the layout gave it.
		if(UMApp.getInstance().getUserSession().getCorporationId().equalsIgnoreCase("5abdccfe28ebeedc49f334c2")) {
			if (propertyRequest == null) return;

			txtPropertyType.setText(propertyRequest.getPropertyType());

			txtPropertyOwnerName.setText(propertyRequest.getOwnerName());
			txtAdd.setText(propertyRequest.getBuildingDetails());
			txtContactNumber.setText(propertyRequest.getMobileNumber());
			txtDesc.setText(propertyRequest.getRemark());


			// Each image loads only when its URL is non-null; a null URL leaves that ImageView
			// untouched. Picasso fetches and sets the bitmap asynchronously.
			if (propertyRequest.getPropertyDocument() != null &&
					propertyRequest.getPropertyDocument().getOriginal() != null) {
				String url = propertyRequest.getPropertyDocument().getOriginal();
				Picasso.get().load(url).into(imgPhotoOfProperty);
			}

			if (propertyRequest.getAllotmentLetter() != null &&
					propertyRequest.getAllotmentLetter() != null) {
				String url = propertyRequest.getAllotmentLetter();
				Picasso.get().load(url).into(imgRegistrationCopy);
			}

			if (propertyRequest.getOtherDocument() != null &&
					propertyRequest.getOtherDocument() != null) {
				String url = propertyRequest.getOtherDocument();
				Picasso.get().load(url).into(imgOtherDocument);
			}

			// photo1, photo2 and photo3 go into the Aadhar card, old house receipt and water id
			// views, in that order.
			if (propertyRequest.getPhoto1() != null &&
					propertyRequest.getPhoto1() != null) {
				String url = propertyRequest.getPhoto1();
				Picasso.get().load(url).into(imgAadharCard);
			}

			if (propertyRequest.getPhoto2() != null &&
					propertyRequest.getPhoto2() != null) {
				String url = propertyRequest.getPhoto2();
				Picasso.get().load(url).into(imgOldHouseReceipt);
			}

			if (propertyRequest.getPhoto3() != null &&
					propertyRequest.getPhoto3() != null) {
				String url = propertyRequest.getPhoto3();
				Picasso.get().load(url).into(imgWaterId);
			}
		}
	}

	private void updateActionButtons()
	{
		// Both buttons keep their layout visibility when no request was passed, because there is
		// no status to test.
		if (propertyRequest == null) return;
		// Visibility follows role and status. A Revenue Inspector sees both buttons for "Assigned"
		// or "Rejected By RI". A Tax Superintendent sees only Approve for "Approved By RI". A
		// Zonal Officer sees only Approve for "Approved By TS". A role matching no case changes
		// nothing.
		switch (UMApp.getInstance().getUserSession().getRoleName())
		{
			case "Revenue Inspector":
				if(propertyRequest.getStatusName().equals("Assigned"))
				{
					btnApprove.setVisibility(View.VISIBLE);
					btnReject.setVisibility(View.VISIBLE);
				}
				else if(propertyRequest.getStatusName().equals("Rejected By RI"))
				{
					btnApprove.setVisibility(View.VISIBLE);
					btnReject.setVisibility(View.VISIBLE);
				}
				else
				{
					btnApprove.setVisibility(View.GONE);
					btnReject.setVisibility(View.GONE);
				}
				break;
			case "Tax Superintendent":
				if(propertyRequest.getStatusName().equals("Approved By RI"))
				{
					btnApprove.setVisibility(View.VISIBLE);
					btnReject.setVisibility(View.GONE);
				}
				else
				{
					btnApprove.setVisibility(View.GONE);
					btnReject.setVisibility(View.GONE);
				}
				break;
			case "Zonal Officer":
				if(propertyRequest.getStatusName().equals("Approved By TS"))
				{
					btnApprove.setVisibility(View.VISIBLE);
					btnReject.setVisibility(View.GONE);
				}
				break;
		}
	}

	public void onApproveClick(View v) {
		// The status sent depends on the role. "Revenue Inspector" sends "Approved By RI", "Zonal
		// Officer" sends "Approved", and any other role sends "Approved By TS".
		String type = "";
		if(UMApp.getInstance().getUserSession().getRoleName().equals("Revenue Inspector"))
		{
			 type = "Approved By RI";
		}
		else if(UMApp.getInstance().getUserSession().getRoleName().equals("Zonal Officer"))
		{
			 type = "Approved";
		}
		else
		{
			 type = "Approved By TS";
		}

		Intent intent = new Intent(PropertyDetailActivity.this, AddRemarkActivity.class);
		// Needs a non-null propertyRequest, because getId is called on it directly.
		intent.putExtra("extra.issue.id", propertyRequest.getId());
		intent.putExtra("extra.type", type);
		startActivity(intent);
		// Finishing here means Back from the remark screen does not return to this one.
		finish();
	}

	public void onBackClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_request);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("extra.issue.detail"))
				propertyRequest = (PropertyResult.PropInfoRequest) extras.getSerializable("extra.issue.detail");

			if (extras.containsKey("extra.type_myreport")) {
				extras.getBoolean("extra.type_myreport");
			}
			if (extras.containsKey("title"))
				extras.getString("title");
		}

		// Both calls depend on propertyRequest, which is assigned just above.
		bindDetails();
		updateActionButtons();
	}

	public void onRejectClick(View v) {
		Intent intent = new Intent(PropertyDetailActivity.this, AddRemarkActivity.class);
		intent.putExtra("extra.issue.id", propertyRequest.getId());
		// Reject always sends "Rejected By RI", whatever the user's role.
		intent.putExtra("extra.type", "Rejected By RI");
		startActivity(intent);
		finish();
	}
}
