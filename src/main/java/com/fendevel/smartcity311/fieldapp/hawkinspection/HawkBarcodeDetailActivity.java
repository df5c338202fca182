/*
 * Shows one vendor's details, which arrive through the launching intent as a VendorDetail.
 * onCreate fills the detail views and then calls populateMembers, which adds one row per family
 * member to the family section. Each row's checkbox writes its member's selection into the same
 * vendorDetails object. Leaving by the back button or the layout's back control returns that
 * object with RESULT_OK, so the caller receives the selections. The violations and general-remarks
 * buttons pass the same object to PreviousviolationsActivity, and three toggles show or hide the
 * collapsible sections.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.ShowPhotoActivity;
import com.fendevel.smartcity311.network.result.Member;
import com.fendevel.smartcity311.network.result.VendorDetail;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class HawkBarcodeDetailActivity extends RoboActivity {

	@InjectView(R.id.tvFirstName)
	private TypefaceTextView firstNameView;
	@InjectView(R.id.tvLastName)
	private TypefaceTextView lastNameView;
	@InjectView(R.id.tvPerentage)
	private TypefaceTextView percentageView;
	@InjectView(R.id.tvLicensePermissionNo)
	private TypefaceTextView licenseNoView;
	@InjectView(R.id.tvDimensionOfPermittedSpace)
	private TypefaceTextView permittedAreaView;
	@InjectView(R.id.tvTypeOfSpace)
	private TypefaceTextView spaceTypeView;
	@InjectView(R.id.tvPermittedTrade)
	private TypefaceTextView permittedTradeView;
	@InjectView(R.id.tvDateOfIssue)
	private TypefaceTextView issueDateView;
	@InjectView(R.id.tvValidityPeriodPermission)
	private TypefaceTextView validityPeriodView;
	@InjectView(R.id.tvStatusOfLicense)
	private TypefaceTextView licenseStatusView;
	@InjectView(R.id.tvContactNo)
	private TypefaceTextView contactNoView;
	@InjectView(R.id.tvVendingCategory)
	private TypefaceTextView vendingCategoryView;
	@InjectView(R.id.tvReservationCategory)
	private TypefaceTextView reservationCategoryView;
	@InjectView(R.id.tvStatusOfpayment)
	private TypefaceTextView paymentStatusView;
	@InjectView(R.id.tvLitigationCourtStayOrder)
	private TypefaceTextView litigationCourtStayOrderView;
	@InjectView(R.id.llExtraContainer)
	private LinearLayout extraContainer;
	@InjectView(R.id.llPrivateContainer)
	private LinearLayout privateContainer;
	@InjectView(R.id.llFamilyContainer)
	private LinearLayout familyContainer;
	@InjectView(R.id.ivExtraArrow)
	private ImageView extraArrow;
	@InjectView(R.id.ivPrivateArrow)
	private ImageView privateArrow;
	@InjectView(R.id.ivFamilyInfoArrow)
	private ImageView familyInfoArrow;
	@InjectView(R.id.ivCardOwnerPic)
	private ImageView cardOwnerPhoto;

	@InjectView(R.id.tvCardNo)
	private TextView cardNoView;
	@InjectView(R.id.tvBirthDate)
	private TextView birthDateView;
	@InjectView(R.id.tvAge)
	private TextView ageView;

	@InjectView(R.id.tvResidential_address)
	private TextView residentialAddressView;
	@InjectView(R.id.tvSiteNo)
	private TextView siteNoView;

	/**
	 * Read from the "vendorDetails" extra in onCreate. The checkbox listeners in populateMembers
	 * change its members' selection flags, and onBackPressed returns it to the caller.
	 */
	private VendorDetail vendorDetails;
	/**
	 * Comes from the "barcode" extra and is "" when that extra is absent, which hides the card
	 * number view.
	 */
	private String barcode;

	/**
	 * Goes through onBackPressed so that the layout's back control also returns the result.
	 */
	public void btnBackClick(View view) {
		onBackPressed();

	}

	/**
	 * Always reports RESULT_OK with vendorDetails, whether or not any member selection changed.
	 * super is not called, so finish() is what closes the screen.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("vendorDetails", vendorDetails);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hawkbarcodedetail);

		Bundle extras = getIntent().getExtras();

		// finish() does not stop onCreate. When extras or the key are missing, vendorDetails stays
		// null and the check below returns before any view is touched.
		if (extras != null && extras.containsKey("vendorDetails")) {
			vendorDetails = (VendorDetail) extras.getSerializable("vendorDetails");
			barcode = extras.getString("barcode", "");
		}else{
			finish();
		}

		if (null == vendorDetails) {
			finish();
			return;
		}
		// Gives the photo a default image before the vendor's thumbnail, if any, is loaded below.
		cardOwnerPhoto.setImageResource(UMApp.getInstance().getDefaultPhotoResource());

		firstNameView.setText(vendorDetails.getFirstName());
		lastNameView.setText(vendorDetails.getLastName());
		// The card number row is shown only when a barcode was passed in.
		if (!TextUtils.isEmpty(barcode)) {
			cardNoView.setText(barcode);
		} else {
			cardNoView.setVisibility(View.GONE);
		}

		siteNoView.setText(vendorDetails.getSiteNo());
		issueDateView.setText(vendorDetails.getIssueDate());
		validityPeriodView.setText(vendorDetails.getPermissionValidityPeriod());
		licenseStatusView.setText(vendorDetails.getLicenseStatus());
		licenseNoView.setText(vendorDetails.getLicenseNo());
		permittedAreaView.setText(vendorDetails.getPermittedArea());
		spaceTypeView.setText(vendorDetails.getSpace_name());
		permittedTradeView.setText(vendorDetails.getPermittedTrade());
		litigationCourtStayOrderView.setText(vendorDetails.getLitigation());
		vendingCategoryView.setText(vendorDetails.getVendingCategory());
		percentageView.setText(vendorDetails.getParentage());
		contactNoView.setText(vendorDetails.getMobileNo());

		//person information
		birthDateView.setText(vendorDetails.getBirthdate());
		ageView.setText(vendorDetails.getAge());
		reservationCategoryView.setText(vendorDetails.getReservationCategory());
		residentialAddressView.setText(vendorDetails.getResidentialAddress());
		paymentStatusView.setText(vendorDetails.getPaymentStatus());

		// Picasso loads a non-empty thumbnail asynchronously and shows the default photo until it
		// arrives. With no thumbnail, the default photo stays.
		if (!TextUtils.isEmpty(vendorDetails.getProfile_thumb())) {
			Picasso.get().load(vendorDetails.getProfile_thumb()).placeholder(UMApp.getInstance().getDefaultPhotoResource()).into(cardOwnerPhoto);
		} else {
			cardOwnerPhoto.setImageResource(UMApp.getInstance().getDefaultPhotoResource());
		}

		// Runs last because it reads vendorDetails, which must already be set.
		populateMembers();

	}

	public void onGeneralRemarksClick(View view) {
		Intent intent = new Intent(this, PreviousviolationsActivity.class);
		intent.putExtra("showGeneralRemarks", true);
		intent.putExtra("vendorDetails", vendorDetails);
		startActivity(intent);
	}

	/**
	 * Visibility is read again after it has changed, so the arrow shows the new state:
	 * arrow_expand when open, arrow_collapse when closed. The two toggles below follow the same
	 * pattern.
	 */
	public void onToggleExtraContainerClick(View view) {
		extraContainer.setVisibility(extraContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		extraArrow.setImageResource(extraContainer.getVisibility() == View.VISIBLE ? R.drawable.arrow_expand : R.drawable.arrow_collapse);
	}

	public void onToggleFamilyMemberInfoContainerClick(View view) {
		familyContainer.setVisibility(familyContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		familyInfoArrow.setImageResource(familyContainer.getVisibility() == View.VISIBLE ? R.drawable.arrow_expand : R.drawable.arrow_collapse);
	}

	public void onTogglePrivateInfoContainerClick(View view) {
		privateContainer.setVisibility(privateContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		privateArrow.setImageResource(privateContainer.getVisibility() == View.VISIBLE ? R.drawable.arrow_expand : R.drawable.arrow_collapse);
	}

	public void onViolationsClick(View view) {
		Intent intent = new Intent(this, PreviousviolationsActivity.class);
		intent.putExtra("vendorDetails", vendorDetails);
		startActivity(intent);
	}

	/**
	 * Converts member birth dates from the API's numeric year-month-day form to an abbreviated
	 * month name, day and year. Locale.US keeps the month names in English on any device.
	 */
	private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	private DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	/**
	 * Appends one row to familyContainer for each member. The container is never cleared, so
	 * calling this a second time would add duplicate rows.
	 */
	public void populateMembers() {
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < vendorDetails.getMembers().size(); i++) {
			final Member member = vendorDetails.getMembers().get(i);
			// The row is inflated with no parent, so its root's XML layout attributes are not
			// applied. addView below gives it the container's default parameters.
			View row = inflater.inflate(R.layout.item_hawkmembers, null);
			ImageView photoView = (ImageView) row.findViewById(R.id.ivPhoto);
			TypefaceTextView nameView = (TypefaceTextView) row.findViewById(R.id.tvMemberName);
			TypefaceTextView ageView = (TypefaceTextView) row.findViewById(R.id.tvMemberAge);
			TypefaceTextView livecInLifecNumberView = (TypefaceTextView) row.findViewById(R.id.tvMemberDOB);
			TypefaceTextView cardNumberView = (TypefaceTextView) row.findViewById(R.id.tvMemberRelation);
			final CheckBox selectCheckbox = (CheckBox) row.findViewById(R.id.cbCard);
			FrameLayout photoFl = (FrameLayout) row.findViewById(R.id.flPhoto);

			// The frame's background shows the default photo behind photoView, so it stays visible
			// when a member has no thumbnail.
			photoFl.setBackgroundResource(UMApp.getInstance().getDefaultPhotoResource());

			// A thumbnail containing "http" is loaded remotely by Picasso. Any other non-empty
			// value is treated as a local URI. In both cases the tag keeps the path for the click
			// handler.
			if (!TextUtils.isEmpty(member.getThumb()) && member.getThumb().contains("http")) {
				Picasso.get().load(member.getThumb()).into(photoView);
				photoView.setTag(member.getThumb());
			} else if (!TextUtils.isEmpty(member.getThumb())) {
				photoView.setImageURI(Uri.parse(member.getThumb()));
				photoView.setTag(member.getThumb());
			}

			nameView.setText(member.getFirstName() + " " + member.getLastName());
			ageView.setText(member.getAge() + " Years old");
			// The birth date must be in the API's numeric format. If parsing fails, the exception
			// is only printed, and the view keeps whatever text the layout gave it.
			if (!TextUtils.isEmpty(member.getDob())) {
				try {
					Date d = apiDateFormat.parse(member.getDob());
					livecInLifecNumberView.setText("Birth Date: " + displayDateFormat.format(d));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			cardNumberView.setText("Relation: " + member.getRelationship());
			// The row position is stored as a string tag and parsed back in the listener to index
			// into the members list.
			selectCheckbox.setTag("" + i);
			selectCheckbox.setOnCheckedChangeListener(null);
			selectCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int position = Integer.parseInt(buttonView.getTag().toString());
					vendorDetails.getMembers().get(position).setIsSelected(isChecked);
				}
			});
			// The listener is attached before this call, so restoring a selected member fires it
			// once and writes the same value back.
			selectCheckbox.setChecked(member.isSelected());

			// Opens the full photo only for members whose photo view was tagged with a path.
			photoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Members without a photo have no tag
					String url = v.getTag() != null ? v.getTag().toString() : null;
					if (!TextUtils.isEmpty(url)) {
						Intent i = new Intent(HawkBarcodeDetailActivity.this, ShowPhotoActivity.class);
						i.putExtra("extra.photo.url", url);
						i.putExtra("extra.title", "Hawker Photo");
						startActivity(i);
					}
				}
			});

			familyContainer.addView(row);
		}
	}
}
